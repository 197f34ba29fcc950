// Stand-in for CameraX 1.0.0-alpha (androidx.camera.core; only 1.5+ is served, with another API): preview settings.
package androidx.camera.core;

public final class PreviewConfig {
    /**
     * The lens is stored but never read here, while CameraX uses it to choose the camera.
     */
    private final CameraX.LensFacing lensFacing;

    private PreviewConfig(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(lensFacing);
        }
    }
}
