/*
 * Shows a picture loaded into a GraffitiView, an ImageView that keeps each finger stroke as a Path
 * and repaints all of them over the picture on every draw. Undo drops the newest Path. Share
 * captures the whole layout that holds the view as a bitmap, hands it to a SharePopup and dims the
 * window until the popup closes. The popup is built once and then reused, so each later share only
 * swaps in a fresh capture.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylelin.tic.R;
import com.sylelin.tic.utils.FileUtils;
import com.sylelin.tic.utils.glide.GlideUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.SharePopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦分享: the bill picture at the extra "pic"; a finger draws over it (to cover what should not be
 * shown), 撤销 takes the last stroke back, and 分享 shares the picture as drawn.
 */
public class GraffitiActivity extends Activity implements View.OnClickListener {

    private LinearLayout graffitiLayout;
    private GraffitiView graffitiView;
    private SharePopup sharePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffiti);

        CustomTitleView titleView = findViewById(R.id.title_graffiti);
        titleView.setTitle(R.string.graffiti);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        graffitiLayout = findViewById(R.id.ll_graffiti);
        graffitiView = new GraffitiView(this);
        // FIT_CENTER scales the whole picture into the view and keeps its aspect ratio, leaving
        // empty bands where the picture's shape differs from the view's.
        graffitiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        graffitiLayout.addView(graffitiView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        GlideUtils.loadDefault(this, getIntent().getStringExtra("pic"), graffitiView);

        findViewById(R.id.tv_graffiti_undo).setOnClickListener(this);
        findViewById(R.id.tv_graffiti_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_graffiti_undo:
                graffitiView.undo();
                break;
            case R.id.tv_graffiti_share:
                // The popup is built on the first share only. Its dismiss listener restores full
                // opacity, undoing the 0.5 alpha set each time it is shown.
                if (sharePopup == null) {
                    sharePopup = new SharePopup(this, this, 0,
                            new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.DINGTALK});
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });
                }
                // The picture as drawn at the time of sharing.
                sharePopup.setBitmap(FileUtils.captureView(graffitiLayout));
                sharePopup.showAtLocation(graffitiLayout, Gravity.BOTTOM, 0, 0);
                setWindowAlpha(0.5f);
                break;
        }
    }

    /**
     * Sets the alpha of the whole window: 1.0 is opaque and 0.5 is half see-through behind the
     * popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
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
    }

    /** The picture with the strokes drawn over it. */
    static class GraffitiView extends ImageView {
        /**
         * Strokes are kept in the order they were drawn. The last one is the stroke still being
         * extended and the one undo removes.
         */
        private final List<Path> strokes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GraffitiView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Converts the width from density-independent units to pixels, so 12 at a density of
            // 2.0 gives 24 px.
            paint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
        }

        void undo() {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                invalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new Path at the touch point and ACTION_MOVE extends the newest
            // one, so each gesture from down to up becomes one stroke. Up and cancel add nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Path stroke = new Path();
                    stroke.moveTo(event.getX(), event.getY());
                    strokes.add(stroke);
                    break;
                case MotionEvent.ACTION_MOVE:
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the move events that
            // follow the down event.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // ImageView draws the picture first and then every stroke goes on top in order, so
            // later strokes cover earlier ones.
            super.onDraw(canvas);
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, paint);
            }
        }
    }
}
