/*
 * Drives the "topon.method" plugin and its platform views the way Dart would, through the engine
 * of a launched MainActivity, and checks the replies and the messages the app sends back on each
 * ad channel. Each test clears ToponPlugin's singleton, launches the app and calls methods with
 * dart.call. It then advances the main looper with idle so posted work and timers run before heard
 * reads the messages. ShowingAd.now() gives the ad on screen, which tests click, close or fail to
 * fire the app's callbacks.
 */
package com.elroro.android;

import static com.elroro.android.Dart.args;
import static com.elroro.android.Dart.heard;
import static com.elroro.android.Dart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elroro.android.model.SplashManager;
import com.elroro.android.plugin.ToponPlugin;
import com.elroro.android.widget.SplashActivity;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnPlayListener;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.ShowingAd;
import com.platform.lib.widget.SplashView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest {
    private static final String PLUGIN = "topon.method";
    private DartExecutor dart;

    @Before
    public void start() throws ReflectiveOperationException {
        // Clearing mInstance first makes the launch below build a new ToponPlugin instead of
        // reusing the one an earlier test left behind.
        Dart.reset(ToponPlugin.class);
        Dart.start();
        dart = Dart.executor();
    }

    /**
     * Builds the line heard gives for a message whose only argument is the id: id("didClose",
     * "splash-1") is didClose {"id":"splash-1"}.
     */
    private static String id(String event, String id) {
        return event + " {\"id\":\"" + id + "\"}";
    }

    private static boolean loaded(String type, String code) {
        return PlatformManager.getInstance().isLoaded(type, code);
    }

    @Test
    public void initSdkRepliesAndSendsOnlyRewardVideoEventsAsAdLog() throws Exception {
        assertEquals(true, dart.call(PLUGIN, "initSDK", args("key", "k", "sec", "s", "channel", "")).value);
        // The site id is the same 1001 that loadChanel replies from the channel file, as the last
        // test checks.
        assertEquals("1001", PlatformManager.getInstance().getSiteId());
        // Of these two caches only the type "4" one sends an adLog to Dart, so heard holds exactly
        // one line.
        dart.call(PLUGIN, "cache", args("type", "6", "id", "log-splash"));
        dart.call(PLUGIN, "cache", args("type", "4", "id", "log-video"));

        List<String> heard = heard(PLUGIN);
        assertEquals(1, heard.size());
        JSONObject log = new JSONObject(heard.get(0).substring("adLog ".length()));
        assertEquals("log-video", log.getString("ad_code"));
        assertEquals("4", log.getString("ad_type"));
        assertEquals("1001", log.getString("site_id"));
        assertEquals("2001", log.getString("soft_id"));

        // Although log-video is cached, showing it first raises the waiting toast.
        dart.call(PLUGIN, "showVideo", args("id", "log-video", "scene", "1"));
        assertEquals("请稍等,马上就好...", ShadowToast.getTextOfLatestToast());

        // A missing key gets no reply at all, while an empty key gets error code "-1".
        assertFalse(dart.call(PLUGIN, "initSDK", args("sec", "s")).answered);
        assertEquals("-1", dart.call(PLUGIN, "initSDK", args("key", "", "sec", "s")).errorCode);
    }

    @Test
    public void showSplashOpensSplashActivityAndReportsItsClose() {
        // The reply comes at once. The splash itself runs in SplashActivity, which Robolectric
        // only records, so the test builds it from that intent.
        assertEquals("success null", dart.call(PLUGIN, "showSplash", args("id", "splash-1", "scene", "1")).toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash-1", intent.getStringExtra("id"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling the full countdown lets the splash finish itself and report didClose on its own
        // channel.
        idle(SplashView.COUNTDOWN_MILLIS);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList(id("didClose", "splash-1")), heard("topon.splash.view"));

        // A shown splash is reported as clicked only after a click.
        for (String click : new String[]{"0", "1"}) {
            // A one-element array, because the anonymous listener can only capture effectively
            // final locals.
            Result[] closed = new Result[1];
            SplashManager.getInstance().setAdPlayerListener(new OnPlayListener() {
                public void onClose(Result result) {
                    closed[0] = result;
                }
            });
            Robolectric.buildActivity(SplashActivity.class, intent).setup();
            // Round "1" clicks before the countdown ends and round "0" never does, and is_click
            // follows.
            if (click.equals("1")) ShowingAd.now().click(8);
            idle(SplashView.COUNTDOWN_MILLIS);
            assertEquals(click, closed[0].getIs_click());
        }
    }

    @Test
    public void showVideoReportsEachStepAndRepeatsItsTipsUntilTheClose() {
        assertEquals("success null", dart.call(PLUGIN, "showVideo", args("id", "video-1", "scene", "1", "tips", "Watch it")).toString());
        // idle(0) runs the posted show so that didSuccess and didShow arrive before the check.
        idle(0);
        assertEquals(Arrays.asList(id("didSuccess", "video-1"), id("didShow", "video-1")), heard("topon.method.video"));
        // The tips use a custom toast layout, so the text is read from its toast_text view.
        TextView tips = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Watch it", tips.getText().toString());
        int toasts = ShadowToast.shownToastCount();
        idle(5000);
        // Exactly one more toast in 5 s: the tips repeat every 5 s while the video is open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        ShowingAd.now().click(8);
        ShowingAd.now().close("3");
        // After the close, 10 s of idle adds no toast, so the close stops the repeat. The messages
        // come in click, reward, close order.
        idle(10000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList(id("didSuccess", "video-1"), id("didShow", "video-1"), id("didClick", "video-1"),
                id("didRewardVerify", "video-1"), id("didClose", "video-1")), heard("topon.method.video"));
        // Closing a video that was shown without a prior cache loads it again.
        assertTrue(loaded("4", "video-1"));

        // The generic show with type "4" reports on the video channel, and a failure becomes
        // didError carrying the id and message.
        dart.call(PLUGIN, "show", args("type", "4", "id", "video-2"));
        idle(0);
        ShowingAd.now().fail(3, "no fill");
        List<String> heard = heard("topon.method.video");
        assertEquals("didError {\"id\":\"video-2\",\"message\":\"no fill\"}", heard.get(heard.size() - 1));

        // A second video with tips shown over the first still repeats its tips once every 5 s.
        dart.call(PLUGIN, "showVideo", args("id", "video-3", "scene", "1", "tips", "Again"));
        dart.call(PLUGIN, "showVideo", args("id", "video-4", "scene", "1", "tips", "Again"));
        idle(0);
        toasts = ShadowToast.shownToastCount();
        idle(5000);
        // Only one toast, not two, arrives in the 5 s after both showings.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void showModelReportsTheCloseAndPreloadsAgainButRefusesAnUnknownType() {
        // Closing the model reports didClose on the model channel and, as with the video, loads
        // type "2" again.
        assertEquals("success null", dart.call(PLUGIN, "showModel", args("id", "insert-1", "scene", "1")).toString());
        idle(0);
        ShowingAd.now().close("3");
        assertEquals(Arrays.asList(id("didClose", "insert-1")), heard("topon.method.model"));
        assertTrue(loaded("2", "insert-1"));

        // An unknown type gets an error reply. An empty type or id gets no reply and, as the count
        // check below shows, sends no message to Dart.
        assertEquals("unknown adPost", dart.call(PLUGIN, "show", args("type", "7", "id", "x")).errorMessage);
        int messages = dart.messages.size();
        assertFalse(dart.call(PLUGIN, "show", args("type", "", "id", "x")).answered);
        assertFalse(dart.call(PLUGIN, "show", args("type", "2", "id", "")).answered);
        idle(0);
        assertEquals(messages, dart.messages.size());
    }

    @Test
    public void cachePreloadsEachKindAndThenNoCloseLoadsAgain() {
        for (String type : new String[]{"6", "2", "4"}) {
            dart.call(PLUGIN, "cache", args("type", type, "id", "cache-" + type));
            assertTrue(type, loaded(type, "cache-" + type));
        }
        dart.call(PLUGIN, "showVideo", args("id", "cache-4", "scene", "1"));
        dart.call(PLUGIN, "showModel", args("id", "cache-2", "scene", "1"));
        idle(0);
        ShowingAd.now().close("3");
        ShowingAd.now().close("3");
        // Unlike showVideo and showModel of ids not cached first, closing ads shown from the cache
        // leaves nothing loaded.
        assertFalse(loaded("4", "cache-4"));
        assertFalse(loaded("2", "cache-2"));
    }

    @Test
    public void streamAndBannerViewsReportTheirHeightDislikeAndRemoval() {
        String[][] views = {{"topon.native.view", "202"}, {"topon.banner.view", "56"}};
        for (String[] view : views) {
            // View id 4 gives each view its own channel, named after the view type plus "_4". A
            // width of 360 gives height 202 for native and 56 for banner.
            PlatformView platformView = dart.createView(view[0], 4, args("id", "express", "w", 360.0));
            String channel = view[0] + "_4";
            assertEquals("didHeight {\"id\":\"express\",\"height\":\"" + view[1] + "\"}", heard(channel).get(0));
            // Closing with an empty code reports a dislike.
            ShowingAd.now().close("");
            assertEquals(id("didDislike", "express"), heard(channel).get(1));

            assertSame(platformView.getView().getParent(), platformView.getView().getRootView().findViewById(android.R.id.content));
            // remove detaches the view from the content view and sends didRemove with empty
            // arguments. resize is unknown, so it is notImplemented.
            assertEquals("success null", dart.call(channel, "remove", null).toString());
            assertNull(platformView.getView().getParent());
            assertEquals("didRemove ", heard(channel).get(2));
            assertTrue(dart.call(channel, "resize", null).notImplemented);
        }
    }

    @Test
    public void loadChanelRepliesTheIdsOfTheChannelFileInTheApk() {
        assertEquals("{\"site_id\":\"1001\",\"soft_id\":\"2001\"}", dart.call("channel.method", "loadChanel", null).value);
    }
}
