/*
 * Replaces an activity's support action bar content with the main_actionbar layout, filling in its
 * title and setting up its left and right image buttons from the given visibility values and click
 * listeners. The view is inflated and configured first, then installed as the bar's custom view;
 * if the activity has no support action bar, the configured view is discarded.
 */
package com.sylelin.tic.util;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylelin.tic.R;

public class ActionBarHelper {

    /**
     * Visibility arguments take View constants. A VISIBLE button keeps the visibility set in the
     * layout and is made clickable; any other value is applied and clicking is disabled. A null
     * left listener makes the left button finish the activity, acting as back, while a null right
     * listener leaves the right button with no click handler.
     */
    public static void displayCustomTitleBar(final AppCompatActivity activity, String titleStr, int leftButtonVisibility, int rightButtonVisibility, android.view.View.OnClickListener leftButtonOnClick, android.view.View.OnClickListener rightButtonOnClick) {
        LayoutInflater li = activity.getLayoutInflater();
        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // lp below supplies the size instead.
        View viewTitleBar = li.inflate(R.layout.main_actionbar, null);

        TextView title = (TextView) viewTitleBar.findViewById(R.id.tv_action_title);
        title.setText(titleStr);

        ImageButton leftButton = (ImageButton) viewTitleBar.findViewById(R.id.ib_action_left);
        if (leftButtonVisibility == View.VISIBLE) {
            leftButton.setClickable(true);
            if (leftButtonOnClick != null) {
                leftButton.setOnClickListener(leftButtonOnClick);
            } else {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }
        } else {
            leftButton.setVisibility(leftButtonVisibility);
            leftButton.setClickable(false);
        }
        ImageButton rightButton = (ImageButton) viewTitleBar.findViewById(R.id.ib_action_right);
        if (rightButtonVisibility == View.VISIBLE) {
            rightButton.setClickable(true);
            rightButton.setOnClickListener(rightButtonOnClick);
        } else {
            rightButton.setVisibility(rightButtonVisibility);
            rightButton.setClickable(false);
        }
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, //Width of TitleBar
                ActionBar.LayoutParams.MATCH_PARENT, //Height of TitleBar
                Gravity.CENTER);
        android.support.v7.app.ActionBar actionbar = activity.getSupportActionBar();
        if(actionbar!=null){
            actionbar.setCustomView(viewTitleBar, lp);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            // Replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so home, title and any
            // other flags end up cleared whatever the three calls above set.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
