/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
