package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;

/**
 * Menu item "a" (MenuFragment). So far only what MenuFragment needs to build it: its screen is
 * still to be written.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment {
	public LoginFragment(MenuFragment menuFragment) {
	}
}
