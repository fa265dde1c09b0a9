/*
 * Shows a photo passed in as encoded bytes, rotated a quarter turn when it came from the camera,
 * and on the done button saves it as the front image of a new Draft row. saveDraft writes the
 * bitmap to a uuid-named file, fills the row and gives it a short date text built from the month,
 * the day and a per-day counter kept in Global. When a non-empty login token exists, the new sid
 * is handed to the upload screen. The back paths return to the pick screen, or in gallery mode the
 * title-bar back returns to the rotate screen.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class HandleImageActivity extends AppCompatActivity {

    /**
     * Mode values the caller passes through activityStart; any other mode is handled like
     * MODE_GALLERY, with no rotation.
     */
    public static final int MODE_CAMERA = 9;
    public static final int MODE_GALLERY = 10;
    public static final String INTENT_EXTENDS_MODE = "mode";
    public static final String INTENT_EXTENDS_ORIGIN_IMAGE_PATH = "rotate_image_path";
    public static final String INTENT_EXTENDS_IMAGE_BITMAP_DATA = "image_bitmap_data";
    private Bitmap bitmap;
    private int count = 1;
    private int mode;

    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before the content view is created so the first layout
        // already fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_image);
        byte[] data = getIntent().getByteArrayExtra(INTENT_EXTENDS_IMAGE_BITMAP_DATA);
        // A missing mode extra defaults to camera mode, which rotates the image.
        mode = getIntent().getIntExtra(INTENT_EXTENDS_MODE, MODE_CAMERA);

        Button doneButton = (Button) findViewById(R.id.doneButton);
        assert doneButton != null;
        doneButton.setOnClickListener(new DoneButtonClickListener());

        // The count argument is in quarter turns: 1 rotates the camera frame by 90 degrees, and 0
        // leaves a gallery image as it was decoded.
        if (mode == MODE_CAMERA) {
            bitmap = rotateBitmap(data, 1);
        } else {
            bitmap = rotateBitmap(data, 0);
        }

        ImageView iv_front = (ImageView) findViewById(R.id.iv_front);
        assert iv_front != null;
        iv_front.setImageBitmap(bitmap);

        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        assert ib_back != null;
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照模式回到拍照界面, 相册模式回到旋转界面
                if (mode == MODE_CAMERA) {
                    PickImageActivity.activityStart(HandleImageActivity.this);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    RotateImageActivity.activityStart(HandleImageActivity.this);
                    // The bitmap reference is dropped before the screen finishes.
                    bitmap = null;
                }
                finish();
            }
        });
    }

    /**
     * The image is carried inside the intent as a byte array, so the whole encoded image travels
     * in the extras.
     */
    public static void activityStart(Context context, byte[] data, int mode) {
        Intent intent = new Intent(context, HandleImageActivity.class);
        intent.putExtra(INTENT_EXTENDS_MODE, mode);
        intent.putExtra(INTENT_EXTENDS_IMAGE_BITMAP_DATA, data);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The hardware back key always reopens the pick screen whatever the mode, finishes this
        // one and returns false; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PickImageActivity.activityStart(this);
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Decodes the bytes, which must not be null since data.length is read. For a nonzero count it
     * creates a filtered rotated copy and recycles the decoded original, which the copy no longer
     * needs.
     */
    private Bitmap rotateBitmap(byte [] data, int count) {
        Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bitmap;
        if (count == 0) {
            bitmap = temp;
        } else {
            Matrix m = new Matrix();
            m.setRotate(count * 90);
            bitmap = Bitmap.createBitmap(temp, 0, 0,
                    temp.getWidth(), temp.getHeight(), m, true);
            temp.recycle();
        }

        return bitmap;
    }

    private class DoneButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The analytics event name shows which mode produced the saved image.
            if (mode == MODE_CAMERA) {
                MobclickAgent.onEvent(HandleImageActivity.this, "Camera_Search");
            } else {
                MobclickAgent.onEvent(HandleImageActivity.this, "Gallery_Search");
            }

            // 保存图片到本地
            String sid = saveDraft();
            // 上传图片 和 upload 界面
            if (Global.getToken() != null && !Global.getToken().equals("")) {
                UploadingActivity.activityStart(HandleImageActivity.this, sid);
            }

            // Asks the VM for a collection before finishing, after this screen's bitmap work.
            System.gc();
            finish();
        }

        /**
         * Builds the path from the image folder and a random uuid, which also becomes the draft's
         * sid, so each save writes a new file.
         */
        private String saveDraft() {
            String fileName = Global.getImageFolder() + "/images/";
            String sid = UUID.randomUUID().toString();
            fileName = fileName + sid + "_front";
            File draftFile = new File(fileName);
            Utils.saveImage2Local(bitmap, draftFile, 100);

            Draft draft = new Draft();
            draft.setSid(sid);
            draft.setState(0);
            // New drafts start with state 0 and the paper note type constant, and the saved file
            // becomes the front image.
            draft.setNoteType(Constants.Draft.NOTETYPE_ZHI);
            draft.setFront(fileName);
            draft.setCreateTime(new Date().getTime());
            draft.setModifyTime(new Date().getTime());

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(draft.getCreateTime());
            // Month (Calendar months start at 0, hence +1) and day are padded to two digits, so
            // March 5 gives "0305".
            String month = (calendar.get(Calendar.MONTH) + 1 < 10) ?
                    "0" + ((calendar.get(Calendar.MONTH) + 1)) : ("" + (calendar.get(Calendar.MONTH) + 1));
            String day = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ?
                    "0" + calendar.get(Calendar.DAY_OF_MONTH) : ("" + calendar.get(Calendar.DAY_OF_MONTH));

            String dateText = month + day;
            // The counter restarts at 1 when the last saved date text does not begin with today's
            // month and day, so numbering starts over on each new day.
            if (!Global.getLastDateStr().startsWith(dateText)) {
                Global.setIdCount(1);
            }

            // The counter is padded to two digits below 10: with counter 3 on March 5 the text is
            // "030503", and counter 12 gives "030512".
            if (Global.getIdCount() < 10) {
                dateText += ("0" + Global.getIdCount());
            } else {
                dateText += Global.getIdCount();
            }
            Global.setLastDateStr(dateText);
            draft.setDateText(dateText);

            // The row is inserted before the counter advances, so the next draft saved on the same
            // day gets the next number.
            getDraftDao().insert(draft);

            Global.setIdCount(Global.getIdCount() + 1);

            return draft.getSid();
        }

    }
}
