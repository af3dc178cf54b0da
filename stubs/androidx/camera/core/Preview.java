// Stand-in for CameraX's androidx.camera.core.Preview (CameraX is not served on Maven Central).
// The stand-in camera draws no picture, so the surface provider is not fed.
package androidx.camera.core;

public final class Preview extends UseCase {

    private Preview() {
    }

    /** Where a preview would be drawn; PreviewView hands one out. */
    public interface SurfaceProvider {
    }

    public static final class Builder {

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }
}
