/*
 * Shows an expandable list whose groups come from IDSearchAdapter, under a title bar whose back
 * button hides the keyboard and closes the screen. The public collapse helpers assume the list has
 * exactly groups 0 and 1, and let callers keep at most one of them open. Analytics page tracking
 * is started in onResume and ended in onPause, so each visible period is recorded as one page
 * view.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.umeng.analytics.MobclickAgent;

public class IDSearchActivity extends AppCompatActivity {

    private ExpandableListView elv_container;
    private InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idsearch);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        elv_container = (ExpandableListView)findViewById(R.id.elv_container);
        assert elv_container != null;
        // Passing null removes the default expand and collapse arrow from the group rows.
        elv_container.setGroupIndicator(null);
        elv_container.setAdapter(new IDSearchAdapter(this));
        initTitle();
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, IDSearchActivity.class);
        context.startActivity(intent);
    }

    private void initTitle(){
        TextView tv_action_title = (TextView)findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("行号查询");
        ImageButton ib_action_left = (ImageButton)findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("BankSearchPage");
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("BankSearchPage");
    }

    /**
     * Group positions 0 and 1 are hard-coded, so a third group would never be collapsed here.
     */
    public void collapseAllGroups(){
        elv_container.collapseGroup(0);
        elv_container.collapseGroup(1);
    }

    public void collapseOtherGroups(int groupPosition){
        // Any position other than 0 collapses group 0, so with two groups, opening one closes the
        // other.
        if (groupPosition== 0){
            elv_container.collapseGroup(1);
        } else {
            elv_container.collapseGroup(0);
        }
    }

    public void hideKeyboard() {

        // Skips hiding when the window's soft input mode is stateHidden, and also when no view has
        // focus, because a focused view's window token is needed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

            if (getCurrentFocus() != null)

                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
}
