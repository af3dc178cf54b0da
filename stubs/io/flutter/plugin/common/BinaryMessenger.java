// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (not served by Maven Central).
// There is no Dart side and no byte transport: this messenger keeps each channel's MethodCallHandler as the app
// registers it, keyed by channel name, lets the host (tests) deliver a method call on a named channel and read the
// reply, and records the calls the Java side sends with MethodChannel.invokeMethod so the host can read them.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> invoked = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void invokeMethod(String channel, MethodCall call) {
        List<MethodCall> calls = invoked.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            invoked.put(channel, calls);
        }
        calls.add(call);
    }

    // ---- host side ----

    /** The handler now registered on the channel, or null. */
    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }

    /**
     * Delivers method call {@code method} with {@code arguments} (a Map, or null) to the handler registered on
     * {@code channel}. The returned Reply fills in when the handler answers, now or later (after a network reply).
     * With no handler on the channel nothing is called and the reply stays unanswered.
     */
    public Reply deliverMethodCall(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The calls the Java side has sent on {@code channel} with invokeMethod, oldest first. */
    public List<MethodCall> getInvokedMethods(String channel) {
        List<MethodCall> calls = invoked.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }

    /** The reply to one delivered call: a success value, an error, not implemented (no value), or none yet. */
    public static class Reply implements MethodChannel.Result {
        private boolean answered;
        private boolean error;
        private Object result;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;

        @Override
        public void success(Object result) {
            answered = true;
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            error = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        /** Answers with no value, as Flutter does for a method the handler does not know. */
        @Override
        public void notImplemented() {
            answered = true;
        }

        public boolean isAnswered() {
            return answered;
        }

        public boolean isError() {
            return error;
        }

        public Object getResult() {
            return result;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public Object getErrorDetails() {
            return errorDetails;
        }
    }
}
