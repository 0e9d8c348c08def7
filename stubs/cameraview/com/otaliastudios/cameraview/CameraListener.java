// Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served here): only the members WorkNow calls.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    /** video: the file the capture was written to, or null when it could not be written. */
    public void onVideoTaken(File video) {
    }
}
