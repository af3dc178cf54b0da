// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (CameraX is not served on Maven
// Central). The camera is a device, so while bound this use case plays one: every 100 ms it reads
// the picture file named by the system property "camera.frames" (PNG or JPEG, via BitmapFactory)
// and hands it to the analyzer as a frame; like CameraX it waits until the analyzer has closed the
// frame before handing on the next one. Without the property (or a readable file) no frame comes.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ImageAnalysis extends UseCase {

    private volatile Executor executor;
    private volatile Analyzer analyzer;
    private volatile boolean attached;

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public synchronized void attach() {
        if (attached) {
            return;
        }
        attached = true;
        Thread camera = new Thread(this::deliverFrames, "camera-frames");
        camera.setDaemon(true);
        camera.start();
    }

    @Override
    public void detach() {
        attached = false;
    }

    private void deliverFrames() {
        try {
            while (attached) {
                String path = System.getProperty("camera.frames");
                Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
                Analyzer frameAnalyzer = analyzer;
                if (picture != null && frameAnalyzer != null) {
                    FrameProxy frame = new FrameProxy(picture);
                    executor.execute(() -> frameAnalyzer.analyze(frame));
                    while (attached && !frame.awaitClose(100, TimeUnit.MILLISECONDS)) {
                        // the analyzer still holds the frame
                    }
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            attached = false;
        }
    }
}
