package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Login (NOTES.md: also ui.LoginActivity and the earliest generation's user centre). So far only
 * its start: the main generation's login is still to be written.
 */
public class LoginActivity extends AppCompatActivity {

    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
