// Stand-in for Glide's WebP integration com.bumptech.glide.integration.webp.WebpImage
// (com.github.zjupure:webpdecoder). Why: the library parses WebP through its own native libwebp build
// (Android-only). The stand-in hands on to Android's BitmapFactory, which decodes a WebP file's first
// frame: that frame is the one frame it serves. Written from the app's callers, with the real names
// and signatures.
package com.bumptech.glide.integration.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Objects;

public class WebpImage {
    private Bitmap firstFrame;

    private WebpImage(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    /** @throws IllegalArgumentException if the bytes are not an image BitmapFactory can decode */
    public static WebpImage create(byte[] source) {
        Objects.requireNonNull(source);
        Bitmap frame = BitmapFactory.decodeByteArray(source, 0, source.length);
        if (frame == null) throw new IllegalArgumentException("Failed to decode WebP image");
        return new WebpImage(frame);
    }

    /** Frame 0 only (see the top of this file). */
    public synchronized WebpFrame getFrame(int frameNumber) {
        if (firstFrame == null) throw new IllegalStateException("Already disposed");
        if (frameNumber != 0) throw new IllegalStateException("unable to get frame");
        return new WebpFrame(firstFrame);
    }

    /** Lets go of the decoded image; frames already taken keep theirs. */
    public synchronized void dispose() {
        firstFrame = null;
    }
}
