// Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served here): only the members WorkNow calls.
package com.otaliastudios.cameraview;

public enum SessionType {
    VIDEO
}
