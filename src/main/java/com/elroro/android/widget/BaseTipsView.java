/*
 * Base for banner views that inflate a subclass-chosen layout into themselves and can count down
 * and remove themselves from their Activity's window. The styling setters are empty hooks for
 * subclasses. startDelayedTask runs a per-second timer that writes the remaining seconds into the
 * window_delayed view and, on finish, asks TipsUtils to remove the banner; detaching the view
 * cancels the timer.
 */
package com.elroro.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elroro.android.R;
import com.elroro.android.utils.AdvUtils;
import com.elroro.android.utils.TipsUtils;

import java.util.Locale;

public abstract class BaseTipsView extends FrameLayout {
    private CountDownTimer mCountDownTimer;
    private TextView mDelayedText;

    protected abstract int getLayoutId();

    public BaseTipsView(Context context) {
        this(context, null);
    }

    public BaseTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from this constructor, before subclass fields are initialised, so
        // overrides must not rely on them.
        View.inflate(context, getLayoutId(), this);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public void setBackGroundColor(int color) {
    }

    public void setText(String text) {
    }

    public void setText(String text, String text2) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float dpValue) {
    }

    public void setViewHeight(int height) {
    }

    public void startDelayedTask(int second) {
        if (second > 0) {
            // No countdown starts when the layout lacks a window_delayed view, so such a banner is
            // not removed automatically.
            if (findViewById(R.id.window_delayed) != null) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                mDelayedText = findViewById(R.id.window_delayed);
                // The extra 500 ms makes the first tick read whole seconds: for 120, the first
                // tick sees about 120500 ms, shown as (120秒), where 120000 would already floor to
                // 119.
                mCountDownTimer = new CountDownTimer(second * 1000 + 500, 1000L) {
                    public void onFinish() {
                        TipsUtils.getInstance().removeWindowToast(AdvUtils.getInstance().getActivity(getContext()));
                    }

                    public void onTick(long millisUntilFinished) {
                        if (mDelayedText != null) {
                            millisUntilFinished /= 1000;
                            mDelayedText.setText(String.format(Locale.CHINESE, "(%d秒)", millisUntilFinished));
                        }
                    }

                };
                mCountDownTimer.start();
            }
        }
    }
}
