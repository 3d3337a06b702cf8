/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

public interface OnInitListener {
    void onError(int code, String msg);

    void onSuccess(String data);
}
