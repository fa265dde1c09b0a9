/*
 * Gets a photo for an inquiry, either from the camera or from an image file passed in, shows it,
 * and hands it to PhotoPresenter for processing. It then waits for a push message that names the
 * uploaded bill. With no "image" extra, camera 0 is opened in onResume and previewed on a
 * SurfaceView. It is released in onPause and in surfaceDestroyed. With a path, the file is decoded
 * to screen size and shown. captureState decides what the centre and back buttons do, and
 * showBitmap moves it to STATE_INQUIRY after a shot. A receiver that lives from onCreate to
 * onDestroy matches incoming messages against the presenter's uploaded bill id. It then either
 * opens InquiryResultActivity or finishes.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sylelin.tic.R;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.receiver.MessageBean;
import com.sylelin.tic.ui.presenter.PhotoPresenter;
import com.sylelin.tic.ui.view.BitmapView;
import com.sylelin.tic.utils.BitmapUtils;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.utils.FileUtils;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.InquiryLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryPicUploadActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, BitmapView {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * This index goes to Camera.open, to setCameraOrientation and to takePhoto.
     */
    private int cameraId = 0;
    private PhotoPresenter cameraController;
    private RelativeLayout benchmarkLayout;
    private LinearLayout backLayout;
    private LinearLayout centerLayout;
    private ImageView cameraCenterIcon;
    private TextView cameraCenterText;
    private String imagePath;
    private ImageView pictureView;
    private RelativeLayout bottomLayout;
    private int screenWidth;
    private Bitmap bitmap;
    private int screenHeight;
    private Gson gson = new Gson();
    private int pendingSize;
    private int previewRotation;
    private LinearLayout nextLayout;
    /**
     * These are the values of captureState. The field starts at STATE_PREVIEW because an int field
     * defaults to 0.
     */
    public static int STATE_PREVIEW    = 0;
    public static int STATE_CAPTURED   = 1;
    public static int STATE_INQUIRY    = 2;
    private InquiryLoadingDialog loadingDialog;
    private LinearLayout cameraLayout;
    private int captureState;
    /**
     * Static, so one flag is shared by all instances. It is set in onCreate and cleared in
     * onDestroy. The receiver checks it before one of its toasts.
     */
    public static boolean isRunning = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, the layout extends behind transparent status and navigation bars.
        // On API 19 and 20, the translucent flags give a similar full-screen layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_inquiry_pic_upload);
        isRunning = true;

        // Only push custom-message broadcasts with the app package category reach messageReceiver.
        // Because it is unregistered in onDestroy rather than onPause, messages are still handled
        // while the activity is paused, for example behind InquiryResultActivity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        filter.addCategory("com.sylelin.tic");
        registerReceiver(messageReceiver, filter);

        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image");
        // This activity is passed three times, so the presenter's BitmapView callbacks such as
        // showBitmap, showLoading and onLoadFinish come back here.
        cameraController = new PhotoPresenter(this, this, this,
                TextUtils.isEmpty(imagePath) ? PhotoPresenter.CAMERA_FRONT
                        : PhotoPresenter.CAMERA_BACK);
        initViews();
    }

    private void initViews() {
        pictureView = findViewById(R.id.iv_display_pic);
        backLayout = findViewById(R.id.ll_camera_back);
        backLayout.setOnClickListener(this);
        centerLayout = findViewById(R.id.ll_camera_center);
        centerLayout.setOnClickListener(this);
        cameraCenterIcon = findViewById(R.id.iv_camera_center);
        cameraCenterText = findViewById(R.id.tv_camera_center);
        bottomLayout = findViewById(R.id.rl_camera_bottom);

        // screenWidth is passed to takePhoto when a picture is shot.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The file branch never sets up a surface. camera stays null because onResume only opens
        // it when imagePath is null.
        if (imagePath != null) {
            nextLayout = findViewById(R.id.ll_camera_next);
            nextLayout.setVisibility(View.VISIBLE);
            nextLayout.setOnClickListener(this);
            pictureView.setVisibility(View.VISIBLE);
            // The file is decoded to fit the screen's pixel size, which keeps large photos from
            // being loaded at full resolution.
            bitmap = FileUtils.decodeFile(imagePath,
                    DisplayUtil.screenPxWidth(BaseApplication.getContext()),
                    DisplayUtil.screenPxHeight(BaseApplication.getContext()));

            pictureView.setImageBitmap(bitmap);
            cameraCenterIcon.setImageResource(R.mipmap.btn_camera_rotate);
            cameraCenterText.setText(R.string.rotate);
            // A loaded image starts in CAPTURED. There the centre button rotates it, and the next
            // button, shown only in this branch, submits it.
            captureState = STATE_CAPTURED;
        } else {
            benchmarkLayout = findViewById(R.id.rl_camera_benchmark);
            benchmarkLayout.setVisibility(View.VISIBLE);
            surfaceView = findViewById(R.id.surfaceView);
            surfaceView.setVisibility(View.VISIBLE);
            surfaceHolder = surfaceView.getHolder();
            // The surface callbacks start the preview once the surface exists and stop the camera
            // when it goes away.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs only in camera mode and only when no camera is held. If Camera.open fails,
        // camera stays null and startCameraPreview returns at once.
        if (imagePath == null && camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null) {
                startCameraPreview(camera, surfaceHolder);
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and reopened in onResume, so other apps can use it
        // in between.
        releaseCamera();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Recycles whichever bitmap is held last: the decoded file, a rotated copy, or the one
        // from showBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        unregisterReceiver(messageReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_camera_back:
                // PREVIEW and CAPTURED close the screen. INQUIRY steps back one state. In camera
                // mode it clears the shown photo, frees the presenter's bitmap and restarts the
                // preview. In file mode it goes back to the rotate step.
                if (captureState == STATE_PREVIEW) {
                    finish();
                } else if (captureState == STATE_INQUIRY) {
                    if (imagePath == null) {
                        cameraCenterIcon.setImageResource(R.mipmap.btn_camera_shoot);
                        cameraCenterText.setText(R.string.shoot);
                        pictureView.setImageBitmap(null);
                        pictureView.setVisibility(View.GONE);
                        benchmarkLayout.setVisibility(View.VISIBLE);
                        cameraController.releaseBitmap();
                        camera.startPreview();
                        captureState = STATE_PREVIEW;
                    } else {
                        nextLayout.setVisibility(View.VISIBLE);
                        cameraCenterIcon.setImageResource(R.mipmap.btn_camera_rotate);
                        cameraCenterText.setText(R.string.rotate);
                        captureState = STATE_CAPTURED;
                    }
                } else if (captureState == STATE_CAPTURED){
                    finish();
                }
                break;
            case R.id.ll_camera_center:
                // If the camera failed to open, the tap does nothing. The shot comes back through
                // showBitmap, which switches to INQUIRY.
                if (captureState == STATE_PREVIEW && camera != null) {
                    benchmarkLayout.setVisibility(View.GONE);
                    cameraController.takePhoto(camera, cameraId, screenWidth, previewRotation);
                } else if (captureState == STATE_CAPTURED) {
                    // Each tap replaces bitmap with the result of rotateBitmap, so the rotations
                    // add up. The submitted image is the rotated one.
                    bitmap = FileUtils.rotateBitmap(bitmap);
                    pictureView.setImageBitmap(bitmap);
                } else if (captureState == STATE_INQUIRY) {
                    // Submits the photo held in bitmap. From here the presenter reports through
                    // showLoading, onLoadFinish and showUploadFailed.
                    cameraController.processPhoto(bitmap);
                }
                break;
            case R.id.ll_camera_next:
                cameraController.processPhoto(bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null on any failure, such as the camera being busy or permission being missing.
     * Callers check for null.
     */
    private Camera openCamera(int index) {
        Camera c = null;
        try {
            c = Camera.open(index);
        } catch (Exception e){
        }
        return c;
    }

    /**
     * Steps run in order: configure, attach the surface, set the display orientation, then start.
     * An IOException from setPreviewDisplay is printed and leaves the preview off.
     */
    private void startCameraPreview(Camera camera, SurfaceHolder surfaceHolder) {
        // No camera could be opened (in use by another app, or no permission): no preview.
        if (camera == null) {
            return;
        }
        try {
            configureCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            BitmapUtils.getInstance().setCameraOrientation(this, cameraId, camera);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto focus is set only when the device lists it. Pictures are JPEG at quality 80. The
     * preview size is chosen from the supported list relative to the current preview size. If
     * setParameters throws, the camera keeps its previous settings.
     */
    private void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.set("jpeg-quality", 80);
        Camera.Size previewSize = parameters.getPreviewSize();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalPreviewSize = BitmapUtils.getInstance().getOptimalPreviewSize(supportedPreviewSizes, previewSize);
        parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

        //第一步优化预览大小,接着优化照片大小
        Camera.Size newPreviewSize = parameters.getPreviewSize();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size optimalPictureSize = BitmapUtils.getInstance().getOptimalPictureSize(supportedPictureSizes, newPreviewSize);
        parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

        try {
            camera.setParameters(parameters);
        } catch (Exception ex) {
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing the camera. Setting
            // camera to null is what lets onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview(camera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before it is restarted, because startCameraPreview changes the
        // preview size and the Camera API expects that to be done while the preview is stopped.
        if (camera != null) {
            camera.stopPreview();
        }
        startCameraPreview(camera, holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is freed with the surface. It is reopened in onResume, since camera is then
        // null.
        releaseCamera();
    }

    @Override
    public void onLoadSuccess(String msg) {

    }

    @Override
    public void onLoadError(String msg) {
        // Each call makes and shows a new dialog and overwrites loadingDialog, so only the latest
        // one can be dismissed later. Its look button sets result code 8 and closes the screen.
        loadingDialog = new InquiryLoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setLookListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                InquiryPicUploadActivity.this.setResult(8);
                finish();
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        // Loading uses the same dialog as onLoadError.
        onLoadError(msg);
    }

    @Override
    public void showUploadFailed() {
        // The loading dialog is closed first, then the failure is reported.
        onLoadFinish();
        ToastUtils.showToast(R.string.upload_failed);
    }

    @Override
    public void onLoadFinish() {
        // Depends on a dialog having been created earlier by showLoading or onLoadError.
        loadingDialog.dismiss();
    }

    @Override
    public void showProgress(int percent) {

    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Called with the captured photo. The reference is kept so that processPhoto can submit it
        // and onDestroy can recycle it. The centre button turns into the inquiry action.
        pictureView.setVisibility(View.VISIBLE);
        pictureView.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        cameraCenterIcon.setImageResource(R.mipmap.btn_camera_inquiry);
        cameraCenterText.setText(R.string.inquiry);
        captureState = STATE_INQUIRY;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 is the result screen opened by messageReceiver. Coming back from it closes
        // this screen, whatever the result code.
        if (requestCode == 9) {
            finish();
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Path: the push extras JSON, then its message field, then a MessageBean. Nothing
            // happens until the presenter has an uploaded bill id. For a matching bill with an
            // inquiryId, the result screen opens. For a matching bill without one, the dialog
            // closes, the push text is toasted if isRunning is true, and the screen finishes.
            // Another bill without an inquiryId only shows a toast. Another bill with an inquiryId
            // is ignored.
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // A message without extras is about no bill.
                if (extra == null) {
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Malformed messages are ignored
                try {
                    try {
                        // A missing key throws JSONException, which the outer catch turns into an
                        // ignored message.
                        String messageStr = object.getString("message extras key");
                        if (!TextUtils.isEmpty(messageStr)) {
                            // Text that is not valid MessageBean JSON throws JsonSyntaxException,
                            // which is also ignored.
                            MessageBean messageBean = gson.fromJson(messageStr, MessageBean.class);
                            // Until a photo has been uploaded, there is no bill id and every
                            // message is dropped.
                            if (cameraController != null && !TextUtils.isEmpty(cameraController.getUploadedBillId())) {
                                if (cameraController.getUploadedBillId().equals(messageBean.getBillId())) {
                                    if (messageBean.getInquiryId() != null) {
                                        Intent resultIntent = new Intent(BaseApplication.getContext(), InquiryResultActivity.class);
                                        resultIntent.putExtra("inquiryId", messageBean.getInquiryId());
                                        resultIntent.putExtra("billId", messageBean.getBillId());
                                        // Started for result 9, so this screen closes when the
                                        // result screen returns.
                                        startActivityForResult(resultIntent, 9);
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    } else {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (isRunning) {
                                            ToastUtils.showToast(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                                        }
                                        finish();
                                    }
                                } else if (messageBean.getInquiryId() == null) {
                                    ToastUtils.showToast(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {

                    }
                } catch (JSONException e) {

                }
            }
        }
    };
}
