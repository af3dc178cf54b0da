// Stand-in for GlideToVectorYouListener of GlideToVectorYou (JitPack, not served by Maven Central).
// Written from the app's calls only: told whether the SVG load failed or its image is ready.
package com.github.twocoffeesoneteam.glidetovectoryou;

public interface GlideToVectorYouListener {
    void onLoadFailed();

    void onResourceReady();
}
