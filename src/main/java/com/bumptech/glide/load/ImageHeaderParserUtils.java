/*
 * Tries a list of header parsers in order on one image source and returns the first orientation
 * other than -1 or the first type other than UNKNOWN. The stream variants wrap a stream without
 * mark support in MarkableInputStream, mark it once and reset after every parser, so each parser
 * reads from the same start. The ByteBuffer variant hands the same buffer to each parser. The two
 * reader variants delegate each attempt to a_2 or b_2, which open a fresh stream per parser. An
 * empty list, a null stream or a null buffer yields -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import stream.MarkableInputStream;

public final class ImageHeaderParserUtils {
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, pool.ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, byteArrayPool);
        }
        // 5 MB read-ahead so every parser can rewind to the start
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int result = -1;
            // The finally reset runs even when a parser returns a result or throws, so the stream
            // is rewound in every case. For example, if the parsers return -1 and then 6, the
            // first result is discarded after a reset and 6 is returned.
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                if (orientation != -1) {
                    result = orientation;
                    return result;
                }
            } finally {
                inputStream.reset();
            }
        }
        return -1;
    }

    /**
     * The reader must be an instance of the class b_2, because of the cast. Each parser gets its
     * own b_2.a call, and an exception from any attempt stops the loop.
     */
    public static int b(List<ImageHeaderParser> list, a_2 reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = ((com.bumptech.glide.load.b_2) reader).a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, InputStream inputStream, pool.ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, byteArrayPool);
        }
        // 5 MB read-ahead so every parser can rewind to the start
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * No mark or reset happens here; every parser receives the same buffer object.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The reader must be an instance of the class a_2, because of the cast; a_2.a reads the type
     * for each parser in turn.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, b_2 reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType imageType = ((com.bumptech.glide.load.a_2) reader).a(list.get(i));
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Empty marker implemented by the class b_2; method b casts it back to reach a.
     */
    public interface a_2 {
    }

    /**
     * Empty marker implemented by the class a_2; method e casts it back to reach a.
     */
    public interface b_2 {
    }
}
