package com.sylelin.tic.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera helpers of the photo inquiry: the preview's turn, the sizes to use, and turning a taken
 * picture upright.
 */
public class BitmapUtils {

    private static BitmapUtils instance;

    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    /** Turns the preview so that it stands as the screen does. */
    public void setCameraOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(displayOrientation(activity, cameraId));
    }

    private int displayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Turns a picture of camera cameraId upright, mirroring the front camera's. */
    public Bitmap adjustBitmap(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest supported size of the current size's shape, no larger than 1920 x 1080. */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, Camera.Size current) {
        return largestOfShape(sizes, current, 1920 * 1080);
    }

    /** The largest supported size of the preview's shape. */
    public Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, Camera.Size preview) {
        return largestOfShape(sizes, preview, Integer.MAX_VALUE);
    }

    private Camera.Size largestOfShape(List<Camera.Size> sizes, Camera.Size shape, int maxArea) {
        Camera.Size best = shape;
        double ratio = (double) shape.width / shape.height;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (Math.abs((double) size.width / size.height - ratio) < 0.05 && area <= maxArea
                    && area > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }
}
