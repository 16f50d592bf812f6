/*
 * Marker type for banner listeners, adding nothing to AdMarker.
 */
package com.talsavia.ads;

public interface BannerAdListener extends AdMarker {
}
