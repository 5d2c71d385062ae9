/*
 * Wraps one android.hardware.Camera for a caller that calls openDriver first, then startPreview,
 * and finally stopPreview and release. openDriver opens the camera through the static open factory
 * and binds it to a preview surface. It then has ConfigManager read the camera once and apply its
 * desired parameters, rolling back to the previous parameters if that fails. startPreview pairs
 * each preview session with a new AutoFocusManager, which stopPreview stops before halting the
 * preview. Methods that act on the camera skip the work or return null when none is open, and the
 * synchronized methods share the camera and previewing state.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.format.Logger;

import java.io.IOException;

/**
 * This object wraps the Camera service object. It opens the camera driver,
 * applies the configuration and controls preview, focus and picture taking.
 */
public class CameraManager {
    private Camera camera;
    private final ConfigManager configManager;
    /**
     * Set on the first openDriver and never reset, so ConfigManager reads the camera only once,
     * even after release and a later reopen.
     */
    private boolean initialized = false;
    /**
     * True between startPreview and stopPreview; it blocks a second start and gates
     * setPreviewCallback.
     */
    private boolean previewing = false;
    private AutoFocusManager autoFocusManager;
    /**
     * Stays -1 in this class, so open always picks the camera itself.
     */
    private int cameraId = -1;

    public CameraManager(Context context) {
        configManager = new ConfigManager(context);
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Both debug timings below measure from this one start, so the second figure includes the
        // first.
        final long time = System.currentTimeMillis();

        Camera theCamera = camera;
        // A camera that is already open is reused, and only the surface and parameters are applied
        // again.
        if (theCamera == null) {
            theCamera = open(cameraId);
            if (theCamera == null) {
                throw new IOException();
            }

            camera = theCamera;
        }

        camera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;
            configManager.initFromCamera(camera);
        }

        if (DebugHelper.isDebug()) {
            Logger.info("CameraManager", "SQY: openDriver.theCamera.openDriver Costs" + (System.currentTimeMillis() - time));
        }

        Camera.Parameters parameters = getParameters();
        // The flattened string is a snapshot of the current parameters, kept to roll back to if
        // ConfigManager's settings are rejected.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            configManager.setDesiredParameters(camera, false);
        } catch (RuntimeException re) {
            // Reset:
            if (parametersFlattened != null) {
                // Fresh parameters are overwritten from the snapshot, and then the desired
                // parameters are applied again with the second argument true; a second failure is
                // swallowed and leaves whatever the camera accepted.
                parameters = getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    setParameters(parameters);
                    configManager.setDesiredParameters(camera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                }
            }
        }

        if (DebugHelper.isDebug()) {
            Logger.info("CameraManager", "SQY: openDriver.theCamera.setPara Costs" + (System.currentTimeMillis() - time));
        }
    }


    /**
     * A factory method to build the appropriate Camera object.
     */
    public static Camera open(int cameraId) {
        // Returns null when the device reports no cameras or an explicit id is out of range;
        // otherwise it returns the opened camera.
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            if (DebugHelper.isDebug()) {
                Logger.warn("CameraManager", "No cameras!");
            }
            return null;
        }

        // A negative id means no request, so the first back-facing camera is chosen; for example,
        // with camera 0 facing front and camera 1 facing back, index 1 is opened.
        boolean explicitRequest = cameraId >= 0;

        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            int index = 0;
            while (index < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }

            // With no back camera, the loop ends with index equal to numCameras, which sends
            // control to the fallback that opens camera 0.
            cameraId = index;
        }

        Camera camera = null;
        if (cameraId < numCameras) {
            if (DebugHelper.isDebug()) {
                Logger.info("CameraManager", "Opening camera #" + cameraId);
            }
            camera = Camera.open(cameraId);
        } else {
            if (explicitRequest) {
                if (DebugHelper.isDebug()) {
                    Logger.warn("CameraManager", "Requested camera does not exist: " + cameraId);
                }
                camera = null;
            } else {
                if (DebugHelper.isDebug()) {
                    Logger.info("CameraManager", "No camera facing back; returning camera #0");
                }
                camera = Camera.open(0);
            }
        }

        return camera;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void release() {
        // previewing is left unchanged, so call stopPreview first; otherwise a later startPreview
        // on a reopened camera would be skipped while the flag is still true.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        final long time = System.currentTimeMillis();
        Camera theCamera = camera;
        // A call made while previewing is ignored, so no second AutoFocusManager is created.
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            if (DebugHelper.isDebug()) {
                Logger.info("CameraManager", "SQY: startPreview.theCamera.startPreview Costs" + (System.currentTimeMillis() - time));
            }
            previewing = true;
            // Each preview session gets its own AutoFocusManager, which stopPreview stops and
            // drops.
            autoFocusManager = new AutoFocusManager(camera);

            autoFocusManager.start();

            if (DebugHelper.isDebug()) {
                Logger.info("CameraManager", "SQY: startPreview new AutoFocusManager Costs" + (System.currentTimeMillis() - time));
            }
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        // Autofocus is stopped first, and this happens even when the preview flag is already
        // false.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        // Calls made before startPreview or after stopPreview are dropped, so register the
        // callback once the preview is running.
        if (camera != null && previewing) {
            camera.setPreviewCallback(callback);
        }
    }

    public Camera.Parameters getParameters() {
        // With no open camera the dereference throws NullPointerException, which is a
        // RuntimeException, so the result is null and callers must check it.
        try {
            return camera.getParameters();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setParameters(Camera.Parameters parameters) {
        // Every failure, including a null camera, is printed and swallowed, so callers cannot tell
        // whether the parameters took effect.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尺寸大小最好在surfaceCreated之后被调用
     */
    public void configureSizes() {
        // Needs an open camera; without one, getParameters returns null and nothing is set. Both
        // sizes are written in one setParameters call.
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            Point pictureSize = configManager.getPictureSize();
            parameters.setPictureSize(pictureSize.x, pictureSize.y);

            Point previewSize = configManager.getPreviewSize();
            parameters.setPreviewSize(previewSize.x, previewSize.y);

            setParameters(parameters);
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // The null shutter and raw callbacks mean only the JPEG data reaches the given
            // callback.
            camera.takePicture(null, null, callback);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            // Any pending focus request is cancelled before a new one starts, so this call
            // replaces it.
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        }
    }
}
