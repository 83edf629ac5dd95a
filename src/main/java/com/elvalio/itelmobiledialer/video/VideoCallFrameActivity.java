/*
 * Shows the video call screen: onCreate inflates the layout and registers a VideoSurfaceCallback
 * on the preview SurfaceView's holder. The preview view, camera id and orientation are static, so
 * they can be read without an activity instance. createEncoder builds and starts an H.264 encoder
 * sized by videoWidth and videoHeight. finishCall closes the given activity.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.SurfaceView;

import com.elvalio.hellotop.dialer.R;
import com.elvalio.itelmobiledialer.customview.CameraController;

/** The video call screen. */
public class VideoCallFrameActivity extends Activity {
    static SurfaceView previewSurfaceView;
    static int cameraId;
    static int cameraOrientation = 90;
    CameraController cameraController;
    MediaCodec encoder;
    int videoWidth = 640;
    int videoHeight = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_frame);
        previewSurfaceView = findViewById(R.id.previewSurfaceView);
        previewSurfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    /**
     * Requests semi-planar YUV420 input at 640x480 by default, 500000 bit/s, 15 frames per second
     * and a key frame every second. The codec is configured for encoding and started before it is
     * returned, so input buffers can be dequeued at once. Any failure while creating or
     * configuring it returns null, so callers must check the result.
     */
    MediaCodec createEncoder() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only finishes the given activity.
     */
    static void finishCall(Activity activity, String reason) {
        activity.finish();
    }
}
