// Stand-in for io.flutter.embedding.android.FlutterActivity of the Flutter embedding (not served by Maven
// Central). An android.app.Activity that, in onCreate, creates its own FlutterEngine, shows a FlutterView attached
// to it and calls configureFlutterEngine so the subclass can register its MethodChannels; it forwards resume,
// pause and stop to the engine's LifecycleChannel and destroys the engine in onDestroy. No Dart code runs; the
// intent extra "route" is kept as the initial route.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        FlutterView flutterView = new FlutterView(this, null);
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate (host side reaches the channels through it). */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The "route" extra of the starting intent, or "/" as the embedding's default. */
    public String getInitialRoute() {
        String route = getIntent() == null ? null : getIntent().getStringExtra("route");
        return route == null ? "/" : route;
    }

    @Override
    protected void onResume() {
        super.onResume();
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    protected void onStop() {
        super.onStop();
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
    }
}
