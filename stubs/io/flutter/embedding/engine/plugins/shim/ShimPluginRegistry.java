/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

public class ShimPluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    /** Plugins added through this registry: this app adds none, so it knows a key only once its view factory is there. */
    public boolean hasPlugin(String key) {
        return flutterEngine.getPlatformViewsController().getRegistry().hasFactory(key);
    }
}
