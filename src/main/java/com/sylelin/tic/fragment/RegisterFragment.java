package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sylelin.tic.MainActivity;
import com.sylelin.tic.R;

/**
 * The fragment manager makes the fragment again with the constructor without arguments; the
 * MenuFragment is then the one in the sliding menu. The lint check for the other constructor is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class RegisterFragment extends Fragment {
	private ImageView imageBack;
	private Button btnRegister;
	private MenuFragment fragment;
	public RegisterFragment() {
	}

	public RegisterFragment(MenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_frag, null);
		if (fragment == null) {
			fragment = (MenuFragment) getFragmentManager().findFragmentById(R.id.menu_frame);
		}
		imageBack = (ImageView) v.findViewById(R.id.btnBack);
		btnRegister = (Button) v.findViewById(R.id.button1);
		// Back and register both go to a new LoginFragment, passing on the same MenuFragment this
		// one received.
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(new LoginFragment(fragment));

			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(new LoginFragment(fragment));
			}
		});
		return v;
	}


}
