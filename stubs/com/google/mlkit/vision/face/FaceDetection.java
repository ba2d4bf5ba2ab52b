// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (com.google.mlkit:face-detection).
// Why: ML Kit runs a device model that cannot run on this JVM. Written from the app's callers, with
// the real names and signatures. The detector hands the work on to the framework's own face finder,
// android.media.FaceDetector (on an upright RGB_565 copy of the image, even width), and describes each
// face it finds from that finder's eyes midpoint and eyes distance: the bounding box and the FACE
// contour are an oval of points around the face (36, clockwise from the top, as ML Kit gives them).
// The task is already complete when process returns.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FrameworkFaceDetector(options);
    }

    private static final class FrameworkFaceDetector implements FaceDetector {
        private static final int MAX_FACES = 10;
        private static final int CONTOUR_POINTS = 36;

        private final FaceDetectorOptions options;
        private volatile boolean closed;

        FrameworkFaceDetector(FaceDetectorOptions options) {
            this.options = options;
        }

        @Override
        public Task<List<Face>> process(InputImage image) {
            if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            try {
                return Tasks.forResult(detect(image));
            } catch (RuntimeException e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public void close() {
            closed = true;
        }

        private List<Face> detect(InputImage image) {
            List<Face> faces = new ArrayList<>();
            Bitmap source = image.getBitmapInternal();
            int rotation = image.getRotationDegrees();
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            // android.media.FaceDetector takes RGB_565 bitmaps of even width.
            int width = source.getWidth() & ~1;
            int height = source.getHeight();
            if (width < 2 || height < 2) return faces;
            Bitmap rgb = source.copy(Bitmap.Config.RGB_565, false);
            if (source != image.getBitmapInternal()) source.recycle();
            if (rgb.getWidth() != width) {
                Bitmap even = Bitmap.createBitmap(rgb, 0, 0, width, height);
                if (even != rgb) rgb.recycle();
                rgb = even;
            }
            android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
            int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(rgb, found);
            rgb.recycle();
            for (int i = 0; i < count; i++) {
                if (found[i] == null || found[i].eyesDistance() <= 0) continue;
                PointF eyes = new PointF();
                found[i].getMidPoint(eyes);
                faces.add(describe(eyes, found[i].eyesDistance()));
            }
            return faces;
        }

        /**
         * A face is about 2.2 eye distances wide and 3 high, its centre a third of an eye distance
         * below the eyes.
         */
        private Face describe(PointF eyes, float eyesDistance) {
            float centerX = eyes.x;
            float centerY = eyes.y + eyesDistance / 3f;
            float radiusX = 1.1f * eyesDistance;
            float radiusY = 1.5f * eyesDistance;
            Rect box = new Rect(Math.round(centerX - radiusX), Math.round(centerY - radiusY),
                    Math.round(centerX + radiusX), Math.round(centerY + radiusY));
            FaceContour outline = null;
            if (options.contourMode == FaceDetectorOptions.CONTOUR_MODE_ALL) {
                List<PointF> points = new ArrayList<>(CONTOUR_POINTS);
                for (int i = 0; i < CONTOUR_POINTS; i++) {
                    // From the top of the face, clockwise on screen (y grows downwards).
                    double angle = -Math.PI / 2 + 2 * Math.PI * i / CONTOUR_POINTS;
                    points.add(new PointF((float) (centerX + radiusX * Math.cos(angle)),
                            (float) (centerY + radiusY * Math.sin(angle))));
                }
                outline = new FaceContour(points);
            }
            return new Face(box, outline);
        }
    }
}
