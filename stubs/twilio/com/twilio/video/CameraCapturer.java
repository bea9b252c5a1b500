// Stand-in for com.twilio.video.CameraCapturer of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// It keeps which camera is chosen; nothing is captured.
package com.twilio.video;

import android.content.Context;
import tvi.webrtc.VideoCapturer;

public class CameraCapturer implements VideoCapturer {
    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public synchronized CameraSource getCameraSource() {
        return cameraSource;
    }

    public synchronized void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
    }
}
