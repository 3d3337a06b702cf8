/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Activity activity;

    public PlatformViewsController(Activity activity) {
        this.activity = activity;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Creates the view through the factory registered for its type and puts it on the activity's screen. */
    public PlatformView create(String viewType, int viewId, Object args) {
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("no factory for view type " + viewType);
        }
        PlatformView view = factory.create(activity, viewId, args);
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
