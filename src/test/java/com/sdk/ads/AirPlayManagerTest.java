/*
 * Tests the AirPlayManager ad kit under Robolectric against an AdNetwork server. Each test starts
 * that server, with the app id it accepts, and stopNetwork stops it afterwards. Each show call is
 * judged by the activity intent it starts, the requests the server records, the 'sdkPrefs' and
 * 'adStore' preferences, and the lines logged under AirPlayManager.TAG. Results that arrive later
 * are polled with waitFor instead of being read at once.
 */
package com.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.AdNetwork;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** Runs the kit through its public calls against the ad network stand-in (stubs/adnetwork). */
@RunWith(RobolectricTestRunner.class)
public class AirPlayManagerTest {

	/**
	 * The ad URL that the server's replies carry. Loaded URLs and 'url' extras are compared
	 * against it.
	 */
	private static final String AD_URL = "https://api.adnetwork.example/ad.html";

	/**
	 * JUnit creates a new test instance for each test, so each test gets a freshly built and
	 * resumed host activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private AdNetwork network;

	/**
	 * The server is running before the manager is built, so the requests the manager makes at
	 * construction reach it. A different app id makes the server reply with the 'Invalid appid'
	 * error.
	 */
	private AirPlayManager start(String knownAppId) throws Exception {
		this.network = new AdNetwork(knownAppId);
		this.network.start();
		return new AirPlayManager(this.activity);
	}

	@After
	public void stopNetwork() {
		// network is still null if a test fails before start, and this check keeps the cleanup
		// from throwing.
		if (this.network != null) {
			this.network.stop();
		}
	}

	private SharedPreferences prefs(String name) {
		return this.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static boolean logged(int priority, String message) {
		// A match needs the same priority and the exact text, so a message that differs by a word
		// or by punctuation is not found.
		for (LogItem item : ShadowLog.getLogsForTag(AirPlayManager.TAG)) {
			if (item.type == priority && item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and fails with 'timed out' after 10,000 ms. An exception thrown by the
		// condition ends the wait at once.
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private Intent started(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		// The intent is kept in the array as it is found, because getNextStartedActivity removes
		// it from the queue and a second call would return a different one or null.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	// The saved reply's ad, as the kit starts it: SmartWallActivity with its action.
	private Intent shown(Runnable show, String action) throws Exception {
		show.run();
		final Intent intent = started(this.activity);
		assertEquals(SmartWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
		return intent;
	}

	private static WebView webView(Activity activity) {
		// The WebView must be the first child of the content frame, or the cast fails.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startKeepsEnabledPreferenceAndSendsUserInfo() throws Exception {
		start(this.activity.getPackageName());
		assertTrue(prefs("sdkPrefs").getBoolean("SDKEnabled", false));
		// Each recorded request starts with its path and a space. 'model=user&' without any
		// '&model=' means the model parameter carries 'user', while the device's model goes only
		// in device_model.
		waitFor(() -> this.network.requests.stream().anyMatch(r -> r.startsWith("/v2/api.php ")
				&& r.contains("action=setuserinfo") && r.contains("appid=" + this.activity.getPackageName())
				&& r.contains("model=user&") && r.contains("&device_model=" + Build.MODEL + "&")
				&& !r.contains("&model=")));
	}

	@Test
	public void showAppWallOpensItsUrl() throws Exception {
		AirPlayManager manager = start(this.activity.getPackageName());
		Intent intent = shown(manager::showAppWall, "appwallad");
		// The ad screen is built from the started intent to check that its WebView loads the URL
		// the server's reply carried.
		ActivityController<SmartWallActivity> screen = Robolectric.buildActivity(SmartWallActivity.class, intent).setup();
		assertEquals(AD_URL, shadowOf(webView(screen.get())).getLastLoadedUrl());
		screen.destroy();
	}

	@Test
	public void showLandingPageOpensItsUrl() throws Exception {
		AirPlayManager manager = start(this.activity.getPackageName());
		assertEquals(AD_URL, shown(manager::showLandingPage, "lpad").getStringExtra("url"));
	}

	@Test
	public void showRichMediaInterstitialShowsItsAdAndOpensItsLinkInBrowser() throws Exception {
		AirPlayManager manager = start(this.activity.getPackageName());
		Intent intent = shown(manager::showRichMediaInterstitial, "mfpad");
		// For the interstitial, the ad comes from the mraid call with a fullpage placement and a
		// supports parameter.
		assertTrue(this.network.requests.stream().anyMatch(r -> r.startsWith("/mraid/mraidadcall.php ")
				&& r.contains("placement_type=fullpage") && r.contains("supports=")));
		ActivityController<SmartWallActivity> screen = Robolectric.buildActivity(SmartWallActivity.class, intent).setup();
		WebView ad = webView(screen.get());
		// The loaded HTML puts a script that defines an empty mraid object before the ad's own
		// markup.
		assertEquals("<script>var mraid = {};</script><p>Plain ad</p>", shadowOf(ad).getLastLoadDataWithBaseURL().data);

		// The host's part: a tap on a link in the ad, then the link's page has loaded.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, AD_URL);
		// The link is started from the ad screen, not from the host activity.
		Intent link = started(screen.get());
		screen.destroy();
		assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, link).setup().get();
		WebView page = (WebView) ((ViewGroup) browser.adLayout).getChildAt(0);
		assertEquals(AD_URL, shadowOf(page).getLastLoadedUrl());
		// onPageFinished is called by hand and the main looper is idled. After that, adLayout is
		// the first child of the content frame and is visible.
		shadowOf(page).getWebViewClient().onPageFinished(page, AD_URL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(browser.adLayout, ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(View.VISIBLE, browser.adLayout.getVisibility());
	}

	@Test
	public void showOverlayAdOpensItsUrl() throws Exception {
		AirPlayManager manager = start(this.activity.getPackageName());
		assertEquals(AD_URL, shown(manager::showOverlayAd, "overlayad").getStringExtra("url"));
	}

	@Test
	public void showVideoAdOpensVideoActivityThenWaitsForItsTimer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(this.activity.getPackageName());
		// showVideoAd is static; it is called after start has created a manager, with external
		// storage set to mounted.
		AirPlayManager.showVideoAd();
		final Intent started = started(this.activity);
		assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://api.adnetwork.example/video.mp4", started.getStringExtra("url"));

		// This second call comes at once, well within 30 s, so it is refused and only the log line
		// shows it.
		AirPlayManager.showVideoAd();
		assertTrue(logged(Log.INFO, "Video ad is before 30 secs. Ignoring request."));
	}

	@Test
	public void secondAdWithinIntervalIsRefusedAlsoAfterRestart() throws Exception {
		AirPlayManager manager = start(this.activity.getPackageName());
		shown(manager::showAppWall, "appwallad");
		// The landing page is asked for within 10 s of the app wall and is refused.
		manager.showLandingPage();
		assertTrue(logged(Log.INFO, "LandingPage Ad called within 10 secs. Ignoring request"));

		// A new manager on the same activity also refuses, so the time of the last ad outlives the
		// instance. Only one /appwall/ request and no /fullpage/ request reach the server.
		new AirPlayManager(this.activity).showAppWall();
		assertTrue(logged(Log.INFO, "AppWall called within 10 secs. Ignoring request."));
		assertFalse(this.network.requests.stream().anyMatch(r -> r.startsWith("/fullpage/")));
		assertEquals(1, this.network.requests.stream().filter(r -> r.startsWith("/appwall/")).count());
	}

	@Test
	public void failedCheckDisablesEveryShowCall() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network at start, SDKEnabled is never written.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AirPlayManager manager = start(this.activity.getPackageName());
		assertFalse(prefs("sdkPrefs").contains("SDKEnabled"));

		// Back online, and enabled as an earlier start left it: only the disabled flag refuses.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Even with SDKEnabled true and storage mounted, none of the five calls below shows an ad
		// or records a lastAdTime; each ends in the logged 'Integration issue is there'.
		prefs("sdkPrefs").edit().putBoolean("SDKEnabled", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		manager.showAppWall();
		manager.showLandingPage();
		manager.showRichMediaInterstitial();
		manager.showOverlayAd();
		AirPlayManager.showVideoAd();
		assertFalse(prefs("sdkPrefs").contains("lastAdTime"));
		assertTrue(logged(Log.ERROR, "Integration issue is there"));
	}

	@Test
	public void storedDisabledPreferenceIsKeptAndRefusesAds() throws Exception {
		// A stored false survives start, which does not overwrite it. showAppWall then logs the
		// disabled message and saves no time.
		prefs("sdkPrefs").edit().putBoolean("SDKEnabled", false).commit();
		start(this.activity.getPackageName()).showAppWall();
		assertFalse(prefs("sdkPrefs").getBoolean("SDKEnabled", true));
		assertTrue(logged(Log.INFO, "AirPlay is disabled Please enable to recive ads."));
		assertFalse(prefs("sdkPrefs").contains("lastAdTime"));
	}

	@Test
	public void errorCodeIsReportedAndNothingSaved() throws Exception {
		// The server rejects 'another.app', so the error is logged and no reply is stored under
		// the appwall key in adStore.
		start("another.app").showAppWall();
		waitFor(() -> logged(Log.ERROR, "Invalid appid"));
		assertNull(prefs("adStore").getString(AdType.appwall.name(), null));
	}
}
