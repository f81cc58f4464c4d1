/*
 * Stand-in for Flutter's BinaryMessenger: the Dart end of the engine, which the host hands in.
 * There is no codec here: method calls, their arguments and answers pass as they are.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Delivers a native call to Dart on the named channel; Dart answers through reply. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Routes Dart's calls on the named channel to handler; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
