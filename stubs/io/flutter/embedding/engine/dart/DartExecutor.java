/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messenger between the app and the Dart side. Dart's part is played by whoever holds this:
 * call() sends a method call to a channel, messages holds what the app sent to Dart, and
 * createView() makes a platform view as a Flutter widget would.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final PlatformViewsController platformViewsController;
    public final List<Message> messages = new ArrayList<>();

    public DartExecutor(PlatformViewsController platformViewsController) {
        this.platformViewsController = platformViewsController;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        messages.add(new Message(channel, call));
        if (callback != null) {
            // Dart sets no handler on any channel, so a call that waits for a reply gets none.
            callback.notImplemented();
        }
    }

    /** Dart calls a method on a channel and gets the app's answer. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Dart creates a platform view of a registered type and puts it on screen. */
    public PlatformView createView(String viewType, int viewId, Object arguments) {
        return platformViewsController.create(viewType, viewId, arguments);
    }

    /** What the app sent to Dart. */
    public static class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        Message(String channel, MethodCall call) {
            this.channel = channel;
            this.method = call.method;
            this.arguments = call.arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** The app's answer to a Dart call: none until the handler replies. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) return "no answer";
            if (notImplemented) return "not implemented";
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }
}
