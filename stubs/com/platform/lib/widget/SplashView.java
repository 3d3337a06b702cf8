/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnSplashStatusListener;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.ShowingAd;

/** Shows a splash ad as a plain coloured screen that closes by itself after a countdown. */
public class SplashView extends FrameLayout {
    public static final long COUNTDOWN_MILLIS = 3000;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadSplashAd(String code, OnSplashStatusListener listener) {
        PlatformManager.getInstance().loadToShow("", "6", code);
        ShowingAd ad = new ShowingAd("", "6", code) {
            protected void onShow() {
                setBackgroundColor(Color.rgb(255, 152, 0));
                listener.onShow();
            }

            protected void onClick(ATAdInfo info) {
                listener.onClick();
            }

            protected void onError(int errorCode, String message) {
                listener.onError(errorCode, message, "");
            }

            protected void onClose(Result result) {
                listener.onClose();
            }
        };
        ad.show();
        postDelayed(() -> ad.close(""), COUNTDOWN_MILLIS);
    }
}
