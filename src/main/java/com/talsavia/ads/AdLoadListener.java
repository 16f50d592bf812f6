package com.talsavia.ads;

/**
 * A low level callback that is invoked when an ad is loaded.
 */
interface AdLoadListener  {

	/**
	 * This method is invoked when an ad is loaded successfully.
	 * 
	 * @param ad an ad view loaded with an AdRequest
	 */
	void onLoadSucceeded(AdView ad);

	/**
	 * This method is invoked when an ad failed to load.
	 */
	void onLoadFailed();
}
