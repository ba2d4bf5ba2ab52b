/*
 * Reads an image type for one parser at a time from the descriptor of a
 * ParcelFileDescriptorRewinder. It calls the rewinder's a(), wraps that descriptor in a
 * FileInputStream inside a MarkableInputStream backed by the array pool, asks the parser for the
 * type and closes the stream. It then calls a() again, whether or not parsing threw.
 * ImageHeaderParserUtils.e calls it once per parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import stream.MarkableInputStream;

public final class a_2 implements ImageHeaderParserUtils.b_2 {
    public final pool.ArrayPool b;
    public final ParcelFileDescriptorRewinder a;

    public a_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, pool.ArrayPool byteArrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = byteArrayPool;
    }

    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        MarkableInputStream markableInputStream = null;
        ImageHeaderParser.ImageType type;
        try {
            markableInputStream = new MarkableInputStream(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            type = imageHeaderParser.getType(markableInputStream);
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
            // A close error after a successful read is swallowed, so the parsed type is still
            // returned.
            markableInputStream.close();
        } catch (IOException unused2) {
        }
        this.a.a();
        return type;
    }
}
