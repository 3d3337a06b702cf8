/*
 * Taps each button of TestActivity, found by its label, on a launched app and checks what it does.
 * The cache buttons preload types "2", "4" and "6" under an empty code, and the banner and stream
 * buttons fill their containers at screen width. Insert and reward show ads of types "2" and "4",
 * and splash starts SplashActivity with an empty id.
 */
package com.elroro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elroro.android.widget.SplashActivity;
import com.elroro.android.widget.TestActivity;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.ShowingAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private TestActivity screen;

    private void tap(String button) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches labels that contain the text, ignoring case, so exactly one
        // match is required. performClick returns true only when a click listener handled it.
        assertEquals(button, 1, found.size());
        assertTrue(button, found.get(0).performClick());
        Dart.idle(0);
    }

    @Test
    public void eachButtonPreloadsOrShowsItsAd() {
        Dart.start();
        screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        PlatformManager platform = PlatformManager.getInstance();
        String[][] preloads = {{"cacheInsert", "2"}, {"cacheReward", "4"}, {"cacheSplash", "6"}};
        for (String[] preload : preloads) {
            assertFalse(preload[0], platform.isLoaded(preload[1], ""));
            tap(preload[0]);
            assertTrue(preload[0], platform.isLoaded(preload[1], ""));
        }

        int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
        String[][] views = {{"showBanner", "3"}, {"showStream", "1"}};
        for (String[] view : views) {
            tap(view[0]);
            // Banner "3" fills adv_banner and stream "1" fills adv_stream, and the first child of
            // each takes the full screen width.
            ViewGroup express = screen.findViewById("3".equals(view[1]) ? R.id.adv_banner : R.id.adv_stream);
            assertEquals(screenWidth, express.getChildAt(0).getLayoutParams().width);
            assertEquals(view[1], ShowingAd.now().getType());
        }

        tap("showInsert");
        assertEquals("2", ShowingAd.now().getType());
        ShowingAd.now().close("3");

        tap("showReward");
        ShowingAd.now().close("3");
        // Closing the reward logs onClose-->status: with nothing after it and leaves another type
        // "4" ad on screen, which is also closed before the splash tap.
        assertEquals("onClose-->status:", ShadowLog.getLogsForTag("TestActivity").get(0).msg);
        ShowingAd shownOverTheScreen = ShowingAd.now();
        assertEquals("4", shownOverTheScreen.getType());
        shownOverTheScreen.close("3");

        tap("showSplash");
        Intent splash = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("", splash.getStringExtra("id"));
    }
}
