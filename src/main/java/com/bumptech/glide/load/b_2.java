/*
 * Reads an EXIF-style orientation for one parser at a time from the descriptor of a
 * ParcelFileDescriptorRewinder. It calls the rewinder's a(), wraps that descriptor in a
 * MarkableInputStream backed by the array pool and passes both the stream and the pool to the
 * parser. It then closes the stream and calls a() again, whether or not parsing threw.
 * ImageHeaderParserUtils.b calls it once per parser and returns the first result other than -1.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import stream.MarkableInputStream;

public final class b_2 implements ImageHeaderParserUtils.a_2 {
    public final pool.ArrayPool b;
    public final ParcelFileDescriptorRewinder a;

    public b_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, pool.ArrayPool byteArrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = byteArrayPool;
    }

    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        MarkableInputStream markableInputStream = null;
        int orientation;
        try {
            markableInputStream = new MarkableInputStream(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            orientation = imageHeaderParser.getOrientation(markableInputStream, this.b);
        } catch (Throwable th) {
            if (markableInputStream != null) {
                try {
                    markableInputStream.close();
                } catch (IOException unused) {
                }
            }
            this.a.a();
            throw th;
        }
        try {
            // A close error after a successful read is swallowed, so the orientation, including
            // -1, is still returned.
            markableInputStream.close();
        } catch (IOException unused2) {
        }
        this.a.a();
        return orientation;
    }
}
