package com.sylelin.tic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's custom messages: one whose extras hold a MessageBean under "message extras key" (the
 * quotes of an uploaded bill picture) is kept in MessageDao until those quotes are seen (a bill
 * that got none has nothing to see).
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String message = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("message extras key");
            MessageBean bean = new Gson().fromJson(message, MessageBean.class);
            if (bean.getInquiryId() != null) {
                new MessageDao(context).insert(bean);
            }
        } catch (JSONException | RuntimeException e) {
            // not a message about a bill
        }
    }
}
