/*
 * Shows one picture full-screen, lets the user turn it in 90-degree steps, then re-encodes it as a
 * JPEG and passes the bytes on to HandleImageActivity. The picture comes either from a content Uri
 * in the intent or, if there is none, from a PNG kept in the app's files directory. A Uri picture
 * is decoded at reduced size and written to that same file in the background. The rotate button
 * appears only once the file is in place, because every rotation and the final compression decode
 * from originFile and apply the shared rotateCount.
 */
package com.sylelin.tic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RotateImageActivity extends AppCompatActivity {

    /**
     * Number of rotate clicks; it is never reset or wrapped, so users of it take it modulo 4 or
     * multiply it by 90 directly.
     */
    private int rotateCount = 0;
    private ImageView iv_front;
    private Button btn_rotate;
    private File originFile;
    private File rotateFile;
    private ProgressDialog dialog;

    public static final String INTENT_EXTENDS_URI = "uri";

    public static void activityStart(Context context, Uri uri) {
        Intent intent = new Intent(context, RotateImageActivity.class);
        intent.putExtra(INTENT_EXTENDS_URI, uri);
        context.startActivity(intent);
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, RotateImageActivity.class);
        context.startActivity(intent);
    }

    public void onRotateClicked(View view) {
        rotateCount++;
        // Each click decodes the unrotated file again and turns it by the whole count, rather than
        // turning the shown bitmap once more; e.g. the fifth click gives 5 % 4 = 1, a 90-degree
        // turn.
        Bitmap bitmap = rotateBitmap(originFile.getAbsolutePath(), rotateCount % 4);
        iv_front.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_front.getLayoutParams();

        if (bitmap.getWidth() > bitmap.getHeight()) {
            layoutParams.width = DisplayUtil.dip2px(this, 284);
            // The 284 × 500 dp area is spread over the bitmap's pixel width with integer division,
            // e.g. a 1000 px wide bitmap gives a height of 142 dp.
            layoutParams.height = DisplayUtil.dip2px(this, 142000 / bitmap.getWidth());
        } else {
            layoutParams.width = DisplayUtil.dip2px(this, 284);
            layoutParams.height = DisplayUtil.dip2px(this, 500);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_front.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // laid out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_image);
        File dir = new File(getFilesDir().getAbsolutePath(), "PYBApp");
        // Default source when no Uri is passed; initImageView(String) later points originFile at
        // whatever path it is given.
        originFile = new File(dir.getPath() + File.separator + "PYBApp_origin_tmp.png");
        Uri uri = getIntent().getParcelableExtra(INTENT_EXTENDS_URI);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        assert iv_front != null;
        btn_rotate = (Button) findViewById(R.id.btn_rotate);
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        assert ib_back != null;
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateFile != null) {
                    rotateFile.delete();
                }
                if (originFile != null) {
                    originFile.delete();
                }
                finish();
            }
        });

        ImageButton ib_next = (ImageButton) findViewById(R.id.ib_next);
        assert ib_next != null;
        ib_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotated bitmap is not kept here; CompressImageTask decodes and rotates the
                // file again on its own.
                rotateBitmap(originFile.getAbsolutePath(), rotateCount);
                dialog = new ProgressDialog(RotateImageActivity.this);
                dialog.setMessage("正在处理图片...");
                dialog.setCancelable(true);
                dialog.show();

                new CompressImageTask().execute();
            }
        });
        if (uri != null) {
            initImageView(uri);
        } else {
            initImageView(originFile.getAbsolutePath());
        }
    }

    private Bitmap rotateBitmap(String filePath, int count) {
        Bitmap temp = BitmapFactory.decodeFile(filePath);
        Bitmap bitmap;
        if (count == 0) {
            bitmap = temp;
        } else {
            Matrix m = new Matrix();
            // Angles past 270 are allowed, e.g. count 5 gives 450 degrees, which lands the same as
            // 90.
            m.setRotate(count * 90);
            // A rotated copy is made, so the decoded original can be recycled straight after.
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
            temp.recycle();
        }
        return bitmap;
    }

    private Bitmap rotateBitmap(Bitmap temp, int count) {
        // With count 0 the bitmap passed in is returned itself, not a copy.
        if (count != 0) {
            Matrix m = new Matrix();
            m.setRotate(count * 90);
            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
        }
        return temp;
    }

    private void initImageView(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        iv_front.setImageBitmap(bitmap);
        originFile = new File(path);
        // The file already exists here, so rotating is allowed at once.
        btn_rotate.setVisibility(View.VISIBLE);
    }

    private void initImageView(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // First pass only reads the picture's size into options; no pixels are decoded.
            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) width);

        // Subsampling is used only when both sides exceed the screen, taking the larger ratio;
        // e.g. 4000×3000 on a 1080×1920 screen gives widthRatio 4 and heightRatio 2, so
        // inSampleSize is 4, while 2000×1000 on that screen (heightRatio 1) is decoded at full
        // size.
        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            iv_front.setImageBitmap(bitmap);
            // The decoded bitmap is written to originFile off the main thread; the rotate button
            // stays hidden until this finishes.
            new SaveImage2Local().execute(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    class SaveImage2Local extends AsyncTask<Bitmap, String, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Writes the bitmap to the file held in originFile at the time this runs.
            Utils.saveImage2Local(params[0], RotateImageActivity.this.originFile);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            btn_rotate.setVisibility(View.VISIBLE);
        }
    }

    class CompressImageTask extends AsyncTask<String, String, String> {
        private byte[] data;

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... params) {
            Bitmap temp = BitmapFactory.decodeFile(originFile.getAbsolutePath());
            Bitmap bitmap = rotateBitmap(temp, rotateCount);

            // Lower JPEG quality until the image is at most about 500 KB
            int options = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            data = baos.toByteArray();
            while (data.length / 1024 > 500 && options > 0) {
                baos.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                data = baos.toByteArray();
            }
            bitmap.recycle();
            temp.recycle();
            try {
                baos.close();
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The JPEG bytes travel in the intent to HandleImageActivity in gallery mode; this
            // screen then closes and drops its reference to them.
            HandleImageActivity.activityStart(RotateImageActivity.this, data, HandleImageActivity.MODE_GALLERY);
            dialog.dismiss();
            data = null;
            finish();
            System.gc();
        }
    }
}
