/*
 * Builds the sliding menu from R.xml.menu and turns each of its six preference clicks into a swap
 * of the fragment shown in R.id.content. For keys b to f, it reuses a fragment already registered
 * under a one-letter tag, or creates one and hands it this menu, so that screen can call
 * changeToMain later. Key a goes through MainActivity.changeFragment instead. After each handled
 * click, and after changeToMain, the sliding menu is toggled.
 */
package com.sylelin.tic.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.sylelin.tic.MainActivity;
import com.sylelin.tic.R;

public class MenuFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
	/**
	 * Holds 0 to 5 after a click on keys a to f in onPreferenceClick, and -1 before any menu
	 * click.
	 */
	int index = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);// 保留fragment实例，横竖屏切换重建activity时不随之重建
		addPreferencesFromResource(R.xml.menu);// 从XML文件中填充Preference
		// Each of these keys must exist in R.xml.menu, because findPreference returns null for a
		// missing key and the chained call would then throw a NullPointerException.
		findPreference("a").setOnPreferenceClickListener(this);
		findPreference("b").setOnPreferenceClickListener(this);
		findPreference("c").setOnPreferenceClickListener(this);
		findPreference("d").setOnPreferenceClickListener(this);
		findPreference("e").setOnPreferenceClickListener(this);
		findPreference("f").setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys outside a to f match no branch, so the content stays as it is, yet the sliding menu
		// below is still toggled.
		String key = preference.getKey();
		if ("a".equals(key)) {
			index = 0;
			if(index == 0){
				((MainActivity) getActivity()).changeFragment(	new LoginFragment(this));
			}
		} else if ("b".equals(key)) {
			index = 1;
			FragmentManager fragmentManager = getActivity().getFragmentManager();
            // Looking up the tag first means a screen shown before is reused with its state
            // instead of a new instance. The same tag is passed to replace so the next lookup
            // finds it.
            PersonalFrag personalFrag = (PersonalFrag) fragmentManager.findFragmentByTag("B");
            fragmentManager.beginTransaction()
                            .replace(R.id.content, personalFrag == null ? new PersonalFrag(MenuFragment.this) : personalFrag, "B")
                            .commit();
		} else if ("c".equals(key)) {
			index = 2;
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			PasswordFrag passwordFrag = (PasswordFrag) fragmentManager.findFragmentByTag("C");
			fragmentManager.beginTransaction()
			.replace(R.id.content, passwordFrag == null ? new PasswordFrag(MenuFragment.this,((MainActivity) getActivity())) : passwordFrag, "C")
			 .commit();
		} else if ("d".equals(key)) {
			index = 3;
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			FileNameFrag fileNameFrag = (FileNameFrag) fragmentManager.findFragmentByTag("D");
			fragmentManager.beginTransaction()
			.replace(R.id.content, fileNameFrag == null ? new FileNameFrag(MenuFragment.this,getActivity()) : fileNameFrag, "D")
			 .commit();
		} else if ("e".equals(key)) {
			index = 4;
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			AboutFrag aboutFrag = (AboutFrag) fragmentManager.findFragmentByTag("E");
			  fragmentManager.beginTransaction()
			 .replace(R.id.content, aboutFrag == null ? new AboutFrag(MenuFragment.this) : aboutFrag, "E")
			 .commit();
		} else if ("f".equals(key)) {
			index = 5;
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			LoginOutFrag loginOutFrag = (LoginOutFrag) fragmentManager.findFragmentByTag("F");
			  fragmentManager.beginTransaction()
			 .replace(R.id.content, loginOutFrag == null ? new LoginOutFrag(MenuFragment.this) : loginOutFrag, "F")
			 .commit();
		}

		((MainActivity) getActivity()).getSlidingMenu().toggle();
		// Returning false leaves the click unconsumed, so the Preference framework may still run
		// its own handling for the clicked item.
		return false;
	}

	/**
	 * The other screens' back buttons call this. It shows MainListFrag under tag A, reusing an
	 * existing instance, then toggles the sliding menu. getActivity() must be non-null here, so
	 * this fragment has to be attached.
	 */
	public void changeToMain() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		MainListFrag mainFrag = (MainListFrag) fragmentManager.findFragmentByTag("A");
		  fragmentManager.beginTransaction()
			 .replace(R.id.content, mainFrag == null ? new MainListFrag() : mainFrag, "A")
			 .commit();
		((MainActivity) getActivity()).getSlidingMenu().toggle();
	}
}
