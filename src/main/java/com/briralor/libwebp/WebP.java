/*
 * Declares native entry points in webpjni: animationStart returns a context handle that
 * animationAdd and animationFinish then take.
 */
package com.briralor.libwebp;

import android.graphics.Bitmap;

public class WebP {
    public static native void animationAdd(long contextPointer, Bitmap bitmap, int durationMs);

    public static native void animationFinish(long contextPointer, String outputPath);

    public static native long animationStart(int width, int height, int loopCount);

    static {
        // Runs once when the class is initialized, so the library is bound before any native
        // method can be called.
        System.loadLibrary("webpjni");
    }
}
