/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

public interface OnExpressAdListener {
    void onSuccess();

    void onShow();

    void onAdViewHeight(int width, int height);

    void onClick();

    void onClose();

    void onError(int code, String message, String extra);
}
