/*
 * Turns each decoded video frame into one 512x512 frame of an animated WebP sticker. It picks a
 * source rectangle, draws that part of the frame into a letterboxed target with an optional mask,
 * adds optional text, and appends the result to the native animation. The crop comes from fixed
 * fractional bounds, from an ML Kit face contour (mode 5) or from a selfie segmentation mask (mode
 * 6); modes 2, 3 and 4 clip to an oval, a heart and a star. The detector state, canvas, output
 * bitmap and both atomic counters persist across calls, so calls must not overlap. Each call
 * reports progress to the cancel token and returns the negation of what onProgress reports.
 */
package app.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.briralor.libwebp.WebP;
import com.briralor.wavideostickers.FrameExtractor;
import com.briralor.wavideostickers.VideoConverter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class FrameRenderer implements FrameExtractor.FrameCallback {
    /**
     * Selects crop and mask: 2 oval, 3 heart, 4 star, 5 face, 6 segmentation. Any other value
     * draws the plain fractional crop with no mask.
     */
    public final int mode;

    /**
     * Holds the lazily created detector, a reusable frame copy, the last contour path and the last
     * face bounds, so a frame without a detection reuses the previous ones.
     */
    public final FaceDetectionState faceState;

    public final VideoConverter.CancelToken cancelToken;

    /**
     * Only endTime minus startTime is used, as the progress denominator; the two must differ, or
     * the long division throws ArithmeticException.
     */
    public final long endTime;

    public final long startTime;

    public final SegmentationState segmentationState;

    /**
     * Crop in fractions of the frame size, used only when the mode is neither 5 nor 6.
     */
    public final RectF cropRect;

    /**
     * Reused for every frame, so it is cleared before each draw.
     */
    public final Canvas canvas;

    public final StickerTextLayout textLayout;

    public final Bitmap outputBitmap;

    /**
     * Native handle of the animation that each finished frame is appended to.
     */
    public final long animation;

    public final long frameDuration;

    /**
     * Running sum of the durations and count of the frames actually added; frames skipped for an
     * empty crop change neither counter.
     */
    public final AtomicInteger totalDuration;

    public final AtomicInteger frameCount;

    public FrameRenderer(int mode, FaceDetectionState faceState, VideoConverter.CancelToken cancelToken, long endTime, long startTime, SegmentationState segmentationState, RectF cropRect, Canvas canvas, StickerTextLayout textLayout, Bitmap outputBitmap, long animation, long frameDuration, AtomicInteger totalDuration, AtomicInteger frameCount) {
        this.mode = mode;
        this.faceState = faceState;
        this.cancelToken = cancelToken;
        this.endTime = endTime;
        this.startTime = startTime;
        this.segmentationState = segmentationState;
        this.cropRect = cropRect;
        this.canvas = canvas;
        this.textLayout = textLayout;
        this.outputBitmap = outputBitmap;
        this.animation = animation;
        this.frameDuration = frameDuration;
        this.totalDuration = totalDuration;
        this.frameCount = frameCount;
    }

    @Override // com.briralor.wavideostickers.FrameExtractor.FrameCallback
    public final boolean onFrame(long timestamp, Bitmap bitmap) {
        int mode = this.mode;
        FaceDetectionState faceState = this.faceState;
        VideoConverter.CancelToken cancelToken = this.cancelToken;
        long endTime = this.endTime;
        long startTime = this.startTime;
        SegmentationState segmentationState = this.segmentationState;
        RectF cropRect = this.cropRect;
        Canvas canvas = this.canvas;
        StickerTextLayout textLayout = this.textLayout;
        Bitmap outputBitmap = this.outputBitmap;
        long animation = this.animation;
        long frameDuration = this.frameDuration;
        AtomicInteger totalDuration = this.totalDuration;
        AtomicInteger frameCount = this.frameCount;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect;
        if (mode == 5) {
            // Face mode: the face contour gives both the crop bounds and the mask path.
            if (faceState.detector == null) {
                // Created on the first face-mode frame and kept in faceState. Contour mode ALL is
                // what makes getContour(FACE) return points.
                faceState.detector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL).build());
            }
            // Starts from the previous frame's bounds, so if no face is found this frame is
            // cropped like the last one.
            rect = new Rect(faceState.bounds);
            if (faceState.bitmap == null) {
                // Allocated once, at the first frame's size; later frames are drawn into it at
                // 0,0, so they are assumed to share that size.
                faceState.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // detection runs on a copy of the frame
            Canvas flipCanvas = new Canvas(faceState.bitmap);
            flipCanvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(1));
            Task<List<Face>> task = faceState.detector.process(InputImage.fromBitmap(faceState.bitmap, 0));
            try {
                // Tasks.await blocks until detection finishes and throws IllegalStateException on
                // the main thread, so onFrame has to run on a worker thread.
                Tasks.await(task);
                List<Face> faces = task.getResult();
                Log.i("VideoConverter", "face count:" + faces.size());
                if (!faces.isEmpty()) {
                    // Only the first detected face is used.
                    FaceContour contour = faces.get(0).getContour(FaceContour.FACE);
                    if (contour != null) {
                        List<PointF> points = contour.getPoints();
                        if (!points.isEmpty()) {
                            faceState.path.reset();
                            PointF first = points.get(0);
                            // Points are clamped to the frame, so a contour point at x = -12 is
                            // pinned to 0 and the bounds stay inside the bitmap.
                            float firstX = Math.min(bitmap.getWidth(), Math.max(0.0f, first.x));
                            float firstY = Math.min(bitmap.getHeight(), Math.max(0.0f, first.y));
                            faceState.path.moveTo(firstX, firstY);
                            int left = (int) firstX;
                            int top = (int) firstY;
                            // The bounds start as a zero-size rect at the first point and grow to
                            // the minimum and maximum of all points. Right and bottom are the
                            // largest coordinates themselves, not one past them.
                            rect.set(left, top, left, top);
                            for (int i = 1; i < points.size(); i++) {
                                PointF point = points.get(i);
                                // Later points are truncated to whole pixels before they go into
                                // the path, unlike the first point.
                                float pointX = (int) Math.min(bitmap.getWidth(), Math.max(0.0f, point.x));
                                float pointY = (int) Math.min(bitmap.getHeight(), Math.max(0.0f, point.y));
                                faceState.path.lineTo(pointX, pointY);
                                if (pointX < rect.left) {
                                    rect.left = (int) pointX;
                                }
                                if (pointY < rect.top) {
                                    rect.top = (int) pointY;
                                }
                                if (pointX > rect.right) {
                                    rect.right = (int) pointX;
                                }
                                if (pointY > rect.bottom) {
                                    rect.bottom = (int) pointY;
                                }
                            }
                        }
                    }
                    // Stored even when no contour was usable; in that case rect is still the
                    // copied bounds, so nothing changes.
                    faceState.bounds.set(rect);
                }
            } catch (ExecutionException e) {
                Log.e("VideoConverter", "failed face detection", e);
            } catch (InterruptedException e) {
                Log.w("VideoConverter", "interrupted face detection", e);
            }
            // With an empty crop, the frame is neither drawn nor appended; only progress is
            // reported.
            if (rect.isEmpty()) {
                int progress = (int) (timestamp / ((endTime - startTime) * 10L));
                return !cancelToken.onProgress(progress);
            }
        } else if (mode == 6) {
            // Segmentation mode: the segmentation mask gives the crop bounds and the alpha mask.
            if (segmentationState.segmenter == null) {
                // STREAM_MODE suits consecutive video frames and lets the segmenter draw on
                // results from earlier frames.
                segmentationState.segmenter = Segmentation.getClient(new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE).build());
            }
            rect = new Rect(segmentationState.bounds);
            if (segmentationState.bitmap == null) {
                segmentationState.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            if (segmentationState.mask == null) {
                // The mask bitmap is reused, and each pixel inside the mask size is rewritten on
                // every frame.
                segmentationState.mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas flipCanvas = new Canvas(segmentationState.bitmap);
            flipCanvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(1));
            Task<SegmentationMask> task = segmentationState.segmenter.process(InputImage.fromBitmap(segmentationState.bitmap, 0));
            try {
                Tasks.await(task);
                SegmentationMask result = task.getResult();
                // The buffer holds one float confidence per mask pixel, row by row. Each getFloat
                // call advances through it in the same order as the nested loops.
                ByteBuffer buffer = result.getBuffer();
                int maskWidth = result.getWidth();
                int maskHeight = result.getHeight();
                // start inverted so the loop can grow the bounds
                rect.set(maskWidth, maskHeight, 0, 0);
                for (int row = 0; row < maskHeight; row++) {
                    for (int column = 0; column < maskWidth; column++) {
                        // A pixel counts as foreground above 0.5. Opaque black marks it in the
                        // mask, and transparent clears it.
                        if (buffer.getFloat() > 0.5f) {
                            segmentationState.mask.setPixel(column, row, -16777216);
                            if (column < rect.left) {
                                rect.left = column;
                            }
                            if (row < rect.top) {
                                rect.top = row;
                            }
                            if (column >= rect.right) {
                                rect.right = column + 1; // Rect edges are exclusive
                            }
                            if (row >= rect.bottom) {
                                rect.bottom = row + 1;
                            }
                        } else {
                            segmentationState.mask.setPixel(column, row, 0);
                        }
                    }
                }
                // For foreground at columns 3 to 5 and rows 2 to 4, the bounds become (3, 2, 6,
                // 5). If no pixel passes 0.5, the inverted start rect remains, which is empty, so
                // the frame is skipped below.
                segmentationState.bounds.set(rect);
            } catch (ExecutionException e) {
                Log.e("VideoConverter", "failed face detection", e);
            } catch (InterruptedException e) {
                Log.w("VideoConverter", "interrupted face detection", e);
            }
            if (rect.isEmpty()) {
                int progress = (int) (timestamp / ((endTime - startTime) * 10L));
                return !cancelToken.onProgress(progress);
            }
        } else {
            // Left and top are truncated; right and bottom are then replaced by them plus the
            // rounded-up size. For a 999-pixel-wide frame with fractions 0.25 to 0.75, left is 249
            // and the width is ceil(499.5) = 500, so right is 749.
            rect = new Rect((int) (cropRect.left * width), (int) (cropRect.top * height), (int) (cropRect.right * width), (int) (cropRect.bottom * height));
            rect.right = (int) Math.ceil(cropRect.width() * width) + rect.left;
            rect.bottom = (int) Math.ceil(cropRect.height() * height) + rect.top;
        }
        // fit the crop into the 512x512 sticker, keeping its aspect ratio
        RectF target = new RectF(0.0f, 0.0f, 512.0f, 512.0f);
        if (rect.width() > rect.height()) {
            // For an 800x400 crop the inset is (512 - 256) / 2 = 128, so the target becomes 0,128
            // to 512,384. A square crop takes the else branch with an inset of 0.
            float inset = (512.0f - rect.height() * 512.0f / rect.width()) / 2.0f;
            target.top += inset;
            target.bottom -= inset;
        } else {
            float inset = (512.0f - rect.width() * 512.0f / rect.height()) / 2.0f;
            target.left += inset;
            target.right -= inset;
        }
        // The canvas still holds the previous frame, so it is cleared to transparent first.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(1);
        // Modes 2 to 4 first draw an opaque shape. SRC_IN on the frame paint then keeps the frame
        // only where that shape is and leaves the rest transparent.
        if (mode == 2) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Paint maskPaint = new Paint(1);
            maskPaint.setColor(-16777216);
            canvas.drawOval(new RectF(target), maskPaint);
        } else if (mode == 3) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Paint maskPaint = new Paint(1);
            maskPaint.setColor(-16777216);
            Path path = new Path();
            d.ShapePaths.buildHeartPath(target, path);
            path.setFillType(Path.FillType.EVEN_ODD);
            // The heart is scaled about the target centre by a factor computed from timestamp /
            // 1000. The save and restore pair confines that scale to the mask.
            float scale = d.ShapePaths.pulseScale(timestamp / 1000L);
            canvas.save();
            canvas.scale(scale, scale, target.centerX(), target.centerY());
            canvas.drawPath(path, maskPaint);
            canvas.restore();
        } else if (mode == 4) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Paint maskPaint = new Paint(1);
            maskPaint.setColor(-16777216);
            Path path = new Path();
            d.ShapePaths.buildStarPath(target, path);
            path.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(path, maskPaint);
        } else if (mode == 5) {
            canvas.save();
            // The contour path is in frame pixels, so the matrix maps the crop rect onto the
            // target first. The target already follows the crop's aspect ratio, so FILL does not
            // distort it.
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(rect), target, Matrix.ScaleToFit.FILL);
            canvas.concat(matrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Paint maskPaint = new Paint(1);
            maskPaint.setColor(-16777216);
            Path path = faceState.path;
            path.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(path, maskPaint);
            canvas.restore();
        } else if (mode == 6) {
            // The mask is drawn with the plain paint, from the same rect into the same target as
            // the frame. Only afterwards is SRC_IN set, so the mask decides where the frame shows.
            canvas.drawBitmap(segmentationState.mask, rect, target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // Every mode draws the same crop into the same target; only the paint's transfer mode
        // differs.
        canvas.drawBitmap(bitmap, rect, target, paint);
        if (!TextUtils.isEmpty(textLayout.text)) {
            canvas.save();
            // Drawn with its own paint after the frame, so the text is not masked; it sits at the
            // bottom edge.
            canvas.translate(0.0f, outputBitmap.getHeight() - textLayout.getTextHeight());
            textLayout.draw(canvas);
            canvas.restore();
        }
        // frameDuration is truncated to int and added unchanged for every appended frame.
        int duration = (int) frameDuration;
        WebP.animationAdd(animation, outputBitmap, duration);
        totalDuration.getAndAdd(duration);
        frameCount.getAndAdd(1);
        // progress in percent of the selected range
        int progress = (int) (timestamp / ((endTime - startTime) * 10L));
        return !cancelToken.onProgress(progress);
    }
}
