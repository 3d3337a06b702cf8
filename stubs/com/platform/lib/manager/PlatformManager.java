/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnEventListener;
import com.platform.lib.listener.OnInitListener;
import com.platform.lib.listener.OnPlayListener;
import com.platform.lib.listener.OnRewardVideoListener;
import com.platform.lib.listener.OnSplashStatusListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the activity that ads show over, the event listener, and the ads preloaded, as
 * "type:code" (type "6" splash, "4" reward video, "2" interstitial).
 */
public class PlatformManager {
    private static PlatformManager mInstance;
    private final Set<String> loaded = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private Context context;
    private OnEventListener eventListener;
    private String siteId;

    public static synchronized PlatformManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformManager();
        }
        return mInstance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public String getSiteId() {
        return siteId;
    }

    public void initSdk(Context context, String appId, String appKey, String siteId, String channel, boolean debug, OnInitListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            listener.onError(-1, "app id or app key is empty");
            return;
        }
        this.siteId = siteId;
        listener.onSuccess(siteId);
    }

    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    public void loadSplash(String code, OnSplashStatusListener listener) {
        load("6", code);
    }

    public void initInsert(Activity activity, String code, OnPlayListener listener) {
        load("2", code);
    }

    public void loadInsert(String code, OnPlayListener listener) {
        load("2", code);
    }

    public void initReward(Activity activity, String code, OnRewardVideoListener listener) {
        load("4", code);
    }

    /** Preloads a reward video; a listener hears onSuccess with the ad, which its show() puts on screen. */
    public void loadRewardVideo(String code, OnRewardVideoListener listener) {
        load("4", code);
        if (listener == null) return;
        ShowingAd ad = new ShowingAd("", "4", code) {
            protected void onShow() {
                loaded.remove(key("4", code));
                listener.onShow(video);
            }

            protected void onClick(ATAdInfo info) {
                listener.onClick(info);
            }

            protected void onError(int errorCode, String message) {
                listener.onError(errorCode, String.valueOf(errorCode), message);
            }

            protected void onClose(Result result) {
                listener.onRewardVerify();
                listener.onClose();
            }
        };
        ad.video = new ATRewardVideoAd(ad);
        listener.onSuccess(ad.video);
    }

    public boolean isLoaded(String type, String code) {
        return loaded.contains(key(type, code));
    }

    /** Loads an ad to show now, taking the preloaded one of that code if there is one. */
    public void loadToShow(String position, String type, String code) {
        loaded.remove(key(type, code));
        report(position, type, code, "load", 0, "");
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    String getText(int type) {
        return eventListener == null ? null : eventListener.getText(type);
    }

    void report(String position, String type, String code, String status, int error, String message) {
        if (eventListener != null) {
            eventListener.onEvent(position, type, code, status, error, message);
        }
    }

    private void load(String type, String code) {
        loaded.add(key(type, code));
        report("", type, code, "load", 0, "");
    }

    private static String key(String type, String code) {
        return type + ":" + code;
    }
}
