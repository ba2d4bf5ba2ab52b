// Stand-in for Glide's WebP integration com.bumptech.glide.integration.webp.WebpBitmapFactory
// (com.github.zjupure:webpdecoder). Why: the library decodes through its own native libwebp build
// (Android-only). Android's BitmapFactory decodes WebP itself, so the stand-in hands on to it.
// Written from the app's callers, with the real names and signatures.
package com.bumptech.glide.integration.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class WebpBitmapFactory {
    private WebpBitmapFactory() {
    }

    /** The decoded image, or null if the file is missing or cannot be decoded. */
    public static Bitmap decodeFile(String pathName) {
        try {
            return BitmapFactory.decodeFile(pathName);
        } catch (RuntimeException e) {
            Log.e("WebpBitmapFactory", "Unable to decode stream: " + e);
            return null;
        }
    }
}
