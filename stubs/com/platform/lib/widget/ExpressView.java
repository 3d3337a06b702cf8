/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnExpressAdListener;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.ShowingAd;

/**
 * A banner ("3") or stream ("1") ad: a plain placeholder at the width asked for, in dp, 640:100
 * for a banner and 16:9 for a stream.
 */
public class ExpressView extends FrameLayout {
    private float adWidth;
    private String adType;
    private String adCode;
    private OnExpressAdListener listener;
    private ShowingAd ad;

    public ExpressView(Context context) {
        super(context);
    }

    public ExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setOnExpressAdListener(OnExpressAdListener listener) {
        this.listener = listener;
    }

    public void requst() {
        destroy();
        boolean banner = "3".equals(adType);
        int width = (int) adWidth;
        int height = banner ? width * 100 / 640 : width * 9 / 16;
        PlatformManager.getInstance().loadToShow("", adType, adCode);
        View placeholder = new View(getContext());
        placeholder.setBackgroundColor(banner ? Color.rgb(30, 136, 229) : Color.rgb(67, 160, 71));
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams((int) (width * density + 0.5f), (int) (height * density + 0.5f)));
        if (listener != null) listener.onSuccess();
        ad = new ShowingAd("", adType, adCode) {
            protected void onShow() {
                if (listener != null) listener.onShow();
            }

            protected void onClick(ATAdInfo info) {
                if (listener != null) listener.onClick();
            }

            protected void onError(int errorCode, String message) {
                removeAllViews();
                if (listener != null) listener.onError(errorCode, message, "");
            }

            protected void onClose(Result result) {
                removeAllViews();
                if (listener != null) listener.onClose();
            }
        };
        ad.show();
        if (listener != null) listener.onAdViewHeight(width, height);
    }

    public void destroy() {
        if (ad != null) {
            ad.end();
            ad = null;
        }
        removeAllViews();
    }
}
