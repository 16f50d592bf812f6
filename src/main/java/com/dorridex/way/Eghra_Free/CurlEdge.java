/*
 * Holds a circle for the page curl: a center point starting at the origin, and a radius.
 */
package com.dorridex.way.Eghra_Free;

/**
 * A circle around center, used to find the normal of the fold line.
 */
final class CurlEdge {
    final Page page;
    CurlPoint center;
    float radius;

    CurlEdge(final Page page) {
        this.page = page;
        this.center = new CurlPoint(page, 0.0F, 0.0F);
    }
}
