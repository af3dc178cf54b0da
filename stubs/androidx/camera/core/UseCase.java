// Stand-in for CameraX's androidx.camera.core.UseCase (CameraX is not served on Maven Central):
// base of Preview and ImageAnalysis; ProcessCameraProvider tells a use case when it is bound.
package androidx.camera.core;

public abstract class UseCase {

    /** Called by ProcessCameraProvider when this use case is bound to the camera. */
    public void attach() {
    }

    /** Called by ProcessCameraProvider when this use case is unbound. */
    public void detach() {
    }
}
