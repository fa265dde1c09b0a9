package com.sylelin.tic.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.util.TicApp;

import java.io.File;

/**
 * The camera step of making a ticket (PhotoActivity): the device's camera takes the picture into
 * a new file under ticimage/, which becomes TicApp.curImagePath, the ticket's next side
 * (TicApp.ticFlag: 0 the front, 1 the back, then the riders), and goes to the crop step.
 */
public class PhotoFragment extends Fragment {
	private File picture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_frag, container, false);
		view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.btnTake).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picture = new File(Environment.getExternalStorageDirectory() + "/ticimage", System.currentTimeMillis() + ".jpg");
				picture.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
				startActivityForResult(intent, 1);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && picture != null && picture.length() > 0) {
			TicApp.curImagePath = picture.getPath();
			TicApp.ticFlag = TicApp.imageInfos.size();
			((PhotoActivity) getActivity()).addFragment(new ShowPicFragment(), "SHOWPICFRAGMENT");
		}
	}
}
