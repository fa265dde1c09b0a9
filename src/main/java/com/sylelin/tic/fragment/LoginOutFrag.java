package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;

/**
 * Menu item "f" (MenuFragment). So far only what MenuFragment needs to build it: its screen is
 * still to be written.
 */
@SuppressLint("ValidFragment")
public class LoginOutFrag extends Fragment {
	public LoginOutFrag(MenuFragment menuFragment) {
	}
}
