package com.talsavia.ads;

import android.content.DialogInterface;

final class DismissClickListener  implements android.content.DialogInterface.OnClickListener {
	final AdActivity activity;
	final AlertAdListener2 dismissTarget;
	final AlertAd cancelTarget;

	DismissClickListener(AdActivity activity2, AlertAdListener2 dismissTarget2, AlertAd cancelTarget2) {
		activity = activity2;
		dismissTarget = dismissTarget2;
		cancelTarget = cancelTarget2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
};
