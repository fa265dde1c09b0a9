/*
 * Handles capturing, compressing and uploading a bill photo. takePhoto's JPEG callback decodes the
 * data, adjusts it for the camera, saves it, and keeps it in photo until releaseBitmap.
 * processPhoto copies a bitmap and compresses it on an AsyncTask. The task's main-thread result is
 * stored in cachedFile and passed to uploadPhoto. If the stored location is incomplete,
 * uploadPhoto also starts a lookup whose handler uploads cachedFile again. A successful upload
 * stores the returned bill id for getUploadedBillId.
 */
package com.sylelin.tic.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.UploadPicBean;
import com.sylelin.tic.ui.view.BitmapView;
import com.sylelin.tic.utils.BitmapUtils;
import com.sylelin.tic.utils.FileUtils;
import com.sylelin.tic.utils.LocationHelper;
import com.sylelin.tic.utils.PreferenceHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class PhotoPresenter {
    private Context context;
    private BitmapView view;
    private Activity activity;
    /**
     * Compared with CAMERA_FRONT in the compress task to decide whether the saved image is
     * rotated.
     */
    private int cameraFacing;
    private File cachedFile;
    private Bitmap photo;
    String lastFileName;
    private String uploadedBillId;

    public static int CAMERA_FRONT = 0;
    public static int CAMERA_BACK = 1;

    public PhotoPresenter(Context context, Activity activity, BitmapView view, int cameraFacing) {
        this.context = context;
        this.view = view;
        this.activity = activity;
        this.cameraFacing = cameraFacing;
    }

    public void onHintShown(String hint) {

    }

    public void takePhoto(Camera camera, final int cameraId, int contentWidth, int contentHeight) {

        // Of the three callbacks (shutter, raw, JPEG), only the last one does any work; the other
        // two are empty.
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The decoded picture is adjusted for cameraId, saved as "<millis>.jpeg",
                // shown, and then the decoded original is recycled.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                photo = BitmapUtils.getInstance().adjustBitmap(cameraId, bitmap);
                String name = System.currentTimeMillis() + ".jpeg";
                FileUtils.saveBitmap(context, photo, name);
                view.showBitmap(photo);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }

    public void processPhoto(Bitmap bitmap) {
        view.showLoading("");
        CompressTask task = new CompressTask(context);
        // A mutable RGB_565 copy is compressed, so the caller's bitmap is left as it is.
        // Bitmap.copy can return null. Then no task runs and nothing follows the loading call.
        Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
        if (copy != null) {
            //将片段调用到后台运行
            task.execute(copy);
        }
    }

    public void uploadPhoto(final File compressedFile) {
        // Location is stored as float and widened to double here, and 0 means unknown.
        double longitude = PreferenceHelper.getInstance().getFloat("longitude", 0);
        double latitude = PreferenceHelper.getInstance().getFloat("latitude", 0);
        String district = PreferenceHelper.getInstance().getString("district", null);
        String province = PreferenceHelper.getInstance().getString("province", null);
        String city = PreferenceHelper.getInstance().getString("city", null);
        // This check also starts a lookup when province or city is empty, not only when a
        // coordinate is 0. The upload below is still sent with the current values either way.
        if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            LocationHelper.getInstance().startLocation(new RetryHandler(activity));
        }
        // municipalities are sent as the province, other cities as the district
        if (!TextUtils.isEmpty(city) && (city.contains("上海") || city.contains("北京")
                || city.contains("天津") || city.contains("重庆"))) {
            province = city;
        } else {
            district = city;
        }
        HttpManager.getInstance().uploadInquiryPic(compressedFile, "app", longitude, latitude, province, district, "inquiryPicUpload", new ResultCallback<UploadPicBean>() {
            @Override
            public void onSuccess(UploadPicBean result) {
                // The id stays null until an upload succeeds, and a later success replaces it.
                uploadedBillId = result.getData();
            }

            @Override
            public void onFailure(String msg) {
                // Failure only notifies the view, and any earlier bill id is kept.
                view.showUploadFailed();
            }
        });
    }

    /**
     * Uploads cachedFile when the location lookup reports back. That file is set by onSaved before
     * the first upload on the processPhoto path. A collected activity stops the retry.
     */
    class RetryHandler extends Handler {
        WeakReference<Activity> activityRef;

        RetryHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            uploadPhoto(cachedFile);
        }
    }

    public String getUploadedBillId() {
        return uploadedBillId;
    }

    /**
     * doInBackground runs the rotate and save on a worker thread, and onPostExecute delivers the
     * file on the main thread, where the view can be touched.
     */
    private class CompressTask extends AsyncTask<Bitmap, Integer, File> {
        private final Context context;

        public CompressTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(Bitmap... bitmap) {
            return rotateAndSave(bitmap);
        }

        @Override
        protected void onPostExecute(File compressedFile) {
            onSaved(compressedFile);
        }

        protected File rotateAndSave(Bitmap... bitmaps) {
            File file = null;
            // A bitmap that is already recycled is skipped, and the task yields a null file.
            if (bitmaps[0] == null || !bitmaps[0].isRecycled()) {
                // front camera pictures are rotated by -90 degrees before saving
                if (PhotoPresenter.this.cameraFacing == CAMERA_FRONT) {
                    Bitmap rotated = FileUtils.rotateBitmap(bitmaps[0], -90);
                    file = FileUtils.bitmapToFile(rotated);
                } else {
                    file = FileUtils.bitmapToFile(bitmaps[0]);
                }
                // The copy made in processPhoto is recycled once it is written, and the array slot
                // is cleared, so the pixels are not kept after saving.
                bitmaps[0].recycle();
                bitmaps[0] = null;
            }
            return file;
        }

        /**
         * 照片处理好了以后要执行的操作
         */
        protected void onSaved(File file) {
            cachedFile = file;
            uploadPhoto(file);
        }
    }

    /**
     * Recycles the last captured photo. After this the bitmap given to showBitmap can no longer be
     * drawn, so the view must stop using it.
     */
    public void releaseBitmap() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
    }
}
