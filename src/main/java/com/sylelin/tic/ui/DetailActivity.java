/*
 * Hosts a single MainDetailFrag built from the TicInfo passed in the intent. When told to, it
 * removes the fragment and closes with a slide-out to the right.
 */
package com.sylelin.tic.ui;

import android.os.Bundle;

import com.sylelin.tic.R;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.fragment.MainDetailFrag;
import com.sylelin.tic.info.TicInfo;

/** One ticket (extra "id": its TicInfo) in MainDetailFrag. */
public class DetailActivity extends SwipeBackActivity {
	private MainDetailFrag frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);
		frag = new MainDetailFrag((TicInfo) getIntent().getSerializableExtra("id"));
		getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
	}

	/** Closes the ticket once it is deleted. */
	public void killCurrentFragment() {
		getSupportFragmentManager().beginTransaction().remove(frag).commit();
		finish();
		// Replaces the default closing animation with no animation for the screen beneath and a
		// slide to the right for this one. It is called straight after finish().
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
