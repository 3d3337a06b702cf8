/*
 * Checks the reward task's rules one at a time: how TaskManager finds the downloaded APK in each
 * ad network's folders, how App measures time away, how a click and close move the task status,
 * and what the package receiver ignores. Through TaskTestBase, each test gets fresh AdTaskPlugin
 * and TaskManager singletons and a launched MainActivity. status(n) is the reply {"status":"n"}
 * that queryStatus event 1 gives.
 */
package com.elroro.android;

import static com.elroro.android.Dart.heard;
import static com.elroro.android.Dart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elroro.android.model.TaskManager;
import com.elroro.android.model.TaskReceiver;
import com.platform.lib.manager.ShowingAd;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RewardTaskRulesTest extends TaskTestBase {

    @Test
    public void theDownloadedFileIsTheNewestOneMissingFromTheClickSnapshotAndMustBeAnApk() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        String folder = TaskManager.GDT_DOWNFILE_PATH1;
        // Source "3" looks in the GDT folder: empty, it yields null, and with one file it yields
        // that file.
        assertNull(tasks.checkDownLoadFiles("3"));
        File older = apk(folder, "older.apk");
        older.setLastModified(1_000_000_000L);
        assertEquals(older, tasks.checkDownLoadFiles("3"));
        File newer = apk(folder, "newer.apk");
        newer.setLastModified(2_000_000_000L);
        // With older and newer both in the snapshot the answer stays older, and newest, added
        // after the snapshot, is returned.
        tasks.setGDTDownFiles(tasks.listFileSortByModifyTime(folder, "3"));
        assertEquals(older, tasks.checkDownLoadFiles("3"));
        File newest = apk(folder, "newest.apk");
        newest.setLastModified(3_000_000_000L);
        assertEquals(newest, tasks.checkDownLoadFiles("3"));
        assertEquals(newest, tasks.existApkFile("3"));

        // A file named .apk whose content is not an APK is still picked as newest, but
        // existApkFile rejects it.
        File text = new File(folder, "notes.apk");
        Files.write(text.toPath(), "no apk".getBytes());
        text.setLastModified(4_000_000_000L);
        assertEquals(text, tasks.checkDownLoadFiles("3"));
        assertNull(tasks.existApkFile("3"));
        assertNull(tasks.checkDownLoadFiles("7"));

        // parseAdSource maps 15 to "1", 8 to "3", 28 to "5" and 7 to "7", the same source keys the
        // folder lookups use.
        assertEquals(Arrays.asList("1", "3", "5", "7"), Arrays.asList(tasks.parseAdSource(15),
                tasks.parseAdSource(8), tasks.parseAdSource(28), tasks.parseAdSource(7)));
    }

    @Test
    public void aMissingFolderIsScannedInItsSourcesFallbackFolder() throws Exception {
        File ks = apk(TaskManager.KS_DOWNFILE_PATH2 + "/inner", "ks.apk");
        File gdt = apk(TaskManager.GDT_DOWNFILE_PATH2, "gdt.apk");
        File csj = apk(TaskManager.CSJ_DOWNFILE_PATH2, "csj.apk");
        String missing = app.getFilesDir() + "/missing";
        TaskManager tasks = TaskManager.getInstance();
        // The ks file sits one folder down, so the fallback scan descends into subfolders. The
        // unknown source "9" gets an empty list.
        assertEquals(Arrays.asList(ks), tasks.getFiles(missing, "5", new ArrayList<>()));
        assertEquals(Arrays.asList(gdt), tasks.getFiles(missing, "3", new ArrayList<>()));
        assertEquals(Arrays.asList(csj), tasks.getFiles(missing, "1", new ArrayList<>()));
        assertEquals(Collections.emptyList(), tasks.getFiles(missing, "9", new ArrayList<>()));
    }

    @Test
    public void onlyTheFirstStartAfterAllActivitiesStoppedMeasuresTheTimeAway() throws Exception {
        MainActivity activity = main.get();
        main.pause().stop();
        // This is a real sleep and the looper is not idled, yet away reaches 100 ms, so App reads
        // the wall clock.
        Thread.sleep(100);
        main.start();
        long away = app.getBackTimeMillis();
        assertTrue(String.valueOf(away), away >= 100);
        Thread.sleep(20);
        // A second start without a stop keeps the measured value, and a create after a stop clears
        // it to 0.
        app.onActivityStarted(activity);
        assertEquals(away, app.getBackTimeMillis());
        app.onActivityStopped(activity);
        app.onActivityCreated(activity, null);
        assertEquals(0, app.getBackTimeMillis());

        main.pause().stop();
        Thread.sleep(300);
        // resetBackTime during the absence makes the next start measure less than the 300 ms
        // slept.
        app.resetBackTime();
        main.start();
        assertTrue(app.getBackTimeMillis() < 300);
    }

    @Test
    public void sourceOneFollowsTheDownloadListenerFromStartToInstalled() throws Exception {
        ShowingAd ad = play("");
        // Firm id 15 is source "1", whose step follows the download listener: -1 after the click,
        // 2 once download and close are seen, and 3 on onInstalled.
        ad.click(15);
        assertEquals(-1, TaskManager.getInstance().getTTStepStatus());
        File downloaded = apk(app.getExternalFilesDir("Download").getPath(), "game.apk");
        ad.download(downloaded.getPath());
        ad.close("1");
        assertEquals(2, TaskManager.getInstance().getTTStepStatus());
        assertEquals(downloaded, TaskManager.getInstance().existApkFile("1"));
        assertEquals(status(1), status());

        // The package broadcast alone does not move this source; the listener's onInstalled for
        // GAME raises it to status 2.
        install();
        assertEquals(status(1), status());
        ad.installed(GAME);
        assertEquals(3, TaskManager.getInstance().getTTStepStatus());
        assertEquals(status(2), status());
    }

    @Test
    public void aClickWithNoDownloadFinishesAfter20sUnlessTheCloseHasNoSource() {
        ShowingAd ad = play("");
        ad.click(15);
        // A close with source "1" after a click but no download gives status 1, then 3 after 20 s.
        ad.close("1");
        assertEquals(status(1), status());
        idle(20000);
        assertEquals(status(3), status());

        query("event", 0);
        ad = play("");
        ad.click(15);
        // A close with an empty source leaves status 0, and nothing finishes 20 s later.
        ad.close("");
        assertEquals(status(0), status());
        idle(20000);
        assertFalse(TaskManager.getInstance().isFinish());
    }

    @Test
    public void theReceiverIgnoresOtherActionsAndEmptyPackageNames() {
        TaskReceiver receiver = new TaskReceiver();
        // A removal, an added package with an empty name and an add without data send nothing and
        // record no name.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:")));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(Collections.emptyList(), heard(TASK));
        assertNull(TaskManager.getInstance().getAddInstallAppName());
    }

    @Test
    public void theTipOverlayRemovesItselfWhenItsCountdownEnds() {
        play("Keep watching");
        View decor = main.get().getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.reward_tips));
        // The overlay counts down from 120 s, showing 119 after 1 s in RewardTaskTest, so 121 s
        // outlasts it.
        idle(121000);
        assertNull(decor.findViewById(R.id.reward_tips));
    }
}
