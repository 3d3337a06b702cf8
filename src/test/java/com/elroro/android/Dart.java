package com.elroro.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Starts the app as Android does and plays the Dart side through App's engine. */
final class Dart {
    static ActivityController<MainActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static DartExecutor executor() {
        return App.getFlutterEngine().getDartExecutor();
    }

    /** "method arguments" of each message the app sent to Dart on this channel. */
    static List<String> heard(String channel) {
        List<String> heard = new ArrayList<>();
        for (DartExecutor.Message message : executor().messages) {
            if (message.channel.equals(channel)) heard.add(message.method + " " + message.arguments);
        }
        return heard;
    }

    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drops the app's singletons, which outlive a test, so the next getInstance starts afresh. */
    static void reset(Class<?>... singletons) throws ReflectiveOperationException {
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
