/* Stand-in for the AnyThink ad SDK: no network, no real ads. */
package com.anythink.rewardvideo.api;

import android.app.Activity;

import com.anythink.china.api.ATAppDownloadListener;
import com.platform.lib.manager.ShowingAd;

/** A loaded reward video; show() puts it on screen. */
public class ATRewardVideoAd {
    private final ShowingAd ad;
    private ATAppDownloadListener downloadListener;

    public ATRewardVideoAd(ShowingAd ad) {
        this.ad = ad;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public ATAppDownloadListener getAdDownloadListener() {
        return downloadListener;
    }

    public void show(Activity activity) {
        ad.show();
    }
}
