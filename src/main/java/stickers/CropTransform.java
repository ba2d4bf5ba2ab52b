package stickers;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.briralor.wavideostickers.FrameExtractor;

/**
 * Sizes each frame for a cropped sticker: scales it down, keeping its aspect, so that the crop area
 * (clip, in fractions of the frame) is at most 512 * scale pixels on its longer side, the size it
 * takes on the sticker's 512x512 canvas. The frame itself is not cut: FrameRenderer crops it.
 */
public final class CropTransform implements FrameExtractor.Transform {
    public final RectF clip;
    public final float scale;

    public CropTransform(RectF clip, float scale) {
        this.clip = clip;
        this.scale = scale;
    }

    @Override
    public Bitmap apply(Bitmap frame) {
        float cropSize = Math.max(clip.width() * frame.getWidth(), clip.height() * frame.getHeight());
        return FrameExtractor.scaleDown(frame, 512 * scale / cropSize);
    }
}
