/*
 * Decodes the image file named in the Intent into a full-size Bitmap on the main thread, and
 * closes the screen when the picture is tapped.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.sylelin.tic.R;

/**
 * One stored bill picture (a local file path), whole screen on black; a tap closes it.
 */
public class SpaceImageDetailActivity extends AppCompatActivity {
    private static final String INTENT_EXTRA_IMAGE_PATH = "image_path";

    public static void activityStart(Context context, String imagePath) {
        Intent intent = new Intent(context, SpaceImageDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_image_detail);
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        assert iv_image != null;
        String path = getIntent().getStringExtra(INTENT_EXTRA_IMAGE_PATH);
        // A missing path leaves the ImageView empty. BitmapFactory.decodeFile returns null for a
        // file it cannot read, which also shows nothing.
        if (path != null) {
            iv_image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // The tap listener is set even when no picture was shown, so a tap always closes the
        // screen.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
