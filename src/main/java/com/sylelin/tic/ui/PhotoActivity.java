package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.sylelin.tic.R;
import com.sylelin.tic.fragment.PhotoFragment;
import com.sylelin.tic.fragment.ShowPicFragment;

/**
 * Making a ticket from photos (MainListFrag's add button): the camera step (PhotoFragment, tag
 * "PHOTOFRAGMENT"), then the crop (ShowPicFragment) and the edit (EditPhotoFrag), each added on
 * top of the last so that their back buttons return one step.
 */
public class PhotoActivity extends Activity implements ShowPicFragment.CallbackRe {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.photo_frame, new PhotoFragment(), "PHOTOFRAGMENT").commit();
		}
	}

	/**
	 * Shows frag, tagged tag, over the current step, on the back stack under no name: popping a
	 * name (EditPhotoFrag) takes nothing away, so the step that asks keeps its activity.
	 */
	public void addFragment(Fragment frag, String tag) {
		getFragmentManager().beginTransaction().replace(R.id.photo_frame, frag, tag)
				.addToBackStack(null).commit();
	}

	/** Frees the crop step's picture once its result has been taken. */
	@Override
	public void release() {
		ShowPicFragment showPic = (ShowPicFragment) getFragmentManager().findFragmentByTag("SHOWPICFRAGMENT");
		if (showPic != null) {
			showPic.recycleBitmap();
		}
	}
}
