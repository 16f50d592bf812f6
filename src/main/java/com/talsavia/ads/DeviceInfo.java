/*
 * Provides static helpers that read device facts for ad requests: user agent, resource-backed
 * values, display metrics, orientation, carrier and two hashed identifiers. The user agent and the
 * installation id are cached in static fields after the first successful lookup. Identifiers are
 * returned only as MD5 hex strings. The OpenUDID value is persisted in shared preferences and the
 * installation id in a private file, so both stay the same across launches.
 */
package com.talsavia.ads;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public final class DeviceInfo {
	private static String  userAgent;
	private static String  installationId		= null;
	static final String   OPEN_UDID_PREF		= "OpenUDID";
	private static final  String INSTALLATION	= "INSTALLATION";
	
	public static Integer getInteger(Context context, String value, Integer fallbackValue) {
		String s = resolveResource(context, value, "integer");
		// A value like "@integer/name" is resolved through resources, and a plain number string is
		// parsed directly. An unresolved reference or null yields the fallback, while non-numeric
		// text makes Integer.valueOf throw.
		return s != null ? Integer.valueOf(s) : fallbackValue;
	}

	public  static String getUserAgent(Context context) {
		// The user agent is cached after the first successful lookup, and a null result is retried
		// on the next call.
		if (userAgent == null) {
			try {
				// The non-public WebSettings constructor is tried first through reflection. If
				// that fails, a WebView can be built only on the main thread, so other threads get
				// null.
				Constructor<WebSettings> ctor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
				ctor.setAccessible(true);
				try {
					userAgent = ctor.newInstance(context, null).getUserAgentString();
				} finally {
					ctor.setAccessible(false);
				}
			} catch (Exception e) {
				if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
					userAgent = new WebView(context).getSettings().getUserAgentString();
				} else {
					userAgent = null;
				}
			}
		}
		return userAgent;
	}

	public static String getString(Context context, String value) {
		return resolveResource(context, value, "string");
	}

	private static String resolveResource(Context context, String value, String type) {
		// Only values starting with "@type/" are looked up. For example, "@string/app_id" resolves
		// the string resource app_id, or null if no such resource exists. Other values, including
		// null, come back unchanged.
		String prefix = String.format("@%s/", type);
		if ((value != null) && (value.startsWith(prefix))) {
			String name = value.substring(prefix.length());
			int id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id > 0) {
				value = context.getResources().getString(id);
			} else {
				value = null;
			}
		}
		return value;
	}

	private static String md5(String value) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			digester.update(value.getBytes());
			byte[] result = digester.digest();
			StringBuffer hexString = new StringBuffer();
			for (byte b : result) {
				// Each byte is masked to 0-255 and written as two hex digits, with a leading zero
				// below 16. This gives a 32-character lowercase string.
				int intVal = b & 0xFF;
				if (intVal < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(intVal));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) { }
		return null;
	}

	public static int getOrientation(Context context) {
		// Returns 0 for contexts that are neither Service nor Activity. Both branches read the
		// same resource configuration.
		int i = 0;
		if ((context instanceof Service)) {
			i = context.getResources().getConfiguration().orientation;
		} else if ((context instanceof Activity)) {
			i = ((Activity) context).getResources().getConfiguration().orientation;
		}
		return i;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		// Returns null for contexts that are neither Service nor Activity, so callers must pass
		// one of those.
		Display display = null;
		if ((context instanceof Service)) {
			display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		} else if ((context instanceof Activity)) {
			display = ((Activity) context).getWindowManager().getDefaultDisplay();
		}
		DisplayMetrics metrics = null;
		if (display != null) {
			metrics = new DisplayMetrics();
		    display.getMetrics(metrics);
		 }
		return metrics;
	}

	public static String getDeviceId(Context context) {
		// Without the phone-state permission no id is returned at all. With it, a null telephony
		// id falls back to the per-installation UUID, and whichever value is used is hashed.
		boolean granted = (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		if (!granted) {
			return null;
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId == null) {
				deviceId = getInstallationId(context);
			}
			return md5(deviceId);
		}
	}

	/* OpenUDID start */
	public static String getOpenUdid(Context context) {
		// The stored raw value is hashed on every call, so callers always get the same
		// 32-character hex string.
		SharedPreferences sharedPref = context.getSharedPreferences("talsaViaSettings", Context.MODE_MULTI_PROCESS);
		String androidId = sharedPref.getString(OPEN_UDID_PREF, null);
		if (androidId == null) {
			androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			// The system id is replaced by a random 64-bit hex value when it is null, shorter than
			// 15 characters or equal to one fixed value.
			if ((androidId == null) || (androidId.equals("9774d56d682e549c")) || (androidId.length() < 15)) {
				SecureRandom random = new SecureRandom();
				androidId = new BigInteger(64, random).toString(16);
			}
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(OPEN_UDID_PREF, androidId);
			// commit writes synchronously, so the id is persisted before this method returns.
			editor.commit();
		}
		return md5(androidId);
	}
	/* OpenUDID end */

	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperatorName = tm.getNetworkOperatorName();
		return networkOperatorName;
	}

	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tm.getNetworkOperator();
		return networkOperator;
	}

	/**
	 * Synchronized so that two threads cannot both create the file or race to fill the cache.
	 */
	private synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				// The UUID file is written only once. Later reads return the same content, so the
				// id survives restarts until the app data is cleared.
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					String id = UUID.randomUUID().toString();
					out.write(id.getBytes());
					out.close();
				}

				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				installationId = new String(bytes);
			} catch (Exception e) {
				// Any failure while creating or reading the file caches a fixed constant for the
				// rest of the process.
				installationId = "1234567890";
			}
		}
		return installationId;
	}
}
