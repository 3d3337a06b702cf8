/*
 * Bridges a Flutter app to a native ad library over method channels. register keeps the hosting
 * activity, registers two platform-view factories and opens the main "topon.method" channel, whose
 * handler sends Dart calls to SDK setup, preloading or showing by a type code ("6" splash, "4"
 * reward video, "2" insert). Each show builds a new per-format channel object and passes the ad
 * listener's callbacks to Dart as JSON strings. The isInitCache flag, set by preloading, decides
 * whether the insert and reward flows reload after close. Until register runs, invokeMethod does
 * nothing and getActivity returns null.
 */
package com.elroro.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elroro.android.App;
import com.elroro.android.BuildConfig;
import com.elroro.android.entity.Channel;
import com.elroro.android.model.SplashManager;
import com.elroro.android.utils.AdvUtils;
import com.elroro.android.utils.Logger;
import com.elroro.android.utils.TipsUtils;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnEventListener;
import com.platform.lib.listener.OnInitListener;
import com.platform.lib.listener.OnPlayListener;
import com.platform.lib.manager.PlatformManager;
import com.platform.lib.manager.PlayManager;
import com.platform.lib.manager.TableScreenManager;
import com.platform.lib.widget.ExpressView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one shared instance from getInstance; register makes it the handler of the main channel.
 */
public class ToponPlugin implements MethodChannel.MethodCallHandler {

    private static final String TAG = ToponPlugin.class.getSimpleName();
    /**
     * Static, so each register call replaces the channel used by both invokeMethod overloads.
     */
    private static MethodChannel mMethodChannel;
    private static final String SPLASH_PLUGIN = "topon.splash.view";
    private static final String TABLE_PLUGIN = "topon.method.model";
    private static final String VIDEO_PLUGIN = "topon.method.video";
    private static final String PLUGIN = "topon.method";
    private static final String STREAM_PLATVIEW = "topon.native.view";
    private static final String BANNER_PLATVIEW = "topon.banner.view";
    /**
     * Static and replaced on each register; getActivity hands it to the preload calls in cacheAdv.
     */
    private static FlutterActivity mFlutterActivity;
    /**
     * Shared by the insert and reward flows: preloading either type sets it to true for both, and
     * no shown code sets it back to false.
     */
    private boolean isInitCache = false;

    /**
     * Double-checked locking; the check inside the synchronized block stops two threads that both
     * saw null from building two instances, and the volatile field below makes the finished object
     * visible to other threads.
     */
    public static ToponPlugin getInstance() {
        if (mInstance == null) {
            synchronized (ToponPlugin.class) {
                if (mInstance == null) {
                    mInstance = new ToponPlugin();
                }
            }
        }
        return mInstance;
    }

    private static volatile ToponPlugin mInstance;

    //flutter--->native
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        String id;
        String scene;
        String tips;
        String window_scene;
        String type;
        // A null "key" skips setup; "key", "sec" and "channel" become PluginInit.init's appId,
        // appKey and siteId, and result is answered later from the init listener.
        if ("initSDK".equals(call.method)) {
            if (call.<String>argument("key") != null) {
                new PluginInit().init(call.<String>argument("key"), call.<String>argument("sec"), call.<String>argument("channel"), result);
            }
        } else if ("showSplash".equals(call.method)) {
            id = call.<String>argument("id");
            scene = call.<String>argument("scene");
            tips = call.<String>argument("tips");
            // Fixed type codes pick the format: "6" here, "4" for showVideo and "2" for showModel;
            // only showVideo and show pass window_scene on.
            showAdv("6", id, scene, tips, null, result);
        } else if ("showVideo".equals(call.method)) {
            id = call.<String>argument("id");
            scene = call.<String>argument("scene");
            tips = call.<String>argument("tips");
            window_scene = call.<String>argument("window_scene");
            showAdv("4", id, scene, tips, window_scene, result);
        } else if ("showModel".equals(call.method)) {
            id = call.<String>argument("id");
            scene = call.<String>argument("scene");
            tips = call.<String>argument("tips");
            showAdv("2", id, scene, tips, null, result);
        } else if ("cache".equals(call.method)) {
            type = call.<String>argument("type");
            id = call.<String>argument("id");
            // Preloading answers nothing to result, so the Dart side gets no reply for "cache".
            cacheAdv(type, id);
        } else if ("show".equals(call.method)) {
            type = call.<String>argument("type");
            id = call.<String>argument("id");
            scene = call.<String>argument("scene");
            tips = call.<String>argument("tips");
            window_scene = call.<String>argument("window_scene");
            // The generic entry takes the type code from Dart, so any code outside "6", "4" and
            // "2" reaches the "unknown adPost" error in showAdv.
            showAdv(type, id, scene, tips, window_scene, result);
        } else if ("initAdpop".equals(call.method)) {
            Object arguments = call.arguments;
        }
    }

    //native--->flutter
    public void invokeMethod(String method, Object params) {
        // Calls made before register, while the channel is still null, are dropped with no error.
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, params);
        }
    }

    public void invokeMethod(String method, Object params, MethodChannel.Result result) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, params, result);
        }
    }

    /**
     * The stored FlutterActivity, returned as a plain Activity.
     */
    public Activity getActivity() {
        return mFlutterActivity;
    }

    /**
     * Two factories, not one, so each keeps its own adType: "1" serves the native view name and
     * "3" the banner view name.
     */
    public void register(FlutterActivity activity, FlutterEngine flutterEngine) {
        mFlutterActivity = activity;
        new ExpressFactory().register(flutterEngine, "1", STREAM_PLATVIEW);
        new ExpressFactory().register(flutterEngine, "3", BANNER_PLATVIEW);
        // Made after the factories; from here on, Dart calls on "topon.method" reach onMethodCall.
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PLUGIN);
        mMethodChannel.setMethodCallHandler(this);
    }

    private void cacheAdv(String type, String id) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            if ("6".equals(type)) {
                // Splash preload needs no activity, while the insert and reward preloads below
                // pass getActivity and also set isInitCache.
                PlatformManager.getInstance().loadSplash(id, null);
            } else if ("2".equals(type)) {
                isInitCache = true;
                PlatformManager.getInstance().initInsert(getActivity(), id, null);
            } else if ("4".equals(type)) {
                isInitCache = true;
                PlatformManager.getInstance().initReward(getActivity(), id, null);
            }
        }
    }

    private void showAdv(String type, String id, String scene, String tips, String window_scene, MethodChannel.Result result) {
        Logger.d(TAG, "showAdv-->adType:" + type + ",adPost:" + id + ",scene:" + scene + ",window_scene:" + window_scene + ",tips:" + tips);
        // An empty type or id returns without answering result. A known type is answered once its
        // show starts; only a non-empty unknown type gets the "unknown adPost" error.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            if ("6".equals(type)) {
                // Each show builds a new plugin object, and its constructor opens a channel and
                // sets itself as handler for that name, taking over from any earlier object on the
                // same name.
                new ScreenPlugin().show(id, scene);
            } else if ("4".equals(type)) {
                new RewardPlugin().show(id, scene, tips, window_scene);
            } else if ("2".equals(type)) {
                new InsertPlugin().show(id, scene);
            } else {
                if (result != null) {
                    result.error("0", "unknown adPost", null);
                }
                return;
            }
            if (result != null) {
                result.success(null);
            }
        }
    }

    // 原生—>flutter
    private class BaseMethodChannel implements MethodChannel.MethodCallHandler {
        /**
         * Null when the no-argument constructor is used, which turns sendEvent and invokeMethod
         * into no-ops.
         */
        protected MethodChannel methodChannel;
        protected String channelName;
        protected String adId;

        public BaseMethodChannel() {
        }

        public BaseMethodChannel(String channelName) {
            this.channelName = channelName;
            // The messenger comes from App's engine, not from the engine passed to register.
            BinaryMessenger binaryMessenger = App.getFlutterEngine().getDartExecutor().getBinaryMessenger();
            methodChannel = new MethodChannel(binaryMessenger, channelName);
            methodChannel.setMethodCallHandler(this);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        }

        /**
         * Any exception thrown while sending to Dart is caught and only printed, so a failed event
         * never breaks the ad callback that sent it.
         */
        protected void sendEvent(String event, Object params) {
            try {
                if (methodChannel != null) {
                    methodChannel.invokeMethod(event, params);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void invokeMethod(String event, Object params, MethodChannel.Result result) {
            try {
                if (methodChannel != null) {
                    methodChannel.invokeMethod(event, params, result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 开屏广告
    private class ScreenPlugin extends BaseMethodChannel {

        public ScreenPlugin() {
            super(SPLASH_PLUGIN);
        }

        /**
         * adId holds the id so the close callback can report it, e.g. id "abc" sends didClose with
         * {"id":"abc"}.
         */
        public void show(String id, String scene) {
            adId = id;
            SplashManager.getInstance().startScreen(id, scene, new OnPlayListener() {
                @Override
                public void onClose(Result result) {
                    sendEvent("didClose", "{\"id\":" + "\"" + adId + "\"" + "}");
                }
            });
        }
    }

    // 插屏广告
    private class InsertPlugin extends BaseMethodChannel {

        public InsertPlugin() {
            super(TABLE_PLUGIN);
        }

        public void show(String id, String scene) {
            Logger.d(TAG, "InsertPlugin:show-->adPost:" + id + ",scene:" + scene + ",isInitCache:" + isInitCache);
            adId = id;
            // isInitCache tells the manager whether the insert ad was preloaded through cacheAdv.
            TableScreenManager.getInstance().showInsert(id, isInitCache, new OnPlayListener() {
                @Override
                public void onClose(Result result) {
                    sendEvent("didClose", "{\"id\":" + "\"" + adId + "\"" + "}");
                    // Without a preload the ad is loaded again after close, but only when the
                    // close result is not null.
                    if (!isInitCache) {
                        if (result != null) {
                            PlatformManager.getInstance().loadInsert(adId, null);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg, String data) {
                    // The message is escaped and quoted with JSONObject.quote, so quotes in msg
                    // keep the payload valid JSON; the id is put in as it is.
                    sendEvent("didError", "{\"id\":" + "\"" + adId + "\"" + ",\"message\":" + JSONObject.quote(msg) + "}");
                }
            });
        }
    }

    // 激励视频
    private class RewardPlugin extends BaseMethodChannel {

        public RewardPlugin() {
            super(VIDEO_PLUGIN);
        }

        /**
         * Returns null for a null or empty tips and tips as given otherwise; scene does not change
         * the result.
         */
        private String getTips(String tips, String scene) {
            if (TextUtils.isEmpty(tips)) {
                return null;
            }

            return tips;
        }

        public void show(String id, String scene, String tips, String window_scene) {
            adId = id;
            Logger.d(TAG, "RewardPlugin:show-->adPost:" + id + ",scene:" + scene + ",windowScene:" + window_scene + ",isInitCache:" + isInitCache);
            PlayManager.getInstance().startVideo(id, scene, isInitCache, new OnPlayListener() {
                @Override
                public void onShow(ATRewardVideoAd entity) {
                    // The tip is shown on display only when non-empty, and onClose hides it again.
                    String text = getTips(tips, scene);
                    if (!TextUtils.isEmpty(text)) {
                        TipsUtils.getInstance().tips(text);
                    }
                    sendEvent("didShow", "{\"id\":" + "\"" + adId + "\"" + "}");
                }

                @Override
                public void onSuccess(ATRewardVideoAd entity) {
                    sendEvent("didSuccess", "{\"id\":" + "\"" + adId + "\"" + "}");
                }

                @Override
                public void onRewardVerify() {
                    sendEvent("didRewardVerify", "{\"id\":" + "\"" + adId + "\"" + "}");
                }

                @Override
                public void onClose(Result result) {
                    TipsUtils.getInstance().hide();
                    sendEvent("didClose", "{\"id\":" + "\"" + adId + "\"" + "}");
                    // Same reload rule as the insert flow: only without a preload and with a
                    // non-null close result.
                    if (!isInitCache) {
                        if (result != null) {
                            PlatformManager.getInstance().loadRewardVideo(adId, null);
                        }
                    }
                }

                @Override
                public void onClick(ATAdInfo entity) {
                    sendEvent("didClick", "{\"id\":" + "\"" + adId + "\"" + "}");
                }

                @Override
                public void onError(int code, String msg, String data) {
                    sendEvent("didError", "{\"id\":" + "\"" + adId + "\"" + ",\"message\":" + JSONObject.quote(msg) + "}");
                }
            });
        }
    }

    // 初始化
    private class PluginInit extends BaseMethodChannel {

        /**
         * Calls no super constructor with a name, so no channel is opened; init answers through
         * the result passed to it.
         */
        public PluginInit() {

        }

        public void init(String appId, String appKey, String siteId, MethodChannel.Result result) {
            // An empty or null channel argument falls back to the site id of AdvUtils' channel.
            if (TextUtils.isEmpty(siteId)) {
                siteId = AdvUtils.getInstance().getChannel().getSite_id();
            }
            // Answers result once from the listener: true on success, or an error whose code is
            // the int turned into a string, e.g. 1001 becomes "1001".
            PlatformManager.getInstance().initSdk(
                    App.getInstance().getContext(),
                    appId,
                    appKey,
                    siteId,
                    "rongyao",
                    false,
                    new OnInitListener() {
                        @Override
                        public void onError(int code, String msg) {
                            if (result != null) {
                                result.error(code + "", msg, null);
                            }
                        }

                        @Override
                        public void onSuccess(String data) {
                            if (result != null) {
                                result.success(true);
                            }
                        }
                    });
            // Set just after initSdk on every init call.
            PlatformManager.getInstance().setOnEventListener(new OnEventListener() {
                @Override
                public void onEvent(String adPosition, String adType, String adCode, String adStatus, int error, String msg) {
                    // Only events whose adType is "4" are sent on; other types are dropped.
                    if ("4".equals(adType)) {
                        JSONObject obj = new JSONObject();
                        try {
                            Channel channel = AdvUtils.getInstance().getChannel();
                            // Fixed source value; app_version is sent as a string and error_code
                            // as a number.
                            obj.put("ad_source", "8");
                            obj.put("ad_type", adType);
                            obj.put("ad_code", adCode);
                            obj.put("ad_position", adPosition);
                            obj.put("site_id", channel.getSite_id());
                            obj.put("soft_id", channel.getSoft_id());
                            obj.put("ad_status", adStatus);
                            obj.put("error_code", error);
                            obj.put("event", msg);
                            obj.put("package_name", BuildConfig.APPLICATION_ID);
                            obj.put("app_version", String.valueOf(BuildConfig.VERSION_CODE));

                            // Sent on the main channel, so it is dropped if register has not run.
                            ToponPlugin.this.invokeMethod("adLog", obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public String getText(int type) {
                    String text = null;
                    // Only text type 13 gets a fixed waiting message; every other type gets null.
                    if (13 == type) {
                        text = "请稍等,马上就好...";
                    }
                    return text;
                }
            });
        }
    }

    // 原生模版view
    private class ExpressFactory extends PlatformViewFactory {
        /**
         * Set by register; create hands it to each NativePlatView.
         */
        private BinaryMessenger mMessenger;
        private String adType;

        public ExpressFactory() {
            super(new StandardMessageCodec());
        }

        public ExpressFactory(String adType) {
            super(StandardMessageCodec.INSTANCE);
            this.adType = adType;
        }

        @Override
        public PlatformView create(Context context, int id, Object args) {
            // "3" gives the banner view name and anything else, null included, gives the native
            // view name.
            String viewType = "3".equals(adType) ? BANNER_PLATVIEW : STREAM_PLATVIEW;
            return new NativePlatView(new ExpressView(context),
                    mMessenger,
                    viewType,
                    id,
                    args instanceof Map ? (Map) args : null,
                    adType);
        }

        /**
         * A null engine returns before adType is set, leaving the factory unregistered.
         */
        public void register(FlutterEngine flutterEngine, String adType, String viewType) {
            if (flutterEngine == null) {
                return;
            }
            this.adType = adType;
            ShimPluginRegistry pluginRegistry = new ShimPluginRegistry(flutterEngine);
            // The view name is also the key checked in the engine's plugin registry; when it is
            // already present, registration is skipped.
            if (pluginRegistry.hasPlugin(viewType)) {
                return;
            }
            mMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
            flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(viewType, this);
        }
    }

    /**
     * True only while the stored activity exists and is not finishing.
     */
    private boolean contextAvailability() {
        return (mFlutterActivity != null && !mFlutterActivity.isFinishing());
    }
}
