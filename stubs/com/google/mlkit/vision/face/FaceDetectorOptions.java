// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (device model, not runnable
// on this JVM; see FaceDetection). Written from the app's callers, with the real names, constants and
// signatures.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int contourMode;
    final int performanceMode;

    private FaceDetectorOptions(int contourMode, int performanceMode) {
        this.contourMode = contourMode;
        this.performanceMode = performanceMode;
    }

    public static class Builder {
        private int contourMode = CONTOUR_MODE_NONE;
        private int performanceMode = PERFORMANCE_MODE_FAST;

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(contourMode, performanceMode);
        }
    }
}
