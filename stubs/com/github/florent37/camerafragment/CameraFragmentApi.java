// Stand-in for the camerafragment library (device camera UI): the actions CameraActivity asks of the fragment.
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;

public interface CameraFragmentApi {
    void takePhotoOrCaptureVideo(CameraFragmentResultListener listener, String directoryPath, String fileName);

    void switchActionPhotoVideo();

    void toggleFlashMode();

    void switchCameraTypeFrontBack();
}
