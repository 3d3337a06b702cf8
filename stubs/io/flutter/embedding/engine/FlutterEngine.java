/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.embedding.engine;

import android.app.Activity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final PlatformViewsController platformViewsController;
    private final DartExecutor dartExecutor;

    /**
     * Unlike Flutter's engine, this starts no native engine and runs no Dart code.
     */
    public FlutterEngine(Activity activity) {
        platformViewsController = new PlatformViewsController(activity);
        dartExecutor = new DartExecutor(platformViewsController);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
