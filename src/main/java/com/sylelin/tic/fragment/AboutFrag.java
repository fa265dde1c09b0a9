/*
 * Inflates the about page, writes the app name followed by the installed versionName read from the
 * PackageManager, and wires the back button to the owning MenuFragment's changeToMain.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;

/** Menu item "e": the app's name and version. */
@SuppressLint("ValidFragment")
public class AboutFrag extends Fragment {
	/**
	 * This constructor is the only place the owning MenuFragment is set, and the back button needs
	 * it.
	 */
	private MenuFragment fragment;

	public AboutFrag(MenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about_frag, null);
		// If the package lookup fails, only the app name is shown.
		try {
			((TextView) v.findViewById(R.id.textView1)).setText(getString(R.string.app_name) + " "
					+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			((TextView) v.findViewById(R.id.textView1)).setText(R.string.app_name);
		}
		v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.changeToMain();
			}
		});
		return v;
	}
}
