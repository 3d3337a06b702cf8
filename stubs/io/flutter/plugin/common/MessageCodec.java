/* Stand-in for Flutter's engine (Android embedding): only what this app calls, run in process. */
package io.flutter.plugin.common;

/** The codec type of platform view arguments; arguments pass as they are here. */
public interface MessageCodec<T> {
}
