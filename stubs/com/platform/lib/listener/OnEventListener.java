/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

public interface OnEventListener {
    void onEvent(String adPosition, String adType, String adCode, String adStatus, int error, String msg);

    /** Text the platform shows; 13 is the text shown while a reward video loads. */
    String getText(int type);
}
