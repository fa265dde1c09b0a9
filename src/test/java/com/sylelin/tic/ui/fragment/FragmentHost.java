/*
 * Helpers for the fragment tests: show hosts a fragment in a bare FragmentActivity that talks to
 * the test server, waitFor polls a condition while advancing the main looper, and drag and tap
 * send synthetic touch streams to a view. drag leaves the looper alone, so a caller can act, for
 * example cancel a request, before the gesture's effects run; tap idles the looper itself.
 */
package com.sylelin.tic.ui.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nothing in the app hosts the later generation's quotes and news fragments: the tests show them
 * in a plain FragmentActivity with the app's theme, on the in-process server.
 */
public final class FragmentHost {

    private FragmentHost() {
    }

    /**
     * The theme is set before setup so the fragment's views inflate with the app's styles, and the
     * container gets a generated id because the transaction needs a view id to place the fragment
     * in.
     */
    static FragmentActivity show(Fragment fragment) {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(controller.get());
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        // commitNow adds the fragment synchronously, so its view exists before show returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Polls for up to 10 s of wall time. Each round moves the main looper 20 ms forward on its
     * clock, then sleeps 20 ms so background threads can post answers for the next round to
     * deliver. Fails with "timed out" once the deadline passes, and a condition that throws ends
     * the wait with that exception.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A finger drawn down (dy > 0) or up the view, then let go (the main looper is not run). */
    static void drag(View view, int fromY, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 100, fromY + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 100, fromY + dy, 0));
    }

    /**
     * A press and a release 50 ms apart at the same point read as a tap, and idling afterwards
     * delivers the click.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
