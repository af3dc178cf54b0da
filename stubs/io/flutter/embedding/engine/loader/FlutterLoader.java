// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader of the Flutter embedding (not served by Maven
// Central). No Flutter assets are packaged; it only names the bundle directory the embedding uses by default.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
