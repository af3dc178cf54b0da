// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served on
// Maven Central). The camera is a device: binding a use case starts it (ImageAnalysis then gets the
// frames of the picture named by the system property "camera.frames"); the lifecycle's end or
// unbind stops it. The camera has a flash unit when the system property "camera.flash" is "true".
package androidx.camera.lifecycle;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {

    private final Camera camera = new Camera() {
        @Override
        public CameraInfo getCameraInfo() {
            return () -> Boolean.getBoolean("camera.flash");
        }

        @Override
        public CameraControl getCameraControl() {
            return torch -> {
                Log.d("Camera", "torch " + (torch ? "on" : "off"));
                return Futures.immediateFuture(null);
            };
        }
    };

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.attach();
        }
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(useCases);
            }
        });
        return camera;
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.detach();
        }
    }
}
