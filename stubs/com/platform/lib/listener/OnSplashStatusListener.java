/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

public interface OnSplashStatusListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(int code, String message, String detail);
}
