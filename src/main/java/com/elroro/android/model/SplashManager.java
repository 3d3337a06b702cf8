/*
 * Keeps one app-wide listener and relays each ad callback to it. startScreen stores the caller's
 * listener and then launches SplashActivity in a new task, passing the placement id as the "id"
 * extra. That listener field is the only shared state, so a later startScreen or
 * setAdPlayerListener replaces the earlier caller. onClose clears it, so a close is the last
 * callback a listener receives unless it is set again.
 */
package com.elroro.android.model;

import android.content.Context;
import android.content.Intent;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elroro.android.App;
import com.elroro.android.widget.SplashActivity;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnPlayListener;

/**
 * @description 开屏广告
 */
public class SplashManager extends OnPlayListener {

    /**
     * volatile together with the double-checked lock in getInstance makes other threads see a
     * fully built instance.
     */
    private static volatile SplashManager mInstance;
    private OnPlayListener mListener;

    public static SplashManager getInstance() {
        if (mInstance == null) {
            synchronized (SplashManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onClick(ATAdInfo entity) {
        // Reading the field once into a local means a clear between the null check and the call
        // cannot make the call hit null; the other forwarding methods follow the same pattern.
        OnPlayListener listener = mListener;
        if (listener != null) {
            listener.onClick(entity);
        }
    }

    @Override
    public void onClose(Result entity) {
        OnPlayListener listener = mListener;
        // The field is cleared before forwarding, so a listener set from inside the callback's
        // onClose stays in place rather than being wiped afterwards.
        mListener = null;
        if (listener != null) {
            listener.onClose(entity);
        }
    }

    @Override
    public void onError(int code, String err, String detail) {
        OnPlayListener listener = mListener;
        if (listener != null) {
            listener.onError(code, err, detail);
        }
    }

    @Override
    public void onRewardVerify() {
        OnPlayListener listener = mListener;
        if (listener != null) {
            listener.onRewardVerify();
        }
    }

    @Override
    public void onShow(ATRewardVideoAd entity) {
        OnPlayListener listener = mListener;
        if (listener != null) {
            listener.onShow(entity);
        }
    }

    @Override
    public void onSuccess(ATRewardVideoAd entity) {
        OnPlayListener listener = mListener;
        if (listener != null) {
            listener.onSuccess(entity);
        }
    }

    public void setAdPlayerListener(OnPlayListener listener) {
        mListener = listener;
    }

    public void startScreen(String placementId,  OnPlayListener listener) {
        startScreen(placementId,"9",listener);
    }

    public void startScreen(String placementId ,String scene,  OnPlayListener listener) {
        mListener = listener;
        Context context = App.getInstance().getContext();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("id",placementId);
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as the application context used here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
