/*
 * Runs on the looper of the thread that creates it, since the no-argument Handler constructor
 * binds there. Message 0 puts the BrowserActivity's adLayout on screen with a toast, -3 finishes
 * the activity, and others are ignored.
 */
package com.sdk.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class BrowserMessageHandler extends Handler {
	
	final BrowserActivity activity;
	
	BrowserMessageHandler(BrowserActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		switch (msg.what) {
		case 0:
			activity.setContentView(this.activity.adLayout);
			this.activity.adLayout.setVisibility(View.VISIBLE);
			Toast.makeText(this.activity, "Ad is showing on screen.",
					Toast.LENGTH_SHORT).show();
			break;
		case -3:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
