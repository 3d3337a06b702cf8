package com.elroro.android;

import static com.elroro.android.Dart.args;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.platform.lib.manager.ShowingAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The start, as Android does it under Robolectric: App is created, MainActivity is launched as
 * the launcher, and this plays the Dart side, printing each reply and each message the app sends
 * to Dart. An example, not a test: run it with mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private DartExecutor dart;
    private int printed;

    @Test
    public void start() {
        Dart.start();
        dart = Dart.executor();
        call("channel.method", "loadChanel", null);
        call("topon.method", "initSDK", args("key", "demo-key", "sec", "demo-secret", "channel", ""));
        call("task.method", "queryStatus", args("event", 0));
        call("topon.method", "showVideo", args("id", "reward-demo", "scene", "1", "tips", "Watch it to the end"));
        idle(Duration.ofSeconds(6));
        System.out.println("The user closes the video.");
        ShowingAd.now().close("8");
        idle(Duration.ZERO);
        call("task.method", "queryStatus", args("event", 1));
    }

    private void call(String channel, String method, Object arguments) {
        System.out.println("Dart -> " + channel + " " + method + " " + arguments);
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        idle(Duration.ZERO);
        System.out.println("   reply: " + reply);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        for (; printed < dart.messages.size(); printed++) {
            System.out.println("   to Dart: " + dart.messages.get(printed));
        }
    }
}
