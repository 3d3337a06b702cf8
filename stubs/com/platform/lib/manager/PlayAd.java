/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnPlayListener;

/** A reward video ("4") or interstitial ("2") that loads and shows over the platform's activity. */
class PlayAd extends ShowingAd {
    private final OnPlayListener listener;
    private Activity activity;

    PlayAd(String position, String type, String code, OnPlayListener listener) {
        super(position, type, code);
        this.listener = listener;
        if ("4".equals(type)) {
            video = new ATRewardVideoAd(this);
        }
    }

    void start() {
        PlatformManager manager = PlatformManager.getInstance();
        manager.post(() -> {
            manager.loadToShow(position, type, code);
            if (video != null) {
                listener.onSuccess(video);
            }
            activity = manager.getActivity();
            listener.openActivity(activity);
            show();
        });
    }

    protected void onShow() {
        listener.onShow(video);
    }

    protected void onClick(ATAdInfo info) {
        listener.onClick(info);
    }

    protected void onError(int errorCode, String message) {
        listener.onError(errorCode, message, "");
    }

    protected void onClose(Result result) {
        if (video != null) {
            listener.onRewardVerify();
        }
        listener.closeActivity(activity);
        listener.onClose(result);
    }
}
