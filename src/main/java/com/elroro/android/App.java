/*
 * Tracks when the whole app goes to the background and comes back, across all activities, and
 * keeps process-wide statics for the running instance and the FlutterEngine that BaseActivity
 * stores. Every activity start and stop adjusts one shared counter. When the counter falls to
 * zero, the time is stored. When it next rises to one, the elapsed time is saved for
 * getBackTimeMillis to read.
 */
package com.elroro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static App mInstance;
    private static FlutterEngine mFlutterEngine;
    /**
     * Activities currently started; zero means none is visible.
     */
    private int activityStartCount = 0;
    /**
     * Wall-clock time when the count last fell to zero or resetBackTime ran; zero means not yet
     * set.
     */
    private long backTime;
    private long backTimeMillis;

    public static FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static void setFlutterEngine(FlutterEngine flutterEngine) {
        mFlutterEngine = flutterEngine;
    }

    public long getBackTimeMillis() {
        return backTimeMillis;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Any newly created activity clears the last measured background duration, so it reads
        // zero until the next return.
        this.backTimeMillis = 0L;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activityStartCount++;
        // Only the step from zero to one started activity counts as a return; for example,
        // backTime 1000 and now 4000 give backTimeMillis 3000.
        if (this.activityStartCount == 1 && this.backTime > 0) {
            this.backTimeMillis = System.currentTimeMillis() - this.backTime;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activityStartCount--;
        if (this.activityStartCount == 0) {
            this.backTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registering itself means every activity's lifecycle feeds the counter above.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(this);
        this.backTime = 0L;
        this.backTimeMillis = 0L;
    }

    public void resetBackTime() {
        // Overwrites the stored background timestamp with the current time.
        this.backTime = System.currentTimeMillis();
    }
}
