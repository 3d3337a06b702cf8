package com.elroro.android;

import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Starts the app as Android does and plays the Dart side through App's engine. */
final class Dart {
    static MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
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
}
