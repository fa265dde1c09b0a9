/*
 * Opens ReadmeModeActivity through create, start and resume, checks the title in its action bar,
 * and checks that the left action button finishes the screen.
 */
package com.sylelin.tic.activity;

import android.widget.TextView;

import com.sylelin.tic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadmeModeActivityTest {

    @Test
    public void showsTitleAndBackFinishes() {
        ReadmeModeActivity activity = Robolectric.setupActivity(ReadmeModeActivity.class);
        assertEquals("模式说明", ((TextView) activity.findViewById(R.id.tv_action_title)).getText().toString());
        activity.findViewById(R.id.ib_action_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
