/*
 * Full-screen host for a splash ad whose code arrives in the intent extra "id". It registers
 * itself as the SplashView's status listener: onShow and onClick record that the ad appeared and
 * was clicked, and onClose or onError end the activity. finish reports to SplashManager either a
 * Result carrying the ad code and click flag, or null when the ad never showed. The back key is
 * consumed, so the ad cannot be left that way.
 */
package com.elroro.android.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elroro.android.R;
import com.elroro.android.model.SplashManager;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnSplashStatusListener;
import com.platform.lib.widget.SplashView;

public class SplashActivity extends Activity implements OnSplashStatusListener {
    private boolean success = false;
    private boolean isClick = false;
    private String mId;

    public void finish() {
        super.finish();
        // Zero resources turn off the closing animation.
        overridePendingTransition(0, 0);
        if (success) {
            Result result = new Result();
            result.setAd_code(mId);
            result.setIs_click(isClick ? "1" : "0");
            SplashManager.getInstance().onClose(result);
        } else {
            SplashManager.getInstance().onClose(null);
        }
    }

    /**
     * Empty, so back never closes this activity.
     */
    public void onBackPressed() {

    }

    public void onClick() {
        isClick = true;
    }

    public void onClose() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT the status bar is made translucent; on LOLLIPOP and later the next block
            // clears that flag again, lays content out under the bars and paints the status bar
            // transparent.
            setTranslucentStatus(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        SplashView splashView = findViewById(R.id.splash_view);
        mId = getIntent().getStringExtra("id");
        splashView.loadSplashAd(mId, this);
    }

    public void onError(int code, String message, String response_deatil) {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is consumed here; repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onShow() {
        success = true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
