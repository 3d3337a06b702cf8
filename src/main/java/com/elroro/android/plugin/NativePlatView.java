/*
 * Wraps an ExpressView as a Flutter platform view with its own method channel. Construction
 * configures the view from the creation params and requests an ad, and the listener reports
 * errors, height and close events to Dart. Dart can send remove to detach the view, and dispose
 * destroys the view and detaches the channel handler.
 */
package com.elroro.android.plugin;

import android.view.View;

import com.elroro.android.utils.AdvUtils;
import com.elroro.android.utils.Logger;
import com.platform.lib.listener.OnExpressAdListener;
import com.platform.lib.widget.ExpressView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.json.JSONObject;

public class NativePlatView implements PlatformView, MethodChannel.MethodCallHandler {
    public static final String TAG = "NativePlatView";
    private ExpressView mExpressAdvView;
    private BinaryMessenger mMessenger;
    private MethodChannel mChannel;
    private String adPost, adType;
    private final int viewId;

    public NativePlatView(ExpressView mExpressAdvView, BinaryMessenger mMessenger, String channelName, int viewId, Map<String, Object> params, String adType) {
        this.mExpressAdvView = mExpressAdvView;
        this.viewId = viewId;
        this.mMessenger = mMessenger;
        // Suffixing the view id gives each instance its own channel, e.g. name "ad" and id 7 give
        // "ad_7", so the events of several ad views stay apart.
        this.mChannel = new MethodChannel(mMessenger, channelName + "_" + viewId);
        this.mChannel.setMethodCallHandler(this);
        // Without a view or params nothing is configured or requested, but the channel is still
        // open.
        if (mExpressAdvView != null && params != null) {
            String id = (String) params.get("id");
            // The "w" value must arrive as a Dart double; it is passed on as the ad width in
            // float.
            double width = (double) params.get("w");
            adPost = id;
            this.adType = adType;
            Logger.d(TAG, "getView-->id:" + adPost + ",width:" + width + ",viewId:" + viewId + ",adType:" + adType);
            mExpressAdvView.setAdWidth((float) width);
            mExpressAdvView.setAdType(adType);
            mExpressAdvView.setAdCode(adPost);
            mExpressAdvView.setOnExpressAdListener(new OnExpressAdListener() {
                @Override
                public void onError(int code, String message, String extra) {
                    // JSONObject.quote escapes and quotes the message, so the payload stays valid
                    // JSON even when the message holds quotes; the id is inserted as is.
                    invokeMethod("didError", "{\"id\":\"" + adPost + "\",\"message\":" + JSONObject.quote(message) + "}");
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onAdViewHeight(int width, int height) {
                    // Only the height is sent, as a string, e.g. {"id":"x","height":"250"}.
                    invokeMethod("didHeight", "{\"id\":\"" + adPost + "\",\"height\":\"" + height + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didDislike", "{\"id\":\"" + adPost + "\"}");
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onClick() {

                }
            });
            // Requested only after the listener is set, so the first callbacks reach Dart.
            mExpressAdvView.requst();
        }
    }

    private void invokeMethod(String method, String argument) {
        if (mChannel != null) {
            mChannel.invokeMethod(method, argument);
        }
    }

    @Override
    public void dispose() {
        if (mExpressAdvView != null) {
            mExpressAdvView.destroy();
        }
        if (this.mChannel != null) {
            // Removing the handler stops calls from Dart from reaching a destroyed view.
            this.mChannel.setMethodCallHandler(null);
        }

    }

    @Override
    public View getView() {
        return this.mExpressAdvView;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("remove".equals(methodCall.method)) {
            if (this.mExpressAdvView != null) {
                // After the removal Dart is told with didRemove and the call completes with null;
                // any other method gets notImplemented.
                AdvUtils.getInstance().removeViewByGroup(this.mExpressAdvView);
            }
            invokeMethod("didRemove", "");
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
