/*
 * Manual test screen whose public View-taking methods each trigger one ad call through the
 * platform library: caching insert, reward and splash ads, showing banner and stream ads in
 * ExpressView slots, showing an insert, and playing a reward video. Ad codes are passed as empty
 * strings, and most listeners ignore their results. showSplash starts SplashActivity with the same
 * "id" extra that activity reads.
 */
package com.elroro.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elroro.android.R;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnPlayListener;
import com.platform.lib.listener.OnRewardVideoListener;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.PlayManager;
import com.platform.lib.manager.TableScreenManager;
import com.platform.lib.utils.Logger;
import com.platform.lib.widget.ExpressView;

public class TestActivity extends Activity {

    private static final String TAG = "TestActivity";

    /**
     * Methods taking a single View match the signature Android requires for onClick handlers
     * declared in layout XML.
     */
    public void cacheInsert(View view) {
        PlatformManager.getInstance().loadInsert("", null);
    }

    public void cacheReward(View view) {
        PlatformManager.getInstance().initReward(this, "", null);
    }

    public void cacheSplash(View view) {
        PlatformManager.getInstance().loadSplash("", null);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public float getScreenWidthDP() {
        return pxToDpInt(getScreenWidth());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }

    /**
     * Same rounding as AdvUtils.pxToDpInt: 1080 px at density 3.0 gives 360 + 0.5, truncated to
     * 360.
     */
    public int pxToDpInt(float pxValue) {
        float density = getResources().getDisplayMetrics().density;
        final float scale = density > 0 ? density : 1.0f;
        return (int) (pxValue / scale + 0.5f);
    }

    public void showBanner(View view) {
        ExpressView banner = findViewById(R.id.adv_banner);
        // The ad width is given in dp, derived from the screen width in pixels.
        banner.setAdWidth(getScreenWidthDP());
        banner.setAdType("3");
        banner.setAdCode("");
        banner.requst();
    }

    public void showInsert(View view) {
        TableScreenManager.getInstance().showInsert("", new OnPlayListener() {
            public void onClose(Result result) {
            }

            public void onError(int code, String codeString, String message) {
            }

        });
    }

    public void showReward(View view) {
        // Requests a reward video and shows it on this activity as soon as loading succeeds.
        PlatformManager.getInstance().loadRewardVideo("", new OnRewardVideoListener() {
            public void onClick(ATAdInfo entity) {
            }

            public void onClose() {
            }

            public void onError(int code, String codeString, String message) {
            }

            public void onRewardVerify() {
            }

            public void onShow(ATRewardVideoAd rewardVideoAd) {
            }

            public void onSuccess(ATRewardVideoAd rewardVideoAd) {
                rewardVideoAd.show(TestActivity.this);
            }
        });
        // Also starts a second playback through PlayManager right away, logging the ad code of the
        // result it closes with.
        PlayManager.getInstance().startVideo("", new OnPlayListener() {
            public void onClose(Result result) {
                if (result != null) {
                    Logger.d(TAG, "onClose-->status:" + result.getAd_code());
                }
            }

        });
    }

    public void showSplash(View view) {
        Intent intent = new Intent(this, SplashActivity.class);
        // SplashActivity reads this extra as the ad code it loads.
        intent.putExtra("id", "");
        startActivity(intent);
    }

    public void showStream(View view) {
        ExpressView stream = findViewById(R.id.adv_stream);
        stream.setAdWidth(getScreenWidthDP());
        stream.setAdType("1");
        stream.setAdCode("");
        stream.requst();
    }
}
