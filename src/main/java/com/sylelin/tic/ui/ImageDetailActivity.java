/*
 * Shows the ticket's name, then adds one full-width ImageView for each stored picture of that
 * ticket, in the order DBService returns them. The menu button closes the screen with a slide-out
 * to the right.
 */
package com.sylelin.tic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.base.App;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;

/** A ticket's pictures (extra "id": its TicInfo) one under another, at full width. */
public class ImageDetailActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		TicInfo ticInfo = (TicInfo) getIntent().getSerializableExtra("id");
		((TextView) findViewById(R.id.textView1)).setText(ticInfo.getTic_name());
		LinearLayout images = (LinearLayout) findViewById(R.id.l_images);
		for (ImageInfo imageInfo : new DBService(this).getImages(ticInfo.getTic_id())) {
			ImageView imageView = new ImageView(this);
			// The height follows the picture's aspect ratio under WRAP_CONTENT, so a picture twice
			// as wide as it is tall gets a height of about half the width.
			imageView.setAdjustViewBounds(true);
			App.downloadNativeImage(imageView, imageInfo.getTic_filepath());
			images.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Sets only an exit animation; the screen beneath gets no slide-in.
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
	}
}
