/*
 * Wraps the screen in a SlidingMenu with a content frame and a menu frame and sets it as the
 * content view. onCreate puts this instance in the static TicApp.mainActivity field, and
 * changeFragment swaps whatever the content frame shows.
 */
package com.sylelin.tic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sylelin.tic.fragment.MainListFrag;
import com.sylelin.tic.fragment.MenuFragment;
import com.sylelin.tic.util.TicApp;

/**
 * The earliest generation's main screen: the ticket list (MainListFrag, tag "A") in R.id.content,
 * and MenuFragment in the sliding menu, whose items swap the content.
 */
public class MainActivity extends Activity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TicApp.mainActivity = this;
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(R.layout.frame_content);
		slidingMenu.setMenu(R.layout.menu_frame);
		setContentView(slidingMenu);
		// Only on a fresh start. After recreation the fragment manager restores both fragments
		// itself, and replacing them again would throw away the restored ones.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment())
					.replace(R.id.content, new MainListFrag(), "A")
					.commit();
		}
	}

	public void changeFragment(Fragment frag) {
		FragmentTransaction t = getFragmentManager().beginTransaction();
		// Swapped-in fragments are tagged "票友邦", not "A". Nothing is added to the back stack, so
		// Back does not bring the earlier content back, and the commit itself runs asynchronously.
		t.replace(R.id.content, frag, "票友邦");
		t.commit();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
