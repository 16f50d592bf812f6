/*
 * Declares the callbacks an AdView reports for load, close, error and click events.
 */
package com.talsavia.ads;

/**
 * A listener for the various states of an AdView.
 */
interface AdViewListener {
	
    void onAdLoaded();
    
    void onAdClosed(AdView view);
    
    void onAdError(String error);
    
    void onAdClicked();
    
}
