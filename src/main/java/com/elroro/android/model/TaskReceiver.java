/*
 * Listens for package broadcasts. On PACKAGE_ADDED it records the new package name in TaskManager,
 * resets the app's back time and reports event "11" through AdTaskPlugin. Intents with no action,
 * no data or an empty scheme-specific part are ignored before the action is checked.
 */
package com.elroro.android.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elroro.android.App;
import com.elroro.android.plugin.AdTaskPlugin;
import com.elroro.android.utils.Logger;

public class TaskReceiver extends BroadcastReceiver {

    public static final String TAG = "MammonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (TextUtils.isEmpty(intent.getAction())) return;
        String action = intent.getAction();
        Logger.d(TAG, "onReceive-->action:" + action);
        if (intent.getData() == null) return;
        if (TextUtils.isEmpty(intent.getData().getSchemeSpecificPart()))
            return;
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            // For a package: URI, the scheme-specific part is the package name itself.
            String adInfoPackageName = intent.getData().getSchemeSpecificPart();
            Logger.e(TAG, "--------已安装--------" + adInfoPackageName);
            TaskManager.getInstance().setAddInstallAppName(adInfoPackageName);
            App.getInstance().resetBackTime();
            AdTaskPlugin.getInstance().reportEvent("11");
        }
    }
}
