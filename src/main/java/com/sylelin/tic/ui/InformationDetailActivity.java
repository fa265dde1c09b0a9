/*
 * Loads a web page into a WebView after rebuilding the passed URL on the host stored in
 * preferences, and shows a share popup once the page has loaded without a main-frame error. The
 * loadError flag is shared across methods: onReceivedError sets it, onPageFinished reads it to
 * show or hide the share button, and both back navigation in onKeyDown and a tap on the error text
 * clear it. The share popup is built once and reused, and the window is dimmed while it is open.
 * Results from apps launched for sharing are passed to the share API in onActivityResult.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.SharePopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InformationDetailActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private TextView errorView;
    private Button shareButton;
    private String url;
    private String intro;
    private String bookImage;
    private CustomTitleView titleView;
    private boolean loadError;
    private LinearLayout loadWebLayout;
    private LinearLayout detailLayout;
    private SharePopup shareDialog;
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // Keep only the path of the given URL and load it from the app host
        url = PreferenceHelper.getInstance().getString("key_web_host", "https://app.example/") + url.split("//")[1].split("/", 2)[1];

        // These two extras become the share title and thumbnail in onClick.
        intro = intent.getStringExtra("intro");
        bookImage = intent.getStringExtra("bookimg");

        titleView = findViewById(R.id.title_information);
        shareButton = findViewById(R.id.btn_information_share);
        shareButton.setOnClickListener(this);

        errorView = findViewById(R.id.tv_load_error);
        loadWebLayout = findViewById(R.id.ll_load_web);
        detailLayout = findViewById(R.id.ll_information_detail);
        errorView.setOnClickListener(this);
        titleView.setTitle(R.string.content);
        // Back clicks go to onClick, where only the iv_back case finishes the activity.
        titleView.setBackListener(this);
        webView = findViewById(R.id.wv_information);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onReceivedError with a WebResourceRequest fires for failed subresources as well
                // as the main page; a failed main page keeps the share button hidden until back
                // navigation or a retry clears loadError.
                if (!loadError) {
                    shareButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so that page is not shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the WebView's layout space. onPageFinished does not show it
                // again while loadError is true.
                webView.setVisibility(View.INVISIBLE);
                loadError = true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP resources on an HTTPS page on API 21 and above.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history and clears the error, so the next
        // onPageFinished can show the share button again. With no history, the default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            loadError = false;
            errorView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_load_error:
                // The tap reloads only when an error is recorded. Otherwise the error text is
                // ignored.
                if (loadError) {
                    loadError = false;
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
                break;
            case R.id.btn_information_share:
                // The popup is built on the first tap only. Its dismiss listener brings the window
                // back to full opacity.
                if (shareDialog == null) {
                    shareDialog = new SharePopup(this, this, 1,
                            new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DINGTALK});
                    shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });
                }
                // The current url, thumbnail and intro are set again on every show. The popup is
                // anchored to the bottom of detailLayout.
                shareDialog.setUrl(url).setThumb(bookImage).setTitle(intro)
                        .showAtLocation(detailLayout, Gravity.BOTTOM, 0, 0);
                setWindowAlpha(0.5f);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (shareDialog != null) {
            // Leaving the screen hides the popup's loading state if the popup exists.
            shareDialog.dismissLoading();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, the share SDK never receives the result of the app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the share popup is open and 1.0
     * after it is dismissed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
