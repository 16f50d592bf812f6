package com.talsavia.ads;

/**
 * This interface is intended for implementation by client applications after
 * receiving the alert ad response to allow for custom handling of events.
 *
 */
public interface AlertAdListener2 extends AdMarker
{

}
