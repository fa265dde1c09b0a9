/*
 * Shows a share sheet anchored to the bottom and as wide as the screen, whose channel buttons
 * report a CHANNEL_* code to a delegate set by the caller and then close the dialog. The caller
 * creates the dialog, calls setDelegate, then shows it. onCreate inflates the layout and gives the
 * root and the cancel button a dismiss handler. It gives each of the four channel buttons a
 * share-then-dismiss handler, and finally sizes and positions the window.
 */
package com.sylelin.tic.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.util.LogUtil;

public class ShareMenuDialog extends AppCompatDialog {

    // 监听接口
    public interface ShareMenuDialogProtocol{
        /**
         * 点击分享渠道时回调，channel 为 CHANNEL_* 之一
         */
        void share(int channel);
    }
    /**
     * Channel codes passed to share(); each share button maps to exactly one of these four values.
     */
    public static final int CHANNEL_QQ = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_WEIBO = 2;
    public static final int CHANNEL_CYCLE = 3;

    private static String tag = LogUtil.makeLogTag(ShareMenuDialog.class);
    /**
     * Receiver of share taps; it must be set before any share button is clicked, as the click
     * handlers call it without a null check.
     */
    private ShareMenuDialogProtocol delegate;

    public ShareMenuDialog(Context context) {
        super(context);
    }

    public ShareMenuDialog(Context context, int theme) {
        super(context,theme);
    }

    protected ShareMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setDelegate(ShareMenuDialogProtocol delegate){
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_share_menu);

        // Clicks on the root layout that no clickable child consumes just close the dialog.
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        assert rl_root != null;
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.dismiss();
            }
        });

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        assert btn_cancel != null;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.dismiss();
            }
        });


        // Each share handler calls the delegate first and dismisses afterwards, so the delegate
        // runs while the dialog is still showing.
        ImageButton ib_share_cycle = (ImageButton) findViewById(R.id.ib_share_cycle);
        assert ib_share_cycle != null;
        ib_share_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.delegate.share(ShareMenuDialog.CHANNEL_CYCLE);
                ShareMenuDialog.this.dismiss();
            }
        });

        ImageButton ib_share_qq = (ImageButton) findViewById(R.id.ib_share_qq);
        assert ib_share_qq != null;
        ib_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.delegate.share(ShareMenuDialog.CHANNEL_QQ);
                ShareMenuDialog.this.dismiss();
            }
        });

        ImageButton ib_share_webo = (ImageButton) findViewById(R.id.ib_share_webo);
        assert ib_share_webo != null;
        ib_share_webo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.delegate.share(ShareMenuDialog.CHANNEL_WEIBO);
                ShareMenuDialog.this.dismiss();
            }
        });

        ImageButton ib_share_wechat = (ImageButton) findViewById(R.id.ib_share_wechat);
        assert ib_share_wechat != null;
        ib_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenuDialog.this.delegate.share(ShareMenuDialog.CHANNEL_WECHAT);
                ShareMenuDialog.this.dismiss();
            }
        });


        // Window setup comes after setContentView: the window is pinned to the bottom with the
        // AnimBottom style, and its default background is made transparent so only the layout's
        // own drawing shows.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = new Point();
        // The width is set to the display's full pixel width, e.g. 1080 on a 1080x1920 screen, and
        // setAttributes is needed for the changed params to take effect.
        window.getWindowManager().getDefaultDisplay().getSize(point);
        lp.width = point.x;
        window.setAttributes(lp);
    }
}
