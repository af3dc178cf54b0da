// Stand-in for io.flutter.embedding.engine.systemchannels.LifecycleChannel of the Flutter embedding (not served
// by Maven Central). It keeps the last app lifecycle state sent to the (absent) Dart side, for the host to read.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    private String state;

    public void appIsInactive() {
        state = "AppLifecycleState.inactive";
    }

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public void appIsPaused() {
        state = "AppLifecycleState.paused";
    }

    /** Host side: the last state sent, e.g. "AppLifecycleState.resumed", or null. */
    public String getState() {
        return state;
    }
}
