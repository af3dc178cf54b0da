// Stand-in for CameraX's androidx.camera.core.CameraInfo (CameraX is not served on Maven Central).
package androidx.camera.core;

public interface CameraInfo {

    boolean hasFlashUnit();
}
