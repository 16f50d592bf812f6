/*
 * Activity that shows a small square record panel and runs a RecordingSession behind it. onCreate
 * sizes the window to a fifth of the screen width and moves it a quarter of the screen height
 * according to the "top" extra. It also scales the mic image to fit and copies the ids, mic
 * sensitivity and storage path from the intent into the session before starting it. A tap on the
 * panel goes to RecordClickListener, and onPause stops the session.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

public class Voicer extends Activity {

    public RecordingSession state;

    int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int side = display.getWidth() / 5;
        this.getWindow().setLayout(display.getWidth() / 5, display.getWidth() / 5);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        // getExtras() must return non-null, so the launching intent has to carry these extras.
        boolean top = this.getIntent().getExtras().getBoolean("top");
        // With top, the offset is subtracted from the current y; otherwise y is set outright. On a
        // display 1280 pixels high, that offset is 320.
        if (top)
            params.y -= display.getHeight() / 4;
        else
            params.y = display.getHeight() / 4;
        this.getWindow().setAttributes(params);
        this.state = new RecordingSession();
        state.activity = this;
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.mic);
        // Scale the image to the size of the window
        Matrix matrix = new Matrix();
        // On a display 720 pixels wide, side is 144, so a 96x96 image is scaled by 1.5 each way.
        matrix.postScale((float) side / (float) image.getWidth(), (float) side / (float) image.getHeight());
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        state.panel = new Panel_Record(this, image, side);
        setContentView(this.state.panel);
        state.id = this.getIntent().getExtras().getInt("id");
        state.juzId = this.getIntent().getExtras().getInt("id_joze");
        state.micSensitivity = this.getIntent().getExtras().getFloat("mic_sen");
        state.sdPath = this.getIntent().getExtras().getString("sd_path");
        // Canceled, with the original intent, unless a tap ends the recording.
        setResult(RESULT_CANCELED, this.getIntent());
        // The session starts only after its activity, panel, ids, sensitivity and path have all
        // been set.
        state.start();
        state.panel.setOnClickListener(new RecordClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from stop is swallowed, so onPause always returns normally.
            state.stop();
        } catch (Exception e) {
        }
    }

}
