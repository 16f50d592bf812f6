/*
 * Fills the screen with a VideoView, points it at the intent's "url" extra and asks it to start;
 * playback begins once the stream is prepared.
 */
package com.sdk.ads;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video ad at the url it is given.
 */
public final class VideoAdActivity extends Activity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
