/*
 * Popup of share targets: setupPopup shows and wires only the buttons for the platforms passed to
 * the constructor, and any tap goes through onClick to share and then closes the popup. share
 * checks the network, then uses shareMode to pick a path. In image mode it either hands the
 * platform to a caller's handler or shares the stored bitmap. In link mode it shares a link built
 * from url, thumb and title. Every share started here or through shareBitmap reports to the one
 * shareListener, which shows and closes the loading dialog and tells the optional result listener
 * how it ended. The content setters and listeners must be set before the user taps a platform.
 */
package com.sylelin.tic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.utils.KeyboardUtils;
import com.sylelin.tic.utils.ShareUtils;
import com.sylelin.tic.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

/**
 * describe: 分享弹出框
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private LoadingDialog loadingDialog;

    /**
     * 0 means share an image and 1 means share a link; any other value makes share do nothing
     * after the network check.
     */
    private int shareMode;
    private Bitmap bitmap;
    private String url;
    private String thumb;
    private String title;

    private ShareResultListener resultListener;
    /**
     * When set, this takes over image-mode sharing: share passes it only the chosen platform and
     * shares no bitmap itself, so the handler can prepare an image and then call shareBitmap.
     */
    private ShareMediaHandler mediaHandler;

    public SharePopup(Context context, Activity activity, int shareMode, SHARE_MEDIA[] medias) {
        this.activity = activity;
        this.shareMode = shareMode;
        setupPopup(context, medias);
    }

    /**
     * Only platforms among the six cases get a visible button with this popup as click listener;
     * others are skipped and a duplicate entry just repeats the same setup, so an empty array
     * leaves only the cancel button wired.
     */
    private void setupPopup(Context context, SHARE_MEDIA[] medias) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_share_popup, null, false);
        loadingDialog = new LoadingDialog(context);
        for (int i = 0; i < medias.length; i++) {
            switch (medias[i]) {
                case WEIXIN:                    // 微信好友
                    TextView weixin_friend = (TextView) rootView.findViewById(R.id.tv_pop_weixin_friends);
                    weixin_friend.setVisibility(View.VISIBLE);
                    weixin_friend.setOnClickListener(this);
                    break;
                case WEIXIN_CIRCLE:             // 朋友圈
                    TextView weixin_circle = (TextView) rootView.findViewById(R.id.tv_pop_weixin_circle);
                    weixin_circle.setVisibility(View.VISIBLE);
                    weixin_circle.setOnClickListener(this);
                    break;
                case SINA:                      // 新浪
                    TextView sina = (TextView) rootView.findViewById(R.id.tv_pop_xinlang);
                    sina.setVisibility(View.VISIBLE);
                    sina.setOnClickListener(this);
                    break;
                case QQ:                        // QQ好友
                    TextView qq = (TextView) rootView.findViewById(R.id.tv_pop_qq_friends);
                    qq.setVisibility(View.VISIBLE);
                    qq.setOnClickListener(this);
                    break;
                case QZONE:                     // QQ空间
                    TextView qzone = (TextView) rootView.findViewById(R.id.tv_pop_qq_qzone);
                    qzone.setVisibility(View.VISIBLE);
                    qzone.setOnClickListener(this);
                    break;
                case DINGTALK:                  // 钉钉
                    TextView dingding = (TextView) rootView.findViewById(R.id.tv_pop_dingding);
                    dingding.setVisibility(View.VISIBLE);
                    dingding.setOnClickListener(this);
                    break;
            }
        }

        // Cancel has no case in onClick, so tapping it falls straight through to dismiss.
        TextView cancel = (TextView) rootView.findViewById(R.id.tv_pop_cancel);
        cancel.setOnClickListener(this);

        setContentView(rootView);
        setOutsideTouchable(true);
        // Being focusable and touchable outside, with a background drawable set below, lets a
        // touch outside the popup close it.
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /**
     * The share call runs before dismiss, so the popup closes in every case: share started,
     * skipped for no network, or ignored for an unknown mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_weixin_friends:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_pop_weixin_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_pop_xinlang:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_pop_qq_friends:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_pop_qq_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_pop_dingding:
                share(SHARE_MEDIA.DINGTALK);
                break;
        }
        dismiss();
    }

    /**
     * Returns void, unlike the link setters, so it cannot be chained; the bitmap is read only in
     * mode 0 when no mediaHandler is set.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Each link setter returns this so calls can be chained; the values are read only in mode 1.
     */
    public SharePopup setUrl(String url) {
        this.url = url;
        return this;
    }

    public SharePopup setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public SharePopup setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 分享的入口
     *
     * @param share_media   要分享出去的平台
     */
    private void share(SHARE_MEDIA share_media) {
        // 无网络连接的状况
        if (!KeyboardUtils.isNetworkAvailable()) {
            // Returning here never reaches shareListener, so no loading dialog is shown and no
            // result callback fires.
            ToastUtils.showToast("无网络连接");
            return;
        }
        // shareMode 为 0 时分享图片，为 1 时分享链接
        switch (shareMode) {
            case 0:
                // With a handler, nothing is shared here and the loading dialog stays hidden until
                // the handler itself starts a share, for example through shareBitmap.
                if (null != mediaHandler) {
                    mediaHandler.onShareMedia(share_media);
                } else {
                    ShareUtils.getInstance().shareImage(bitmap, share_media, activity, shareListener);
                }
                break;
            case 1:
                // url, thumb and title go through as they are; any setter not called
                // leaves its value null.
                ShareUtils.getInstance().shareLink(url, share_media, thumb, title, activity, shareListener);
                break;
        }
    }

    /**
     * 分享指定的图片
     *
     * @param bitmap        要分享的 bitmap
     * @param share_media   要分享的平台
     */
    public void shareBitmap(Bitmap bitmap, SHARE_MEDIA share_media) {
        // Uses the same shareListener as share, so loading and result callbacks behave the same;
        // it ignores shareMode and skips the network check.
        ShareUtils.getInstance().shareImage(bitmap, share_media, activity, shareListener);
    }

    /**
     * 手动关闭 loading
     */
    public void dismissLoading() {
        // Closes the loading dialog only while it is showing, so a call at any other time does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(loadingDialog);
        }
    }

    /**
     * 分享事件的监听器
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The loading dialog opens when the share library reports a start, and each of the
            // other three callbacks closes it.
            SocializeUtils.safeShowDialog(loadingDialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            if (null != resultListener) {
                resultListener.onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            if (null != resultListener) {
                resultListener.onShareFailed();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel is reported as failure, so a result listener cannot tell a cancel from an
            // error.
            SocializeUtils.safeCloseDialog(loadingDialog);
            if (null != resultListener) {
                resultListener.onShareFailed();
            }
        }
    };

    public void setShareResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMediaHandler(ShareMediaHandler mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    /**
     * Implemented by callers who supply the image themselves in mode 0; it receives the platform
     * the user tapped.
     */
    public interface ShareMediaHandler {
        void onShareMedia(SHARE_MEDIA share_media);
    }

    /**
     * onShareSuccess comes only from onResult; onShareFailed comes from both onError and onCancel.
     */
    public interface ShareResultListener {
        void onShareSuccess();

        void onShareFailed();
    }

}
