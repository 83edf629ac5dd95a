/*
 * Robolectric test that walks the preview surface through created, changed and destroyed. It fakes
 * one front camera and drives the callback that onCreate registered. It reads CameraController's
 * private static camera by reflection to push a frame and check its release. Between those steps
 * it checks that a 3-byte preview frame reaches the activity's encoder output and that the preview
 * view is z-ordered on top.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.customview.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {
    @Test
    public void surfaceDrivesCameraAndEncoder() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at id 0 in the shadow camera list.
        ShadowCamera.addCameraInfo(0, front);
        VideoCallFrameActivity activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
        FakeSurfaceHolder holder = shadowOf(VideoCallFrameActivity.previewSurfaceView).getFakeSurfaceHolder();
        // Takes the first registered callback, which is the one added in onCreate.
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();

        callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getStaticField(CameraController.class, "camera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Feeds a 3-byte frame through the preview callback that setEncoder installed.
        shadowOf(camera).invokePreviewCallback(new byte[3]);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The BufferInfo is reused, so after both dequeues it holds the values from the last
        // dequeue, which the assertion expects to be 3 bytes.
        activity.encoder.dequeueOutputBuffer(info, 0);
        activity.encoder.dequeueOutputBuffer(info, 0);
        assertEquals(3, info.size);

        // Reports a 640x480 surface, the same as the activity's default video size.
        callback.surfaceChanged(holder, 0, 640, 480);
        assertTrue(VideoCallFrameActivity.previewSurfaceView.isZOrderedOnTop());

        // Destroying the surface is expected to release the shared camera.
        callback.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
    }
}
