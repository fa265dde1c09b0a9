/*
 * Shows the privacy policy in a WebView. It asks HttpManager for the "privacy" policy entry, then
 * loads the address returned in the response's data field. A failed request only shows the error
 * text as a toast, and the WebView stays empty.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.PrivacyPolicyBean;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

/**
 * Function:隐私权政策
 */

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provacy_policy);
        CustomTitleView titleView = (CustomTitleView) findViewById(R.id.title_privacy_policy);
        titleView.setTitle(R.string.privacy_polocy);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final so the anonymous callback below can capture it.
        final WebView webView = (WebView) findViewById(R.id.wv_privacy);
        HttpManager.getInstance().getPrivacyPolicy("privacy", new ResultCallback<PrivacyPolicyBean>() {
            @Override
            public void onFailure(String err) {
                ToastUtils.showToast(err);
            }

            @Override
            public void onSuccess(PrivacyPolicyBean response) {
                // The value from getData() is loaded as a URL, not rendered as HTML content.
                webView.loadUrl(response.getData());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired Umeng analytics page calls; onPause below closes what this opens.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
