/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.manager;

import com.platform.lib.listener.OnPlayListener;

/** Shows interstitials. */
public class TableScreenManager {
    private static TableScreenManager mInstance;

    public static synchronized TableScreenManager getInstance() {
        if (mInstance == null) {
            mInstance = new TableScreenManager();
        }
        return mInstance;
    }

    public void showInsert(String code, OnPlayListener listener) {
        showInsert(code, false, listener);
    }

    public void showInsert(String code, boolean isCache, OnPlayListener listener) {
        new PlayAd("", "2", code, listener).start();
    }
}
