package com.sylelin.tic.activity;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the main generation's screens: open the inquiry tab, tap a shown text, turn a wheel. */
final class UserSteps {
    private UserSteps() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the main screen's inquiry tab, with location and any other permissions given granted;
     * returns the main screen's controller.
     */
    static ActivityController<HomeActivity> inquiryTab(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.btn_draft).performClick();
        idle();
        return home;
    }

    /** Taps the shown view under root whose text is text. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags a wheel up by rows (0 leaves it as it is). */
    static void turn(View wheel, int rows) {
        if (rows == 0) return;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        float to = y - rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, to, 0));
    }

}
