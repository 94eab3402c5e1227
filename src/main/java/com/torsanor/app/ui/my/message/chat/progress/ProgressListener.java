/*
 * Receives running byte counts as a body is written, with a done flag.
 */
package com.torsanor.app.ui.my.message.chat.progress;

public interface ProgressListener {
    void onProgressUpdate(long currentBytes, long contentLength, boolean done);
}
