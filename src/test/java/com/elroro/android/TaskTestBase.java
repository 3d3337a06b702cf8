/*
 * Shared setup for the reward-task tests: each test gets fresh AdTaskPlugin and TaskManager
 * singletons, a launched MainActivity with its controller, the engine's Dart executor and the App.
 * Helpers wrap queryStatus on task.method: event 1 reads the status and event 2 plays the reward
 * video. apk and install put a real game APK on disk and then install it on the shadow package
 * manager.
 */
package com.elroro.android;

import static com.elroro.android.Dart.args;
import static com.elroro.android.Dart.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.elroro.android.model.TaskManager;
import com.elroro.android.plugin.AdTaskPlugin;
import com.platform.lib.manager.ShowingAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Starts the app for the reward task, whose TaskManager takes its folders from the first App it sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class TaskTestBase {
    static final String TASK = "task.method";
    static final String GAME = "com.example.game";
    ActivityController<MainActivity> main;
    DartExecutor dart;
    App app;

    @Before
    public void start() throws ReflectiveOperationException {
        // Both singletons are reset before Dart.start, so the launch recreates them against this
        // test's App.
        Dart.reset(AdTaskPlugin.class, TaskManager.class);
        main = Dart.start();
        dart = Dart.executor();
        app = App.getInstance();
    }

    /**
     * Arguments alternate keys and values; an odd count makes args read past the end and throw.
     */
    Object query(Object... arguments) {
        return dart.call(TASK, "queryStatus", args(arguments)).value;
    }

    String status() {
        return (String) query("event", 1);
    }

    static String status(int status) {
        return "{\"status\":\"" + status + "\"}";
    }

    ShowingAd play(String tips) {
        // idle(0) lets the posted show run, so ShowingAd.now() returns this video.
        query("event", 2, "id", "task-video", "scene", "", "tips", tips);
        idle(0);
        return ShowingAd.now();
    }

    static File apk(String folder, String name) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // Copies a real APK from the test resources, since existApkFile rejects a file whose
        // content is not one. REPLACE_EXISTING lets a test write the same name twice.
        try (InputStream in = TaskTestBase.class.getResourceAsStream("/game.apk")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The device installs the game as the installer would, and tells the app. */
    void install() {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(game);
        // Registering a launcher activity lets the app later start the game by its package, as
        // RewardTaskTest checks.
        ComponentName launcher = new ComponentName(GAME, GAME + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        idle(0);
    }
}
