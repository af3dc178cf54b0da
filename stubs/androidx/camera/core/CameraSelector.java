// Stand-in for CameraX's androidx.camera.core.CameraSelector (CameraX is not served on Maven
// Central). The stand-in camera is the only camera, so the lens facing asked for is not used.
package androidx.camera.core;

public final class CameraSelector {

    private CameraSelector() {
    }

    public static final class Builder {

        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
