package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;

/**
 * Menu item "e" (MenuFragment). So far only what MenuFragment needs to build it: its screen is
 * still to be written.
 */
@SuppressLint("ValidFragment")
public class AboutFrag extends Fragment {
	public AboutFrag(MenuFragment menuFragment) {
	}
}
