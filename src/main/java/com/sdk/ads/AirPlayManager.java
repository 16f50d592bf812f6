/*
 * Sets up the ad SDK for one Activity and gates each show request before it is sent. The
 * constructor stores the Activity in a static field that every request class and static handler
 * reads. It then runs the permission, network and manifest checks and sets sdkDisabled when they
 * fail, so it must run before any show method. Each show method checks sdkDisabled, the stored
 * enabled flag, an AdTimer time and whether an ad is on screen, then starts an AdCallback whose
 * execute runs the network call on its own thread. Replies come back through onResult, which
 * either saves them for AdBase.onAdReady or calls the static handle methods here, which start
 * SmartWallActivity.
 */
package com.sdk.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AirPlayManager extends AdBase {

	static final String TAG = "AirplaySDK";

	/**
	 * Set by the constructor from the requirement checks, and every public show method returns at
	 * once while it is true. A later constructor run that passes the checks clears it again.
	 */
	private static boolean sdkDisabled = false;
	
	/**
	 * Read by each request's onResult: true saves the reply and goes through AdBase.onAdReady,
	 * false shows it at once. Every constructor run resets it to true.
	 */
	static boolean directDelivery = true;

	/**
	 * Cleared at the start of each constructor run.
	 */
	static AdHolder currentAd = null;

	/**
	 * Replaced by showRichMediaFullPage with the ad built from the reply, before SmartWallActivity
	 * is started for it.
	 */
	static RichMediaAd richMediaAd;

	/**
	 * Shared by every request class and static handler in this package. Each constructor run with
	 * a valid Activity replaces it, so they all act on the latest one.
	 */
	static Activity activity;

	static Handler handler;
	
	/**
	 * Holds replies saved under an AdType while directDelivery is on. It stays null if the
	 * constructor returns before creating it.
	 */
	AdStore adManager;

	public AirPlayManager(Activity activityObj) {

		// Both static fields are reset first, so a new instance clears state left by an earlier
		// one even when the validation below fails.
		currentAd = null;

		directDelivery = true;

		Log.i(TAG, "Starting AirPlay.");

		// On these early returns neither activity nor sdkDisabled changes, and adManager stays
		// null.
		if (activityObj == null) {
			Log.e(TAG, "Activity must not be null.");
			reportError("Activty must not be null.");
			return;
		} else if (activityObj instanceof Activity == false) {
			Log.e(TAG, "Invalid activty refrence.");
			reportError("Invalid Activity reference.");
			return;
		}

		activity = activityObj;

		// AdUtils gets the Activity before the checks, since the manifest checks below call
		// AdUtils.isActivityDeclared.
		AdUtils.setContext(activity);

		AdUtils.initialize(activity);

		// Because of the short-circuit, checkBrowserActivity runs only if checkRequirements
		// passed. Either failing leaves the SDK disabled, with no adManager or handler created.
		if (!checkRequirements(activity) || !checkBrowserActivity()) {
			sdkDisabled = true;
			return;
		}

		sdkDisabled = false;

		Log.i(TAG, "AppId: " + AdUtils.getAppId());

		AdUtils.loadSettings();

		adManager = new AdStore(activity);

		SharedPreferences pSharedPref = activity.getSharedPreferences(
				"sdkPrefs", Context.MODE_PRIVATE);

		// SDKEnabled is written as true only when the key is missing, so an existing stored value,
		// true or false, is kept across runs.
		if (pSharedPref == null || !pSharedPref.contains("SDKEnabled")) {
			try {
				pSharedPref = activity.getSharedPreferences("sdkPrefs",
						Context.MODE_PRIVATE);

				final SharedPreferences.Editor editor = pSharedPref.edit();

				editor.putBoolean("SDKEnabled", true);

				editor.commit();

				Log.i(TAG, "SDK enabled: true");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The no-argument Handler binds to the looper of the thread running this constructor.
		handler = new Handler();

		// When the stored flag is off, setup is kept but user info is not sent.
		if (!isSdkEnabled(activity)) {
			return;
		}

		try {

			AdCallback callback = new UserInfoRequest(this);

			// canSendRequest can veto the call. execute only starts a new thread, so the
			// constructor returns without waiting for the reply.
			if (AdUtils.canSendRequest(activity)) {
				callback.execute();
			}

		} catch (Exception e) {
			Log.i("Activitymanager", e.toString());
		}
	}

	// Codes 100, 120 and 130 are reported as errors, 150 and 204 as notices.
	final static void handleErrorCode(int status, String message) {
		// A null or empty message drops the code, even one that would be reported as an error. Any
		// status outside the switch is ignored too, for example 0 from a missing status.
		if (message == null || message.equals("")) {
			return;
		}

		switch (status) {
		case 120:
			reportError(message);
			break;
		case 130:
			reportError(message);
			break;
		case 150:
			reportInfo(message);
			break;
		case 204:
			reportInfo(message);
			break;
		case 100:
			reportError(message);
			break;
		}
	}

	private static boolean checkRequirements(final Context context) {

		// Each check runs even after an earlier one fails, so every failing check gets its own
		// log. Any exception makes the result false.
		boolean isChecked = true;

		try {

			if (context == null) {
				Log.e(TAG, "Context is null.");
				reportError("Context is null");
				isChecked = false;
			}

			if (!hasRequiredPermissions(context)) {
				isChecked = false;
			}

			if (!hasRequiredComponents(context)) {
				isChecked = false;
			}

			if (!new ConnectionCheck(context).isAvailable()) {
				isChecked = false;
			}

			// AdTimer is set up and its times loaded here, during the constructor and before any
			// show method reads them. An exception in a check above skips this step.
			new AdTimer(context);

			AdTimer.loadTimes();

		} catch (Exception e) {
			Log.e(TAG, "Error occurred while checking required details: ", e);
			isChecked = false;
		}
		return isChecked;
	}

	private static boolean checkBrowserActivity() {

		boolean isChecked = true;
		
		try {
			// The SmartWallActivity result is kept, but BrowserActivity is still checked, so both
			// missing declarations get reported. Example: a missing SmartWallActivity with a
			// declared BrowserActivity gives false at the end, while a missing BrowserActivity
			// returns false directly.
			isChecked = checkSmartWallActivity();

			if (!AdUtils.isActivityDeclared(activity, BrowserActivity.class)) {
				Log.e(TAG,
						"Required BrowserActivity not found in Manifest. Please add.");
				reportError("Required BrowserActivity not found in Manifest. Please add.");
				// ErrorReporter gets code 104 for a missing BrowserActivity, 103 for
				// SmartWallActivity and 102 for VideoAdActivity.
				new ErrorReporter(activity, 104);
				return false;
			}

		} catch (Exception e) {
			Log.e(TAG, "Error occurred while validating SmartWall: ", e);
			isChecked = false;
		}
		return isChecked;
	}

	private static boolean checkSmartWallActivity() {

		// The SmartWall-based show methods also call this on every request, so a missing
		// declaration is logged, reported and sent to ErrorReporter again each time.
		if (!AdUtils.isActivityDeclared(activity, SmartWallActivity.class)) {
			Log.e(TAG,
					"Required SmartWallActivity not found in Manifest. Please add.");
			reportError("Required SmartWallActivity not found in Manifest. Please add.");
			new ErrorReporter(activity, 103);
			return false;
		}

		return true;
	}

	public final void showAppWall() {
		try {
			Log.i(TAG, "Initialising AppWall.....");

			// The gates run in a fixed order and the first failure returns: disabled SDK or
			// undeclared activity, a null Activity or an off enabled flag, the AdTimer wait, then
			// an ad already on screen.
			if (sdkDisabled || !checkSmartWallActivity()) {
				return;
			}

			if (activity == null || !isSdkEnabled(activity)) {
				Log.i(TAG, "AirPlay is disabled Please enable to recive ads.");
				reportInfo("AirPlay is disabled Please enable to recive ads.");
				return;
			}

			// The stored next allowed time is compared with now, and while now is earlier the call
			// is dropped with a notice.
			if (AdTimer.getNextAllowedTime(activity) > System.currentTimeMillis()) {
				Log.i(TAG, "AppWall called within 10 secs. Ignoring request");
				reportInfo("AppWall called within 10 secs. Ignoring request.");
				return;
			}

			if (SmartWallActivity.isAdShowing()) {
				Log.i(TAG, "Another ad is showing on screen.");
				reportInfo("Another ad is showing on screen.");
				return;
			}

			// The ad is marked shown before the request is sent, so the wait starts even if
			// canSendRequest refuses or the reply fails. The handlers mark it again when they
			// display the ad.
			AdTimer.markAdShown(activity);

			// execute returns at once, and the reply is handled later in AppWallRequest.onResult.
			final AdCallback callback = new AppWallRequest(this);

			if (AdUtils.canSendRequest(activity)) {
				callback.execute();
			}

		} catch (Exception e) {
			Log.e(TAG, "Error occurred in appwall ", e);
		}
	}

	/**
	 * Used when directDelivery is false, and by onAdReady for a saved reply. A missing status
	 * becomes 0, which never matches 200 and is not a listed code, so the reply is dropped
	 * silently. A missing url key throws JSONException, which is logged.
	 */
	final static void handleAppWallResponse(String responseJSON) {

		try {
			final JSONObject jsonObject = new JSONObject(responseJSON);

			int status = (jsonObject.isNull("status")) ? 0 : jsonObject
					.getInt("status");

			final String message = (jsonObject.isNull("message")) ? ""
					: jsonObject.getString("message");

			// Success is matched with exact case here, while the request callbacks accept any
			// case.
			if (status == 200 && message.equals("Success")) {
				final String url = jsonObject.getString("url");
				if (url == null || url.equals("")) {
					return;
				}

				AdTimer.markAdShown(activity);

				// SmartWallActivity receives action appwallad, adtype AW and the url. SINGLE_TOP
				// reuses an instance already at the top, and EXCLUDE_FROM_RECENTS keeps it out of
				// the recents list.
				final Intent intent = new Intent(AirPlayManager.activity,
						SmartWallActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setAction("appwallad");
				intent.putExtra("adtype", "AW");
				intent.putExtra("url", url);
				try {
					// If the activity cannot be started, the error is only logged and the ad stays
					// marked shown.
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG,
							"Required SmartWallActivity not found in Manifest. Please add.");
					return;
				}
			} else {
				handleErrorCode(status, message);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error in AppWall json: ", e);
		} catch (Exception e) {
			Log.e(TAG, "Error in AppWall response: ", e);
		}
	}

	public final void showLandingPage() {
		try {

			Log.i(TAG, "Initialising LandingPage AD.....");

			// Same gates and order as showAppWall; only the request class and the messages differ.
			if (sdkDisabled || !checkSmartWallActivity()) {
				return;
			}

			if (activity == null || !isSdkEnabled(activity)) {
				Log.i(TAG, "AirPlay is disabled Please enable to recive ads.");
				reportInfo("AirPlay is disabled Please enable to recive ads.");
				return;
			}

			if (AdTimer.getNextAllowedTime(activity) > System.currentTimeMillis()) {
				Log.i(TAG,
						"LandingPage Ad called within 10 secs. Ignoring request");
				reportInfo("LandingPage Ad called within 10 secs. Ignoring request");
				return;
			}

			if (SmartWallActivity.isAdShowing()) {
				Log.i(TAG, "Another ad is showing on screen.");
				reportInfo("Another ad is showing on screen.");
				return;
			}

			AdTimer.markAdShown(activity);

			final AdCallback callback = new LandingPageRequest(this);

			if (AdUtils.canSendRequest(activity)) {
				callback.execute();
			}

		} catch (Exception e) {
			Log.e(TAG, "Error occurred in LandingPage ad: ", e);
		}
	}

	final static void handleLandingPageResponse(String responseJSON) {

		if (responseJSON == null) {
			return;
		}

		try {
			final JSONObject jsonObject = new JSONObject(responseJSON);

			// A null reply returns before parsing. A missing status counts as 200 here and a
			// missing message as invalid. Example: {"message":"Success","url":"u"} with no status
			// shows the ad, while a missing message always fails.
			int status = (jsonObject.isNull("status")) ? 200 : jsonObject
					.getInt("status");

			String message = (jsonObject.isNull("message")) ? "invalid"
					: jsonObject.getString("message");

			if (status == 200 && message.equals("Success")) {
				// A missing url, or a url that is literally invalid, returns without marking or
				// showing anything.
				String url = (jsonObject.isNull("url")) ? "invalid"
						: jsonObject.getString("url");

				if (url.equals("invalid")) {
					return;
				}

				AdTimer.markAdShown(activity);

				// Same launch as the app wall, but with action lpad and adtype FP.
				Intent intent = new Intent(AirPlayManager.activity,
						SmartWallActivity.class);
				intent.setAction("lpad");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("adtype", "FP");
				intent.putExtra("url", url);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG,
							"Required SmartWallActivity not found in Manifest. Please add.");
				} catch (Exception e) {
					return;
				}
			} else {
				handleErrorCode(status, message);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error in LandingPage json: ", e);
		} catch (Exception e) {
			Log.e(TAG, "Error in LandingPage response: ", e);
		}
	}

	public final void showRichMediaInterstitial() {
		try {

			Log.i(TAG, "Initialising Rich Media Interstitial Ad.....");

			// Unlike the other show methods this calls checkBrowserActivity, which checks both the
			// BrowserActivity and SmartWallActivity declarations.
			if (sdkDisabled || !checkBrowserActivity()) {
				return;
			}

			if (activity == null || !isSdkEnabled(activity)) {
				Log.i(TAG, "AirPlay is disabled Please enable to recive ads.");
				reportInfo("AirPlay is disabled Please enable to recive ads.");
				return;
			}

			if (AdTimer.getNextAllowedTime(activity) > System.currentTimeMillis()) {
				Log.i(TAG,
						"Rich Media Interstitial Ad called within 10 secs. Ignoring request");
				reportInfo("Rich Media Interstitial Ad called within 10 secs. Ignoring request");
				return;
			}

			if (SmartWallActivity.isAdShowing()) {
				Log.i(TAG, "Another ad is showing on screen.");
				reportInfo("Another ad is showing on screen.");
				return;
			}

			AdTimer.markAdShown(activity);

			final AdCallback callback = new RichMediaInterstitialRequest(this);

			if (AdUtils.canSendRequest(activity)) {
				callback.execute();
			}

		} catch (Exception e) {
			Log.e(TAG, "Error occurred in Rich Media interstital ad: ", e);
		}
	}

	public final void showOverlayAd() {
		try {

			Log.i(TAG, "Initialising Overlay AD.....");

			// Same gate order as showAppWall.
			if (sdkDisabled || !checkSmartWallActivity()) {
				return;
			}

			if (!isSdkEnabled(activity)) {
				Log.i(TAG,
						"AirPlay SDK is disabled Please enable to recive ads.");
				reportInfo("AirPlay SDK is disabled Please enable to recive ads.");
				return;
			}

			if (AdTimer.getNextAllowedTime(activity) > System.currentTimeMillis()) {
				Log.i(TAG, "Overlay Ad called within 10 secs. Ignoring request");
				reportInfo("Overlay Ad called within 10 secs. Ignoring request");
				return;
			}

			if (SmartWallActivity.isAdShowing()) {
				Log.i(TAG, "Another ad is showing on screen.");
				reportInfo("Another ad is showing on screen.");
				return;
			}

			AdTimer.markAdShown(activity);

			// The reply goes to OverlayAdRequest.onResult, which may start a separate thread for
			// the overlay.
			final AdCallback callback = new OverlayAdRequest(this);

			if (AdUtils.canSendRequest(activity)) {
				callback.execute();
			}

		} catch (Exception e) {
			Log.e(TAG, "Error occurred in Overlay ad: ", e);
		}
	}

	/**
	 * RichMediaInterstitialRequest calls this with a parsed MFP reply. No timer or on-screen check
	 * runs here, since showRichMediaInterstitial ran them before the request.
	 */
	final void showRichMediaFullPage(JSONObject jObject) {
		try {
			// richMediaAd is set before the cache is read, so it already holds this reply when
			// either branch leads to SmartWallActivity.
			richMediaAd = new RichMediaAd(jObject);
			String docData = AdUtils.getCachedDoc(activity);

			if (docData == null || docData.equals("")) {
				// No cached document yet: fetch it before showing the ad.
				AdCallback callback = new RichMediaFullPageRequest(this);

				if (AdUtils.canSendRequest(activity)) {
					callback.execute();
				}
			} else {
				// Same mfpad and MFP launch as RichMediaFullPageRequest.onResult, and no url extra
				// is passed.
				AdTimer.markAdShown(activity);
				Intent fullPageIntent = new Intent(activity,
						SmartWallActivity.class);
				fullPageIntent.setAction("mfpad");
				fullPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fullPageIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				fullPageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				fullPageIntent.putExtra("adtype", "MFP");
				activity.startActivity(fullPageIntent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "Rich Media Full Page: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it runs without an instance, but it still reads the Activity stored by the
	 * constructor.
	 */
	public static void showVideoAd() {
		try {

			// FROYO is API level 8, and older devices get a notice and no request.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				Log.e(TAG, "Video ad supported on Android 2.2 and later devices.");
				reportInfo("Video ad supported on Android 2.2 and later devices.");
				return;
			}
			
			Log.i(TAG, "Initialising video ad.....");
			
			// The stored enabled flag is checked before sdkDisabled here, the reverse of the other
			// show methods, and both failures are only logged, not reported.
			if(!isSdkEnabled(activity)) {
				Log.e(TAG, "AirPlay is disabled please enable to receive ads.");
				return;
			}

			if (sdkDisabled || !VideoAd.isIntegrated(activity)) {
				Log.e(TAG, "Integration issue is there");
				return;
			}

			if (!AdUtils.isActivityDeclared(activity, VideoAdActivity.class)) {
				Log.e(TAG,
						"Required VideoAdActivity not found in Manifest. Please add");
				reportError("Required VideoAdActivity not found in Manifest. Please add");
				new ErrorReporter(activity, 102);
				return;
			}

			// External storage must be mounted, and its state string is compared ignoring case.
			final String sdCardStat = Environment.getExternalStorageState();

			if (sdCardStat == null
					|| !sdCardStat.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				Log.w(TAG,
						"Can't call video ad at this time. SD card not mounted.");
				reportInfo("Can't call video ad at this time. SD card not mounted.");
				return;
			}

			if (SmartWallActivity.isAdShowing()) {
				Log.w(TAG, "Another ad is already showing on screen.");
				reportInfo("Another ad is already showing on screen.");
				return;
			}

			// This uses the separate video time from AdTimer, not getNextAllowedTime, and the
			// method never calls markAdShown itself.
			if (System.currentTimeMillis() < AdTimer.getNextVideoTime(activity)) {
				Log.w(TAG, "Video ad is before 30 secs. Ignoring request.");
				reportInfo("Video ad is before 30 secs. Ignoring request.");
				return;
			}

			final VideoAd videoAd = new VideoAd(activity);

			if (AdUtils.canSendRequest(activity)) {
				// load runs only when canSendRequest allows it.
				videoAd.load();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
