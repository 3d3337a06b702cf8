/*
 * Plays the whole reward task through queryStatus on task.method, starting with a reward video
 * with tips and a click that sends event_type 9. A download and close then raise the status to 1,
 * and event 2 opens the installer. The install sends event_type 10 and 11 with status 2, and a
 * second event 2 opens the game with event_type 12. A return after time away gives status 3.
 */
package com.elroro.android;

import static com.elroro.android.Dart.args;
import static com.elroro.android.Dart.heard;
import static com.elroro.android.Dart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elroro.android.model.TaskManager;
import com.platform.lib.manager.ShowingAd;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The whole reward task; alone in its class so that TaskManager takes its folders from this test's App. */
public class RewardTaskTest extends TaskTestBase {

    @Test
    public void theTaskInstallsThenOpensTheDownloadedAppAndRewardsTheTimeAway() throws Exception {
        assertEquals(status(0), query("event", 0));
        assertEquals(status(0), status());
        ShowingAd ad = play("Install it and open it");
        View tips = main.get().getWindow().getDecorView().findViewById(R.id.reward_tips);
        assertEquals("Install it and open it", ((TextView) tips.findViewById(R.id.window_text)).getText().toString());
        idle(1000);
        // The overlay's countdown starts at 120 s, so 1 s of idle shows 119.
        assertEquals("(119秒)", ((TextView) tips.findViewById(R.id.window_delayed)).getText().toString());

        ad.click(8);
        assertEquals(Arrays.asList("event_type 9"), heard(TASK));
        // The APK lands in the GDT folder after the click and before the close, so it is new to
        // the snapshot taken at the click.
        File downloaded = apk(TaskManager.GDT_DOWNFILE_PATH1, "game.apk");
        ad.close("3");
        assertNull(main.get().getWindow().getDecorView().findViewById(R.id.reward_tips));
        assertEquals(status(1), status());

        query("event", 2);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI through the app's file provider rather than the file
        // path, and the file stays in place.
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
        // This is a real sleep because App measures time away on the wall clock; 15 s away gives
        // status 3.
        Thread.sleep(15000);
        main.start().resume();
        assertEquals(status(3), status());
        assertEquals("unknown 'event'", dart.call(TASK, "queryStatus", args("event", 7)).errorMessage);
    }
}
