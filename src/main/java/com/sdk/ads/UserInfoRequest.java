/*
 * Sends the user info call started by the AirPlayManager constructor. It builds three fixed form
 * pairs, calls AdUtils.collectUserInfo, then runs HttpRequestTask on a thread named sn with 20000L
 * as its last argument. The reply is only logged.
 */
package com.sdk.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class UserInfoRequest implements AdCallback {

	final AirPlayManager owner;
	
	UserInfoRequest(AirPlayManager owner){
		this.owner = owner;
	}
	@Override
	public final void execute() {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("model", "user"));
		pairs.add(new BasicNameValuePair("action", "setuserinfo"));
		pairs.add(new BasicNameValuePair("type", "app"));

		AdUtils.collectUserInfo();

		final HttpRequestTask task = new HttpRequestTask(AirPlayManager.activity,
				this, pairs, "https://api.adnetwork.example/v2/api.php", 20000L);

		new Thread(task, "sn").start();
	}
	@Override
	public final void onResult(Object dataObject) {

		final String response = (String) dataObject;

		Log.i("AirplaySDK", "Info sent: " + response);
	}
}
