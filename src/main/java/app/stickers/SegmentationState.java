package app.stickers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.mlkit.vision.segmentation.Segmenter;

/**
 * Selfie-shape state carried from frame to frame: the segmenter, the scratch copy of the frame, the
 * person mask and the bounds of the person last found (empty while nobody was found). Mutable
 * holder; segmenter and bitmaps stay null until assigned.
 */
public final class SegmentationState {
    public final Rect bounds = new Rect();
    public Segmenter segmenter;
    public Bitmap bitmap;
    public Bitmap mask;
}
