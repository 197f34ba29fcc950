// Stand-in for CameraX 1.0.0-alpha (androidx.camera.core; only 1.5+ is served, with another API). There is
// no camera: binding waits until the lifecycle is started, then opens the use cases once, on the main thread.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class CameraX {
    public enum LensFacing { FRONT }

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, final UseCase... useCases) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    source.getLifecycle().removeObserver(this);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (UseCase useCase : useCases) useCase.onCameraOpened();
                        }
                    });
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
