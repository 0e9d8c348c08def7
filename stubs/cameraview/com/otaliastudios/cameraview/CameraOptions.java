// Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served here): only the members WorkNow calls.
package com.otaliastudios.cameraview;

/** What the opened camera supports; the stand-in camera reports nothing beyond being open. */
public class CameraOptions {
}
