/*
 * Hosts a ScreeningFrag in the frame_content layout, inflates the shared activity_main menu, and
 * slides out to the right when the user goes back.
 */
package com.sylelin.tic.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;

import com.sylelin.tic.R;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.fragment.ScreeningFrag;

public class ScreeningActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);
		changeFragment(new ScreeningFrag());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public void changeFragment(Fragment frag) {
		FragmentTransaction t = this.getFragmentManager().beginTransaction();
		// replace removes any fragment already in R.id.content. The tag is a fixed string, so a
		// lookup by that tag finds whichever fragment was placed last.
		t.replace(R.id.content, frag, "票友邦");

		t.commit();
	}

	public void showMenu() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed(), which finishes the activity, so this exit animation
		// replaces the default one.
		this.overridePendingTransition(0,
				R.anim.base_slide_right_out);
	}
}
