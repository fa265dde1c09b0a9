package com.sylelin.tic.widget.banner.listener;

/**
 * A tap on a banner picture; position indexes the images given to Banner.setImages.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
