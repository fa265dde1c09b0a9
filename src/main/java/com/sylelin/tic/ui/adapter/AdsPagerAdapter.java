/*
 * Feeds a ViewPager an endless ad carousel. It reports an effectively unlimited page count, and
 * instantiateItem maps each page position onto the image array by modulo, so swiping in either
 * direction keeps cycling through the same drawables. Each page is inflated fresh and added to the
 * container, and destroyItem removes it again. isViewFromObject pairs a page with the view itself,
 * because that view is what instantiateItem returns. No pager state is saved or restored.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylelin.tic.R;

public class AdsPagerAdapter extends PagerAdapter {
    private int[] imageResIds;
    private Context context;
    private LayoutInflater inflater;

    public AdsPagerAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getCount() {

        //把page的数量设置为int的最大值，所以可以一直往前往后滑动
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false leaves the page unattached, so the explicit addView
        // below is the only place it joins the container.
        View view = inflater.inflate(R.layout.home_ads_view, container, false);
        ImageView adsIv = (ImageView) view.findViewById(R.id.ads_view);
        adsIv.setScaleType(ImageView.ScaleType.FIT_XY);

        //区间的结果为[0,imageResIds.length -1]
        int imagePosition = position % imageResIds.length;
        // Example: with three images, position 7 gives 7 % 3 = 1, the second drawable. The array
        // must hold at least one id, because a zero length makes the modulo throw
        // ArithmeticException.
        adsIv.setBackgroundResource(imageResIds[imagePosition]);
        // destroyItem removes the page by reference, so the child index used here does not affect
        // removal.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The key object is the page view itself, so comparing the two directly is enough.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {

        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }

}
