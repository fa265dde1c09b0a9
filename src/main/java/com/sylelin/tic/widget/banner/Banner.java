/*
 * Shows a ViewPager of pictures with a translucent bar laid over its bottom, holding a title, a
 * page number and a row of dots. The setters only store settings. start() builds the adapter and
 * dots from the stored lists, picks which parts of the bar show from the style, fills the bar for
 * page 0 and posts the turn runnable on a main-thread handler. Every page selection, whether by a
 * swipe or by the timer, goes through showPage, which updates the bar. The runnable reposts
 * itself, so turning goes on until start() runs again or the view is detached.
 */
package com.sylelin.tic.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.widget.banner.listener.BannerClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures that turn by themselves every delay time, with a bar at the bottom showing, by the
 * style, the page's title, the page number and dots for the pages. Configure with the setters,
 * then start().
 */
public class Banner extends FrameLayout {

    /** Draws one banner picture. */
    public interface ImageLoader {
        void displayImage(Context context, Object path, ImageView imageView);
    }

    /** Styles: 0 nothing, 1 dots, 2 number, 3 title and number, 4 title and dots, 5 dots in the title bar. */
    private int bannerStyle = 1;
    /**
     * The gap between turns, in milliseconds, as used by postDelayed.
     */
    private int delayTime = 2000;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private BannerClickListener clickListener;

    private final ViewPager pager;
    private final LinearLayout bar;
    private final TextView titleView;
    private final TextView numberView;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves to the next page and wraps after the last one; with 3 images, item 2 goes to (2 + 1) %
     * 3 = 0. It then posts itself again for the next turn.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Replaces ViewPager's private mScroller field with a BannerScroller by reflection. If the
        // field can't be found or set, the exception is caught and the pager keeps its own
        // scroller.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new BannerScroller(context));
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own scrolling speed
        }
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(10), dp(4), dp(10), dp(4));
        // ARGB colour: black with partial alpha, so the picture shows through the bar.
        bar.setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 lets the title take all the room the number and dots leave, which
        // pushes them to the right end.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        bar.addView(numberView);
        dots = new LinearLayout(context);
        bar.addView(dots);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Ties the bar to the pager, so each newly selected page updates the title, number and
        // dots.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * Like the other setters, this only stores the value; it takes effect on the next start().
     */
    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void setOnBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows the images from the first and starts turning them. */
    public Banner start() {
        // Drops any pending turn first, so calling start() twice doesn't run two timers and turn
        // twice as fast.
        handler.removeCallbacks(turn);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position indexes images directly. imageLoader is called without a null check, so
                // it must be set before start().
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener may never be set; a tap then does nothing.
                        if (clickListener != null) {
                            clickListener.onBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds one 6dp dot per image with a 5dp left margin. Their colours are set in
        // showPage.
        dots.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(5);
            dots.addView(dot, params);
        }
        // Style to parts: 1 dots; 2 number; 3 title and number; 4 and 5 both title and dots, since
        // 5 passes the same checks as 4.
        titleView.setVisibility(bannerStyle >= 3 ? VISIBLE : GONE);
        numberView.setVisibility(bannerStyle == 2 || bannerStyle == 3 ? VISIBLE : GONE);
        dots.setVisibility(bannerStyle == 1 || bannerStyle >= 4 ? VISIBLE : GONE);
        // The whole bar is hidden for style 0, or when there are no images to describe.
        bar.setVisibility(bannerStyle == 0 || images.isEmpty() ? GONE : VISIBLE);
        // Fills the bar for the first page directly, so it is right before any page change
        // happens.
        showPage(0);
        // A single picture doesn't turn. This also keeps the modulo in turn from ever dividing by
        // zero.
        if (images.size() > 1) {
            handler.postDelayed(turn, delayTime);
        }
        return this;
    }

    private void showPage(int position) {
        // When there are fewer titles than images, the extra pages show an empty title.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        numberView.setText((position + 1) + "/" + images.size());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets its own new oval: white for the current page, half-transparent white
            // for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-posting turn, so the handler doesn't keep running it after the view has
        // gone.
        handler.removeCallbacks(turn);
    }

    private int dp(int value) {
        // Converts dp to pixels; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
