/*
 * Surface view that shows a camera's live preview and wires the given preview and autofocus
 * callbacks to it. The constructor registers the view as its own holder callback. surfaceCreated
 * attaches the display; each surfaceChanged stops any running preview, then sets portrait
 * orientation, display and preview callback, starts the preview and asks for one autofocus. The
 * camera is opened and released by the caller, never by this class.
 */
package com.velrimex.loading;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A camera that could not be opened is null: the view then stays empty.
        if (mCamera == null)
            return;
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity releases the camera in onPause.
    }

    /**
     * Called after creation and again on every size or format change; the preview is stopped first
     * so it can be reconfigured.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null)
            return;
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // no preview was running
        }
        try {
            // The screens are locked to portrait.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // One focus request per surface change; autoFocusCallback is told when it completes.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }
}
