package com.ixnevex.banner.listener;

/**
 * Tap on a banner page.
 */
public interface OnBannerListener {
    /**
     * @param position index of the tapped image in the list given to setImages
     */
    void OnBannerClick(int position);
}
