/*
 * Version-update dialog in two stages: first it shows the update text and a button labelled for
 * update or install. Tapping the button passes installMode to the click listener, then either
 * closes the dialog in install mode or swaps to the progress layout. Download progress arrives as
 * messages on the handler from getProgressHandler, and each message's arg1 is drawn as a
 * percentage. Without a listener the button does nothing.
 */
package com.sylelin.tic.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;

/**
 * describe: 版本更新弹框
 */
public class UpdateDialog extends Dialog {

    private LinearLayout beforeLayout;      // 下载前
    private LinearLayout afterLayout;       // 下载后
    private TextView contentView;           // 版本更新的内容
    private ProgressLineView progressBar;   // 下载进度条
    private TextView progressText;          // 下载进度
    private TextView actionButton;          // 立即更新/安装
    private ImageView cancelButton;         // 关闭弹框

    public UpdateClickListener clickListener;     // “立即更新”点击事件监听器

    /**
     * Built with no Looper argument, so it runs on the thread that creates the dialog and other
     * threads can send it progress. It ignores what and reads arg1 as a percent, so arg1 45 shows
     * "45%". The views it uses are assigned in onCreate, so messages must come after that.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg1;
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    };

    private boolean installMode;
    private String content;

    public UpdateDialog(@NonNull Context context, boolean installMode, String content) {
        super(context, R.style.DialogStyle);
        this.installMode = installMode;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);

        // A touch outside the dialog won't close it, but the back key still will.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        beforeLayout = (LinearLayout) findViewById(R.id.ll_update_before);
        afterLayout = (LinearLayout) findViewById(R.id.ll_update_after);
        
        contentView = (TextView) findViewById(R.id.tv_update_content);
        // 设置滚动
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The movement method set just above lets long update text scroll inside the view.
        contentView.setText(content);
        // 下载进度设置
        progressText = (TextView) findViewById(R.id.tv_update_progress);
        progressBar = (ProgressLineView) findViewById(R.id.pb_version_update);
        // 取消按钮
        cancelButton = (ImageView) findViewById(R.id.iv_update_cancel);
        // 立即更新/安装
        actionButton = (TextView) findViewById(R.id.tv_version_update);
        // The same installMode flag chooses this label and, on click, whether to dismiss or show
        // progress.
        if (installMode) {
            actionButton.setText(R.string.come_on_install);
        } else {
            actionButton.setText(R.string.come_on_update);
        }


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap leaves the layout unchanged.
                if (clickListener != null) {
                    clickListener.onAction(installMode);
                    if (installMode) {
                        dismiss();
                    } else {
                        // Hides the pre-download layout and shows the one that holds the progress
                        // bar and text.
                        beforeLayout.setVisibility(View.GONE);
                        afterLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes only pending messages whose what is 1; messages sent with any other code are
        // still delivered after the dialog leaves its window.
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
    }

    public Handler getProgressHandler() {
        return progressHandler;
    }

    public void setClickListener(UpdateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UpdateClickListener {
        void onAction(boolean install);
    }

}
