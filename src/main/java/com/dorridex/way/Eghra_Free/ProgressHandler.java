/*
 * Handler that copies Main's progressValue into the progress dialog on each message. Once the
 * value reaches progressMax, it removes dialog id 20 and calls onProgressComplete.
 */
package com.dorridex.way.Eghra_Free;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{
    final Main main;
            
    ProgressHandler(final Main main) {
        this.main = main;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        this.main.progressDialog.setProgress(this.main.progressValue);
        // Using >= means a value that overshoots the maximum still finishes the run.
        if (this.main.progressValue >= this.main.progressMax) {
            this.main.removeDialog(20);
            this.main.onProgressComplete();
        }
    }
}
