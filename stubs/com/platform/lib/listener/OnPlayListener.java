/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.platform.lib.bean.Result;

/** Hears a reward video or interstitial from load to close; callers override what they need. */
public class OnPlayListener {
    public void onSuccess(ATRewardVideoAd entity) {
    }

    public void openActivity(Activity activity) {
    }

    public void onShow(ATRewardVideoAd entity) {
    }

    public void onClick(ATAdInfo entity) {
    }

    public void onError(int code, String err, String detail) {
    }

    public void onRewardVerify() {
    }

    public void closeActivity(Activity activity) {
    }

    public void onClose(Result result) {
    }
}
