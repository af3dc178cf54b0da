// Stand-in for io.flutter.embedding.android.FlutterView of the Flutter embedding (not served by Maven Central).
// It renders nothing (there is no Flutter renderer); it only remembers the engine it is attached to.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends View {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    /** The engine this view is attached to, or null. */
    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
