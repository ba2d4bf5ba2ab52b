/*
 * Mutable holder for a face detector, a bitmap, and a reusable rectangle and path; it has no
 * behavior of its own.
 */
package app.stickers;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

import com.google.mlkit.vision.face.FaceDetector;

public final class FaceDetectionState {
    public final Rect bounds = new Rect();
    public final Path path = new Path();
    public FaceDetector detector;
    public Bitmap bitmap;
}
