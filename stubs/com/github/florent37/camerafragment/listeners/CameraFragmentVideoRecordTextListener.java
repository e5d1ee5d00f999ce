// Stand-in for the camerafragment library (device camera UI): recording size and duration texts.
package com.github.florent37.camerafragment.listeners;

public interface CameraFragmentVideoRecordTextListener {
    void setRecordSizeText(long size, String text);

    void setRecordSizeTextVisible(boolean visible);

    void setRecordDurationText(String text);

    void setRecordDurationTextVisible(boolean visible);
}
