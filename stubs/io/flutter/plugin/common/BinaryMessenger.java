/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.plugin.common;

/** Carries method calls as they are, with no encoding. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
