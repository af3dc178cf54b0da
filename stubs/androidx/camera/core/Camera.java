// Stand-in for CameraX's androidx.camera.core.Camera (CameraX is not served on Maven Central):
// what ProcessCameraProvider.bindToLifecycle returns.
package androidx.camera.core;

public interface Camera {

    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
