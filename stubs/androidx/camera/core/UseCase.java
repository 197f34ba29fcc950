// Stand-in for CameraX 1.0.0-alpha (androidx.camera.core; only 1.5+ is served, with another API): a use case bound to a lifecycle.
package androidx.camera.core;

public abstract class UseCase {
    /** Called on the main thread once the camera for this use case is open. */
    abstract void onCameraOpened();
}
