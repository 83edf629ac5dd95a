/*
 * Wraps a single device camera for a video call, held in a static field so every CameraController
 * instance works on the same camera. openCamera must succeed first, since configure, setEncoder,
 * setPreviewDisplay, startPreview and release all dereference that field. Once setEncoder has been
 * called, each preview frame is copied into a MediaCodec input buffer. release closes the camera
 * and clears the field, so isCameraOpen reports false again.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The camera of a video call. */
public class CameraController {
    /**
     * Shared by all instances; null means no camera is open.
     */
    private static Camera camera;

    public CameraController(Context context) {
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * Scans every camera id and stops at the first whose facing matches, for example
     * CAMERA_FACING_FRONT; returns false when the device reports zero cameras.
     */
    public static boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return true;
        }
        return false;
    }

    public boolean openCamera(int cameraId, int orientation) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(orientation);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean configure(int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setEncoder(MediaCodec encoder) {
        // Uses a zero timeout, so a frame is dropped rather than blocking when the encoder has no
        // free input buffer; the timestamp is nanoTime converted to microseconds.
        camera.setPreviewCallback((data, unused) -> {
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                encoder.getInputBuffer(index).put(data);
                encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
            }
        });
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void release() {
        camera.release();
        // Clearing the field keeps isCameraOpen accurate and stops later calls from reaching a
        // released camera.
        camera = null;
    }
}
