// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served on Maven Central):
// one camera frame handed to an ImageAnalysis.Analyzer.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
