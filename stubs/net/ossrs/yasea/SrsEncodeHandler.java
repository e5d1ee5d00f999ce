// Stand-in for yasea's encoder event handler (camera encoder; no encoding here): holds the listener.
package net.ossrs.yasea;

/**
 * Never notifies the listener, unlike yasea's Handler, which forwards encoder events to it.
 */
public class SrsEncodeHandler {
    private final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
