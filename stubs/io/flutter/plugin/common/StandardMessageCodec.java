/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
