package com.sylelin.tic.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.fragment.IScanner;
import com.sylelin.tic.fragment.ResultFragment;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.PreferenceUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照询价: takes a picture of the bill and shows it in ResultFragment, which stores it as a draft
 * and uploads it. This screen is the fragment's IScanner.
 * <p>
 * The camera is a device that can't be had here: this screen stands in for it. Its preview is a
 * plain panel, and a picture taken is the image file that the setting "camera_picture" names, or,
 * without one, a plain light picture of a bill's proportions.
 */
public class PickImageActivity extends AppCompatActivity implements IScanner {
    private static String tag = LogUtil.makeLogTag(PickImageActivity.class);
    public static final String PREF_CAMERA_PICTURE = "camera_picture";
    private String uuid;
    private int count;
    private List<Uri> imageUris = new ArrayList<>();
    private ResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("拍照询价");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, PickImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CameraPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CameraPage");
    }

    /** The shutter: the picture goes to a file of the cache folder. */
    public void onTakePictureClicked(View view) {
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        String picture = PreferenceUtil.getPrefString(this, PREF_CAMERA_PICTURE, "");
        Bitmap bitmap = picture.isEmpty() ? null : BitmapFactory.decodeFile(picture);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xF5, 0xF0, 0xE1));
        }
        Utils.saveImage2Local(bitmap, file, 90);
        MobclickAgent.onEvent(this, "Camera_Take");
        onScanFinish(Uri.fromFile(file));
    }

    @Override
    public String getUUID() {
        return uuid;
    }

    @Override
    public void keepUUID(String UUID) {
        uuid = UUID;
    }

    /** true: the shown picture is kept and the next one may be taken; false: back to the camera. */
    @Override
    public void move2NextOrBack(boolean flag) {
        if (flag) {
            count++;
        } else if (!imageUris.isEmpty()) {
            imageUris.remove(imageUris.size() - 1);
        }
        if (resultFragment != null) {
            getFragmentManager().beginTransaction().remove(resultFragment).commit();
            resultFragment = null;
        }
    }

    @Override
    public void onBitmapSelect(Uri selectedUri, boolean flag) {
        onScanFinish(selectedUri);
    }

    @Override
    public void onScanFinish(Uri uri) {
        imageUris.add(uri);
        count = imageUris.size() - 1;
        resultFragment = new ResultFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, resultFragment);
        transaction.commit();
    }

    @Override
    public int getMode() {
        return HandleImageActivity.MODE_CAMERA;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<Uri> getImageUris() {
        return imageUris;
    }

    @Override
    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }
}
