/*
 * Shows user tips in three ways: plain system toasts, a styled toast built from a layout, and an
 * in-window banner with a countdown added to an Activity's decor view. tips shows the styled toast
 * and posts a main-thread runnable that calls tips again with the stored text after 5000 ms, so
 * the toast repeats until hide removes the pending runnable. showWindowToast and removeWindowToast
 * share the reward_tips view id, which is how an existing banner is found and replaced; the
 * banner's own countdown later calls removeWindowToast.
 */
package com.elroro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elroro.android.App;
import com.elroro.android.R;
import com.elroro.android.widget.TipsTaskView;

/**
 * TipsUtils：
 */
public final class TipsUtils {
    private static final String TAG = TipsUtils.class.getSimpleName();
    private static volatile TipsUtils mInstance = null;

    public static TipsUtils getInstance() {
        if (mInstance == null) {
            synchronized (TipsUtils.class) {
                if (mInstance == null) {
                    mInstance = new TipsUtils();
                }
            }
        }
        return mInstance;
    }

    private String mTips;
    /**
     * Re-enters tips with the last stored text, which posts this runnable again; an empty text
     * ends the cycle.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (!TextUtils.isEmpty(mTips)) {
                tips(mTips);
            }
        }
    };
    /**
     * Bound to the main looper, so the runnable and the toasts it shows run on the UI thread
     * whichever thread called tips.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认
     *
     * @param ctx     Context
     * @param message CharSequence
     */
    private void showSysToast(Context ctx, CharSequence message) {
        Toast toast = Toast.makeText(ctx, null, Toast.LENGTH_LONG);
        toast.setText(message);
        toast.show();
    }

    public void hide() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void removeWindowToast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            // Looks up the banner by the id that showWindowToast assigns to it.
            View toast = root.findViewById(R.id.reward_tips);
            if (toast != null) {
                root.removeView(toast);
            }
        }
    }

    public void showCustomToast(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Built on the application context, so no Activity is needed.
        Toast toast = new Toast(App.getInstance().getContext());
        View view = View.inflate(App.getInstance().getContext(), R.layout.view_toast_layout, null);
        TextView text = view.findViewById(R.id.toast_text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centred, then shifted 90 dp down from the middle.
        toast.setGravity(Gravity.CENTER, 0, AdvUtils.getInstance().dpToPxInt(90));
        // The cast assumes toast_text sits directly in a FrameLayout in view_toast_layout; any
        // other parent type would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) text.getLayoutParams();
        int vPadding = AdvUtils.getInstance().dpToPxInt(16);
        int hPadding = AdvUtils.getInstance().dpToPxInt(24);
        layoutParams.setMargins(hPadding, vPadding, hPadding, vPadding);
        toast.getView().setBackgroundResource(R.drawable.bg_toast_style);
        text.setText(AdvUtils.getInstance().formatHtml(tips));
        toast.show();
    }

    public void showSysToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public void showSysToast(String message) {
        showSysToast(App.getInstance().getContext(), message);
    }

    public void showWindowToast(Activity activity, String tips) {
        Logger.d(TAG, "showWindowToast-->tips:" + tips + ",activity:" + activity);
        if (activity != null && !activity.isFinishing()) {
            removeWindowToast(activity);
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            // Reached only if a view with this id is still found after the removal, so a second
            // banner is never stacked on top of one.
            if (root.findViewById(R.id.reward_tips) != null) {
                return;
            }
            try {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TipsTaskView tipsView = new TipsTaskView(activity);
                tipsView.setText(tips);
                tipsView.setId(R.id.reward_tips);
                root.addView(tipsView, layoutParams);
                // Starts a 120-second countdown that removes the banner when it ends.
                tipsView.startDelayedTask(120);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the text for the repeating runnable, shows it now and schedules a repeat after 5000
     * ms in place of any repeat still pending.
     */
    public void tips(String tips) {
        mTips = tips;
        showCustomToast(tips);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 5000);
        }
    }
}
