/*
 * Opens the camera in onResume and releases it in onPause, while the preview surface arrives and
 * leaves through SurfaceHolder callbacks; the preview starts only when both a camera and a surface
 * exist, from whichever of onResume and surfaceCreated comes second. Each preview frame's
 * luminance is binarized and passed to one shared QRCodeReader, which is reset after every
 * attempt.
 */
package com.velnotra.comicconfulfillment;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Shows the camera's preview and reads QR codes from its frames. The first code read comes back
 * as RESULT_OK with its text in the "QR" extra; Back returns no data.
 */
public class ScanQRActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanQR";

    /**
     * Null between onPause and the next onResume; surfaceCreated checks it before starting the
     * preview.
     */
    Camera camera;
    /**
     * Kept while the surface exists, so onResume can restart the preview on a surface that
     * outlived a pause.
     */
    private SurfaceHolder surfaceHolder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the first back-facing camera.
        camera = Camera.open();
        // Registered before the preview starts, so frames are scanned from the first one on.
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before stopping and releasing, so no frame is handled for a
        // released camera; nulling the field stops surfaceCreated from using it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            // setPreviewDisplay can throw IOException; a failure is only logged, leaving no
            // preview and no scanning.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Unable to start the preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    /**
     * Nothing to do on a resize; the preview size is read again for each frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; onPause does that.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames are NV21: the first width * height bytes are the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame from the top-left corner, e.g. a 640 by 480 preview reads
        // its first 307200 bytes and ignores the chroma after them; false means no horizontal
        // flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subclass when the frame holds no readable code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Cleared first so no later frame is decoded while the activity finishes.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("QR", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        } finally {
            // Runs after every attempt, found or not, so no state carries into the next frame.
            reader.reset();
        }
    }
}
