/*
 * Collects the query parameters for one ad request and turns them into a GET URL. The zone from
 * the public constructor, the device facts from addDeviceParameters and caller options such as
 * test mode are kept in two synchronized maps. buildUrl snapshots both maps, letting zone and
 * device parameters override options that share a key, and appends them URL-encoded to baseUrl.
 * addDeviceParameters needs a Context and must run before buildUrl, or the URL carries only the
 * zone and the options.
 */
package com.talsavia.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class encapsulates the ad specific options from a user.
 */
public final class AdRequest {
    public static final String TAG = "AdRequest";
	static final String PARAMETER_RESPONSE_FORMAT   		= "format";
	static final String PARAMETER_LANGUAGES				   	= "languages";
	static final String PARAMETER_HOUROFDAY					= "hour";
	static final String PARAMETER_DEVICE_ID					= "udid";
	static final String PARAMETER_CARRIER_NAME				= "carrier";
	static final String PARAMETER_CARRIER_ID				= "carrier_id";
	static final String PARAMETER_SCREEN_DENSITY			= "sd";
	static final String PARAMETER_ANDROID_ID				= "android_id";
	static final String AD_TYPE_BANNER        				= "1";
	static final String AD_TYPE_INTERSTITIAL   				= "2";
	static final String AD_TYPE_OFFERWALL      				= "7";
	static final String AD_TYPE_DIALOG      				= "10";
	/**
	 * Holds the zone and device values. The map is synchronized per call, but multi-step reads and
	 * copies still lock on it explicitly.
	 */
	protected final Map parameters							= Collections.synchronizedMap(new HashMap());
	protected String baseUrl								= "https://push.adserver.example/ad.php";
	/**
	 * Holds caller-controlled options such as mode=test. They are merged into the URL before
	 * parameters, so a parameter with the same key wins.
	 */
	protected final Map options								= Collections.synchronizedMap(new HashMap());
	private static final String PARAMETER_LATITUDE 			= "lat";
	private static final String PARAMETER_LONGITUDE 		= "long";
	private static final String PARAMETER_USER_AGENT 		= "ua";
	private static final String PARAMETER_CONNECTION_SPEED 	= "connection_speed";
	private static final String PARAMETER_ZONE = "app";
	String adType = AD_TYPE_BANNER;
     
	/**
	 * Default constructor.
	 */
	AdRequest() {
	}

	/**
	 * Creates a new AdRequest for making a request an ad from the server.
	 * 
	 * @param zone the zone identifier
	 */
	public AdRequest(String zone) {
		setZone(zone);
	}

	/**
	 * Appends to a StringBuilder all of the passed in parameters.
	 */
	private static void appendParameters(StringBuilder sb, Map parameters) {
		if (parameters != null) {
			// If the builder already holds a '?', the first pair is joined with '&'. buildUrl
			// starts from baseUrl, which has no query, so its first pair gets '?'.
			boolean hasStarted = (sb.indexOf("?") >= 0);
			Iterator itr = parameters.entrySet().iterator();
			Map.Entry param;
			String value;
			while (itr.hasNext()) {
				param = (Map.Entry)itr.next();
				value = (String) param.getValue();
				// Entries with a null value, such as a missing carrier name, are skipped entirely
				// and never produce a dangling separator.
				if (value != null) {
					if (hasStarted) {
						sb.append('&');
					} else {
						sb.append('?');
						hasStarted = true;
					}
					try {
						sb.append(URLEncoder.encode((String) param.getKey(), "UTF-8"));
						sb.append('=');
						sb.append(URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
			            // UTF-8 is always supported on the Java platform, so this branch is not
			            // expected to run.
			            Log.e("AdSdk", "couldn't urlencode parameters", e);
					}
				}
			}
		}
	}

	/**
	 * Returns the current zone. May be null.
	 */
	public final String getZone() {
		String result = null;
		synchronized (parameters) {
			result = (String) parameters.get(PARAMETER_ZONE);
		}
		return result;
	}

	/**
	 * Sets the Zone identifier.
     */
    private AdRequest setZone(String zone) {
            // A null zone is ignored and any earlier zone stays in place. The method returns this
            // so calls can be chained.
            if (zone != null) {
                    synchronized (parameters) {
                            parameters.put(PARAMETER_ZONE, zone);
                    }
            }
            return this;
    }
    
	/**
	 * Automatically adds all device specific parameters for an AdRequest.
	 */
	final void addDeviceParameters(Context context) {

		String carrierName = DeviceInfo.getNetworkOperatorName(context);
		String carrierId = DeviceInfo.getNetworkOperator(context);
		String ua = DeviceInfo.getUserAgent(context);
		parameters.put(PARAMETER_RESPONSE_FORMAT, "json");
		String udid = DeviceInfo.getDeviceId(context);
		// The hashed ids are added only when present and non-empty. getDeviceId returns null when
		// the phone-state permission is missing.
		if ((udid != null) && (udid.length() > 0)) {
			parameters.put(PARAMETER_DEVICE_ID, udid);
		}
		String android_id = DeviceInfo.getOpenUdid(context);
		if ((android_id != null) && (android_id.length() > 0)) {
			parameters.put(PARAMETER_ANDROID_ID, android_id);
		}
		parameters.put(AdRequest.PARAMETER_LANGUAGES, Locale.getDefault().getLanguage());
		// Carrier values are stored without null checks. appendParameters later drops any that are
		// null.
		parameters.put(AdRequest.PARAMETER_CARRIER_NAME, carrierName);
		parameters.put(AdRequest.PARAMETER_CARRIER_ID, carrierId);
		
		parameters.put("sdk", "adsdk-v1.5.0");
		
		if (ua != null) {
			parameters.put(PARAMETER_USER_AGENT, ua);
		}
		
		DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
		// The context must be an Activity or Service, because getDisplayMetrics returns null
		// otherwise. Locale.US keeps the decimal separator a dot, so a density of 1.5 becomes
		// "1.50".
		String density = String.format(Locale.US, "%1.2f" , metrics.density);
		parameters.put(PARAMETER_SCREEN_DENSITY, density);		
		
		String screenWidth  = String.format(Locale.US, "%d", metrics.widthPixels);
		parameters.put("w", screenWidth);
		// Width is reported unchanged, while height is reduced by 30 pixels, so a height of 1920
		// is sent as "1890".
		String screenHeight = String.format(Locale.US, "%d", metrics.heightPixels - 30);
		parameters.put("h", screenHeight);
		Log.d("AdSdk", String.format(Locale.getDefault(), "DPI = %d, ", metrics.densityDpi) + "Density: " + density + ", Screen: " + 
				metrics.widthPixels + " X " + metrics.heightPixels);
		
		int orientation = DeviceInfo.getOrientation(context);
		// Landscape maps to "l" and undefined maps to "x". The undefined case includes the 0 that
		// getOrientation returns for contexts that are neither Activity nor Service. Every other
		// value maps to "p".
		String ori = "p";
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ori = "l";
		} else if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			ori = "x";
		}
		parameters.put("o", ori);
		
		// Sends the hour of day in the device's default time zone as two digits, 00 to 23.
		SimpleDateFormat myFmt = new SimpleDateFormat("HH");
		Calendar cal = Calendar.getInstance();
		parameters.put(PARAMETER_HOUROFDAY, myFmt.format(cal.getTime()));
	}

	/**
	 * A helper method to set a parameter to test mode.
	 */
	public final void setTestMode(boolean testMode) {
		// Turning test mode off removes "mode" only when it equals "test", ignoring case, so any
		// other mode value is left alone.
		if (testMode) {
			options.put("mode", "test");
		} else if ("test".equalsIgnoreCase((String) options.get("mode"))) {
			options.remove("mode");
		}
	}
	
	/**
	 * Intended to return the parameters for making an ad request.
	 */
	final Map getParameters() {
		// Returns the live map itself, so changes made through it show up in later URLs.
		return parameters;
	}

	/**
	 * Builds the url for making the ad request.
	 */
	final String buildUrl() {
		// The capacity equals the combined size with a load factor of 1.0, so the merged map never
		// needs to resize while filling.
		Map params = new HashMap(parameters.size() + options.size(), 1.0f);

		synchronized (options) {
			params.putAll(options);
		}

		// This copy runs after the options copy, so on a duplicate key the parameter value
		// replaces the option value.
		synchronized (parameters) {
			params.putAll(parameters);
		}

		StringBuilder sb = new StringBuilder();

		sb.append(baseUrl);

		appendParameters(sb, params);

		return sb.toString();
	}

	// Base URL for AdServer
	protected static final String SERVER_BASE_URL = "https://push.adserver.example";

    protected static final String OPTIN_DATA_URL = SERVER_BASE_URL + "/optin.php";
    
}
