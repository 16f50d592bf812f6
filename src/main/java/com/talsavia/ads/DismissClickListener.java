/*
 * Handles a dialog button press by finishing the ad activity it was created with, whichever button
 * was pressed.
 */
package com.talsavia.ads;

import android.content.DialogInterface;

final class DismissClickListener  implements android.content.DialogInterface.OnClickListener {
	final AdActivity activity;
	final AlertAdListener2 dismissTarget;
	final AlertAd cancelTarget;

	DismissClickListener(AdActivity activity, AlertAdListener2 dismissTarget, AlertAd cancelTarget) {
		this.activity = activity;
		this.dismissTarget = dismissTarget;
		this.cancelTarget = cancelTarget;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
};
