// Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served here): only the members WorkNow calls.
// There is no camera here: opening succeeds at once, and a capture writes a small placeholder file
// to the path asked. Listener callbacks come on the main thread, as from a real camera.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final byte[] PLACEHOLDER = "WorkNow stand-in camera: no video recorded\n".getBytes();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private SessionType sessionType = SessionType.VIDEO;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private boolean frontFacing;
    private boolean open;
    private File videoFile;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** Switches between the back and the front camera. */
    public void toggleFacing() {
        frontFacing = !frontFacing;
    }

    public void start() {
        if (open) return;
        open = true;
        final CameraOptions options = new CameraOptions();
        mainHandler.post(() -> {
            for (CameraListener l : listeners) l.onCameraOpened(options);
        });
    }

    /** Ends a capture still running, then closes the camera. */
    public void stop() {
        if (videoFile != null) stopCapturingVideo();
        open = false;
    }

    /** Releases the camera; callbacks already posted still reach the listeners. */
    public void destroy() {
        stop();
    }

    public void startCapturingVideo(File file) {
        videoFile = file;
    }

    public void stopCapturingVideo() {
        final File file = videoFile;
        if (file == null) return;
        videoFile = null;
        boolean written;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PLACEHOLDER);
            written = true;
        } catch (IOException e) {
            written = false;
        }
        final File video = written ? file : null;
        mainHandler.post(() -> {
            for (CameraListener l : listeners) l.onVideoTaken(video);
        });
    }
}
