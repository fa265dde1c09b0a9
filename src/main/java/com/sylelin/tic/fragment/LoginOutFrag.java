/*
 * Shows the saved username, or the not-logged-in text when it is empty, and offers sign-out.
 * Sign-out removes every key of the file and commits synchronously before it returns to the menu's
 * main view. Back leaves without changing anything.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tic.R;
import com.sylelin.tic.util.PreferenceUtil;

/** Menu item "f": shows who is signed in and signs out: LOGININFO, which LoginFragment fills, is emptied. */
@SuppressLint("ValidFragment")
public class LoginOutFrag extends Fragment {
	private MenuFragment fragment;

	public LoginOutFrag(MenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loginout_frag, null);
		// An empty value counts as no one logged in, which is also what the file holds right after
		// a sign-out has cleared it.
		String username = PreferenceUtil.getString(getActivity(), "LOGININFO", "username");
		((TextView) v.findViewById(R.id.textView1)).setText("".equals(username) ? getString(R.string.z_not_logged_in) : username);
		v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.changeToMain();
			}
		});
		v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear drops all keys, userimg as well as username. commit finishes before
				// changeToMain, so the next screen reads the emptied file.
				getActivity().getSharedPreferences("LOGININFO", Context.MODE_PRIVATE).edit().clear().commit();
				Toast.makeText(getActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
				fragment.changeToMain();
			}
		});
		return v;
	}
}
