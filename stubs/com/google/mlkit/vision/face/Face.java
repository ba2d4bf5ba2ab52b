// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (device model, not runnable on this JVM;
// see FaceDetection): a face found, its bounding box and (with CONTOUR_MODE_ALL) its FACE contour.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final FaceContour faceOutline;

    Face(Rect boundingBox, FaceContour faceOutline) {
        this.boundingBox = boundingBox;
        this.faceOutline = faceOutline;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** The contour of that type, or null when it was not detected (only FACE is). */
    public FaceContour getContour(int contourType) {
        return contourType == FaceContour.FACE ? faceOutline : null;
    }
}
