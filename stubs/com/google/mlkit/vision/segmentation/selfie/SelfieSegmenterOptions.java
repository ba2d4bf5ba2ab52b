// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions (device
// model, not runnable on this JVM; see segmentation.Segmentation). Written from the app's callers,
// with the real names, constants and signatures.
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    private final int detectorMode;

    private SelfieSegmenterOptions(int detectorMode) {
        this.detectorMode = detectorMode;
    }

    @Override
    public String toString() {
        return "SelfieSegmenterOptions{detectorMode=" + detectorMode + "}";
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode);
        }
    }
}
