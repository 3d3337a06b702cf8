/*
 * Main screen: after the base class runs its setup, the activity hands itself to PlatformManager.
 */
package com.elroro.android;

import android.os.Bundle;

import com.elroro.android.base.BaseActivity;
import com.platform.lib.manager.PlatformManager;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformManager.getInstance().setActivity(this);
    }
}
