/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.platform.lib.listener.OnPlayListener;

/** Plays reward videos. */
public class PlayManager {
    private static PlayManager mInstance;

    public static synchronized PlayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlayManager();
        }
        return mInstance;
    }

    public void startVideo(String code, OnPlayListener listener) {
        startVideo(code, "", false, listener);
    }

    public void startVideo(String code, String scene, boolean isCache, OnPlayListener listener) {
        PlatformManager manager = PlatformManager.getInstance();
        String loading = manager.getText(13);
        if (!TextUtils.isEmpty(loading)) {
            Toast.makeText(manager.getContext(), loading, Toast.LENGTH_SHORT).show();
        }
        new PlayAd(scene, "4", code, listener).start();
    }
}
