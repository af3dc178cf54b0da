// Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter embedding (not served by Maven Central).
// The renderer host is not rebuilt: the engine only holds a DartExecutor (with the BinaryMessenger on which the
// app's MethodChannels live) and a LifecycleChannel.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public void destroy() {
    }
}
