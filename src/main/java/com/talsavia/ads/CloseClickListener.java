/*
 * Closes the ad activity when the view it is attached to, such as a close button, is clicked.
 */
package com.talsavia.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final AdActivity activity;

	CloseClickListener(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
