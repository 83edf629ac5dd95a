/*
 * Runs a video call's camera and encoder setup and teardown from the callbacks of the local
 * preview surface. When the surface is created, it opens a camera, configures it to the activity's
 * video size, builds an encoder and starts the preview into the surface. When the surface is
 * destroyed, it releases the camera and the encoder. All state lives on the activity, partly in
 * static fields such as cameraId and previewSurfaceView, so each callback reads what the earlier
 * one left there.
 */
package com.elvalio.itelmobiledialer.video;

import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.hellotop.dialer.R;
import com.elvalio.itelmobiledialer.customview.CameraController;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    VideoSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("encodingCallback", "surfaceCreated");
        // A new controller is made only when none exists or the camera is closed. Otherwise the
        // existing camera is reused, but a fresh encoder is still created below on every surface
        // creation.
        if (activity.cameraController == null || !CameraController.isCameraOpen()) {
            activity.cameraController = new CameraController(activity.getApplicationContext());

            // The front camera is preferred. With only a back camera, switching has nothing to
            // switch to, so its button is hidden.
            if (CameraController.hasCamera(CameraInfo.CAMERA_FACING_FRONT)) {
                VideoCallFrameActivity.cameraId = CameraInfo.CAMERA_FACING_FRONT;
            } else {
                VideoCallFrameActivity.cameraId = CameraInfo.CAMERA_FACING_BACK;
                activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }

            // Each early return after finish() keeps the encoder from being built for a camera
            // that failed.
            if (!activity.cameraController.openCamera(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraOrientation)) {
                Log.e("Camera", "Failed to open camera");
                activity.finish();
                return;
            }

            if (!activity.cameraController.configure(activity.videoWidth, activity.videoHeight)) {
                Log.e("Camera", "Failed to access camera");
                activity.finish();
                return;
            }
        }

        activity.encoder = activity.createEncoder();

        if (activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }

        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
        try {
            // An exception from attaching the encoder, setting the display or starting the preview
            // ends the activity.
            activity.cameraController.setEncoder(activity.encoder);
            activity.cameraController.setPreviewDisplay(surfaceHolder);
            activity.cameraController.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");

        // Keep the local preview above the other video surface
        VideoCallFrameActivity.previewSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // The null checks cover a surface destroyed after surfaceCreated returned before
            // creating an encoder.
            if (activity.cameraController != null) activity.cameraController.release();
            if (activity.encoder != null){
                activity.encoder.stop();
                activity.encoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If teardown throws, the call is ended through finishCall rather than left
            // half-released.
            VideoCallFrameActivity.finishCall(activity, "");
        }
    }
}
