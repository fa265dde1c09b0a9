/*
 * Shows the stored login name, or a not-logged-in string when it is empty, and loads the stored
 * avatar from LOGININFO as a round image. Going back, by the button or the back key, slides the
 * screen out to the right.
 */
package com.sylelin.tic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.base.App;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.util.PreferenceUtil;

/** The user's own screen (MainListFrag's menu button): the signed-in phone and its avatar (LOGININFO). */
public class UserCenterActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		String username = PreferenceUtil.getString(this, "LOGININFO", "username");
		((TextView) findViewById(R.id.textView1)).setText("".equals(username) ? getString(R.string.z_not_logged_in) : username);
		App.downloadCircleImage((ImageView) findViewById(R.id.imageView1), PreferenceUtil.getString(this, "LOGININFO", "userimg"));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so this slide-out replaces the default exit animation.
		// The back button routes here to share it.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
