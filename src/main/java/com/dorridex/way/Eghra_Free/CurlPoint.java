/*
 * A mutable x and y pair tied to a page, used in the curl geometry.
 */
package com.dorridex.way.Eghra_Free;

/**
 * A point of the page curl, in view pixels.
 */
final class CurlPoint {
    final Page page;
    float x;
    float y;

    CurlPoint(final Page page, final float x, final float y) {
        this.page = page;
        this.x = x;
        this.y = y;
    }
}
