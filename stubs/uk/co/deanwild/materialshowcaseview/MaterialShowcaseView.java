/*
 * Builds a full-window hint that MaterialShowcaseSequence adds to the activity's decor view
 * through show() and takes off through dismiss(), which calls the sequence's listener only while
 * the hint is still attached, so a second dismiss does nothing. onLayout and onDraw each work out
 * the target's bounds relative to this view, so the hole and the content follow the target. With
 * no target, or one not shown, the content is centred and the mask has no hole. The content sits
 * 8dp below a hole whose centre is in the upper half, and otherwise 8dp above it, kept within the
 * view's height. Every touch is consumed, so the views under the hint get none.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for materialshowcaseview's MaterialShowcaseView (the library is not served here): a
 * first-run hint laid over the whole window. It masks the screen in its colour but for a hole
 * over the target view (round, or a rectangle), and shows the given content layout, the content
 * text and a "知道了" button next to the hole. The button dismisses it, and so does a tap anywhere
 * when dismissOnTouch is set. Its singleUse id is what MaterialShowcaseSequence remembers.
 */
public class MaterialShowcaseView extends FrameLayout {

    interface DismissListener {
        void onDismissed(MaterialShowcaseView view);
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout content;
    private final TextView contentText;
    private View target;
    private boolean rectangle;
    private boolean fullWidth;
    private boolean dismissOnTouch;
    private String singleUseId;
    private DismissListener dismissListener;

    private MaterialShowcaseView(Context context, int contentLayout) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(0xDD000000);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        LayoutInflater.from(context).inflate(contentLayout, content, true);
        contentText = new TextView(context);
        contentText.setTextColor(0xFFFFFFFF);
        contentText.setTextSize(16);
        contentText.setGravity(Gravity.CENTER);
        content.addView(contentText);
        Button button = new Button(context);
        button.setText("知道了");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    String getSingleUseId() {
        return singleUseId;
    }

    void show(Activity activity, DismissListener listener) {
        dismissListener = listener;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismissed(this);
            }
        }
    }

    /** The target's bounds in this view, or null without a shown target. */
    private RectF targetBounds() {
        if (target == null || !target.isShown()) {
            return null;
        }
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        float left = its[0] - mine[0];
        float top = its[1] - mine[1];
        return new RectF(fullWidth ? 0 : left, top, fullWidth ? getWidth() : left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF hole = targetBounds();
        float y;
        if (hole == null) {
            y = (getHeight() - content.getHeight()) / 2f;
        } else if (hole.centerY() < getHeight() / 2f) {
            y = hole.bottom + dp(8);
        } else {
            y = hole.top - dp(8) - content.getHeight();
        }
        content.setY(Math.max(0, Math.min(y, getHeight() - content.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        RectF hole = targetBounds();
        if (hole != null) {
            if (rectangle) {
                mask.addRect(hole, Path.Direction.CW);
            } else {
                mask.addCircle(hole.centerX(), hole.centerY(),
                        (float) Math.hypot(hole.width(), hole.height()) / 2 + dp(4), Path.Direction.CW);
            }
        }
        canvas.drawPath(mask, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hint covers the screen: touches reach nothing under it.
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        /** contentLayout: the layout shown beside the hole, above the content text. */
        public Builder(Activity activity, int contentLayout) {
            view = new MaterialShowcaseView(activity, contentLayout);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        /** fullWidth: the hole spans the whole width at the target's height. */
        public Builder withRectangleShape(boolean fullWidth) {
            view.rectangle = true;
            view.fullWidth = fullWidth;
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskPaint.setColor(colour);
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
