package com.talsavia.ads;

/**
 * A marker interface.
 */

public interface AdMarker {
	
}
