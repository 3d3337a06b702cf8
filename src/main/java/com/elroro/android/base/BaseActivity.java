/*
 * Hosts the Flutter UI and wires the app's channels into its engine. It also listens for
 * package-install broadcasts for as long as the activity lives. FlutterActivity calls
 * configureFlutterEngine during creation, and that is where the engine is published through App
 * and the three plugins are registered on it.
 */
package com.elroro.android.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elroro.android.App;
import com.elroro.android.BuildConfig;
import com.elroro.android.model.TaskReceiver;
import com.elroro.android.plugin.AdTaskPlugin;
import com.elroro.android.plugin.ChannelPlugin;
import com.elroro.android.plugin.ToponPlugin;
import com.elroro.android.utils.Logger;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class BaseActivity extends FlutterActivity {

    private TaskReceiver mReceiver;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Stored statically so other code can reach the engine through App.getFlutterEngine; each
        // newly configured activity replaces the previous value.
        App.setFlutterEngine(flutterEngine);
        ToponPlugin.getInstance().register(this, flutterEngine);
        new ChannelPlugin().register(flutterEngine);
        AdTaskPlugin.getInstance().register(flutterEngine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(BuildConfig.DEBUG);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        mReceiver = new TaskReceiver();
        registerReceiver(mReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
