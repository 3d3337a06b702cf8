/*
 * Launching MainActivity as the launcher registers the three method channels and the native and
 * banner view factories, and hands the activity to PlatformManager. It also starts listening for
 * package installs, which reach Dart as event_type 11 on task.method.
 */
package com.elroro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.platform.lib.manager.PlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRegistersThePluginsAndHearsPackagesAdded() {
        MainActivity activity = Dart.start().get();
        DartExecutor dart = Dart.executor();
        for (String channel : new String[]{"topon.method", "channel.method", "task.method"}) {
            assertFalse(channel, dart.call(channel, "none", null).notImplemented);
        }
        PlatformViewRegistry views = App.getFlutterEngine().getPlatformViewsController().getRegistry();
        assertTrue(views.hasFactory("topon.native.view"));
        assertTrue(views.hasFactory("topon.banner.view"));
        assertSame(activity, PlatformManager.getInstance().getActivity());

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // The broadcast is delivered only when the main looper runs, so it must idle before
        // reading what Dart heard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("event_type 11"), Dart.heard("task.method"));
    }
}
