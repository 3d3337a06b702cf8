/*
 * Answers the Flutter call loadChanel on the channel channel.method with the site_id and soft_id
 * of the Channel that AdvUtils returns, encoded as a JSON string.
 */
package com.elroro.android.plugin;

import androidx.annotation.NonNull;

import com.elroro.android.entity.Channel;
import com.elroro.android.utils.AdvUtils;
import com.elroro.android.utils.Logger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 渠道信息插件
 */
public class ChannelPlugin implements MethodChannel.MethodCallHandler {
    public static final String TAG = "ChannelPlugin";
    public static final String CHANNEL = "channel.method";
    private MethodChannel mMethodChannel;

    public void register(FlutterEngine flutterEngine) {
        this.mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        this.mMethodChannel.setMethodCallHandler(this);
    }

    /**
     * method: loadChanel
     * arguments: {}
     **/
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Any other method name is left without a reply.
        if ("loadChanel".equals(call.method)) {
            if (result == null) return;
            Channel channel = AdvUtils.getInstance().getChannel();
            // Built by string concatenation with both values quoted, e.g. site_id 12 and soft_id 3
            // give {"site_id":"12","soft_id":"3"}.
            result.success("{\"site_id\":\"" + channel.getSite_id() + "\",\"soft_id\":\"" + channel.getSoft_id() + "\"}");
            Logger.d(TAG, "onMethodCall-->channel:" + channel.toString());
        }
    }
}
