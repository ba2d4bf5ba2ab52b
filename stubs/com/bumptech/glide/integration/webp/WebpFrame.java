// Stand-in for Glide's WebP integration com.bumptech.glide.integration.webp.WebpFrame
// (com.github.zjupure:webpdecoder; native, Android-only). The frame's pixels come from Android's
// BitmapFactory (see WebpImage). Written from the app's callers, with the real names and signatures.
package com.bumptech.glide.integration.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class WebpFrame {
    private Bitmap pixels;

    WebpFrame(Bitmap pixels) {
        this.pixels = pixels;
    }

    /** Writes the frame, scaled to width x height, into the top left of bitmap (replacing what was there). */
    public void renderFrame(int width, int height, Bitmap bitmap) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(pixels, null, new Rect(0, 0, width, height), paint);
    }

    /** Lets go of the frame's pixels. */
    public void dispose() {
        pixels = null;
    }
}
