// Stand-in for CameraX 1.0.0-alpha (androidx.camera.core; only 1.5+ is served, with another API): a camera
// preview. When the camera opens it hands the listener a fresh SurfaceTexture and a 1280x720 (16:9) frame size.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.util.Size;

public class Preview extends UseCase {
    private static final Size FRAME_SIZE = new Size(1280, 720);

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    void onCameraOpened() {
        // Nothing ever draws into this SurfaceTexture, unlike CameraX, where the camera fills the
        // preview texture with frames.
        if (listener != null) listener.onUpdated(new PreviewOutput(new SurfaceTexture(0), FRAME_SIZE));
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;

        PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }
    }
}
