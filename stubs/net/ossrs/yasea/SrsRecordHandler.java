// Stand-in for yasea's record event handler (local recording; none here): holds the listener.
package net.ossrs.yasea;

import java.io.IOException;

/**
 * Never notifies the listener, unlike yasea's Handler, which forwards recording events to it.
 */
public class SrsRecordHandler {
    private final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        this.listener = listener;
    }

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }
}
