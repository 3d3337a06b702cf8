package com.elroro.android;

import static com.elroro.android.Dart.args;
import static com.elroro.android.Dart.heard;
import static com.elroro.android.Dart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elroro.android.model.TaskManager;
import com.elroro.android.plugin.AdTaskPlugin;
import com.platform.lib.manager.ShowingAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class RewardTaskTest {
    private static final String TASK = "task.method";
    private static final String GAME = "com.example.game";
    private ActivityController<MainActivity> main;
    private DartExecutor dart;
    private App app;

    @Before
    public void start() throws ReflectiveOperationException {
        Dart.reset(AdTaskPlugin.class, TaskManager.class);
        main = Dart.start();
        dart = Dart.executor();
        app = App.getInstance();
    }

    private Object query(Object... arguments) {
        return dart.call(TASK, "queryStatus", args(arguments)).value;
    }

    private String status() {
        return (String) query("event", 1);
    }

    private static String status(int status) {
        return "{\"status\":\"" + status + "\"}";
    }

    private ShowingAd play(String tips) {
        query("event", 2, "id", "task-video", "scene", "", "tips", tips);
        idle(0);
        return ShowingAd.now();
    }

    private static File apk(String folder, String name) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (InputStream in = RewardTaskTest.class.getResourceAsStream("/game.apk")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The device installs the game as the installer would, and tells the app. */
    private void install() {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(game);
        ComponentName launcher = new ComponentName(GAME, GAME + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        idle(0);
    }

    @Test
    public void theTaskInstallsThenOpensTheDownloadedAppAndRewardsTheTimeAway() throws Exception {
        assertEquals(status(0), query("event", 0));
        assertEquals(status(0), status());
        ShowingAd ad = play("Install it and open it");
        View tips = main.get().getWindow().getDecorView().findViewById(R.id.reward_tips);
        assertEquals("Install it and open it", ((TextView) tips.findViewById(R.id.window_text)).getText().toString());
        idle(1000);
        assertEquals("(119秒)", ((TextView) tips.findViewById(R.id.window_delayed)).getText().toString());

        ad.click(8);
        assertEquals(Arrays.asList("event_type 9"), heard(TASK));
        File downloaded = apk(TaskManager.GDT_DOWNFILE_PATH1, "game.apk");
        ad.close("3");
        assertNull(main.get().getWindow().getDecorView().findViewById(R.id.reward_tips));
        assertEquals(status(1), status());

        query("event", 2);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.elroro.android.TTFileProvider/external_cache/com_qq_e_download/apk/game.apk",
                installer.getData().toString());
        assertTrue(downloaded.exists());

        install();
        assertEquals(Arrays.asList("event_type 9", "event_type 10", "event_type 11"), heard(TASK));
        assertEquals(status(2), status());
        query("event", 2);
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("event_type 12", heard(TASK).get(3));

        main.pause().stop();
        Thread.sleep(15000);
        main.start().resume();
        assertEquals(status(3), status());
        assertEquals("unknown 'event'", dart.call(TASK, "queryStatus", args("event", 7)).errorMessage);
    }
}
