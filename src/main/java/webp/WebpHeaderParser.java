/*
 * Classifies WebP data into an int type code. It reads the RIFF and WEBP tags, then the first
 * chunk tag, and for two of the chunk tags one flag byte. getType runs the same check over three
 * Reader sources: an InputStream, a ByteBuffer or a byte-array range. Each reader reads big-endian
 * pairs and skips exactly four bytes at a time. Streams are marked before reading and reset
 * afterward, so the caller can still read them from the start.
 */
package webp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pool.ArrayPool;
import stream.MarkableInputStream;

/** A class responsible for parsing the header of webp images. */
public final class WebpHeaderParser {

    public static int getTypeFromStream(InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            // A null source gets the same code as a failed signature check.
            return 7;
        }

        final InputStream markableStream;
        if (is.markSupported()) {
            markableStream = is;
        } else {
            // Streams without mark support are wrapped so the mark and reset below can be called.
            markableStream = new MarkableInputStream(is, byteArrayPool);
        }

        // 21 bytes covers the longest path through getType: 4 tag + 4 size + 4 tag + 4 chunk tag +
        // 4 chunk size + 1 flag byte.
        markableStream.mark(21);
        try {
            StreamReader streamReader = new StreamReader(markableStream);
            return getType(streamReader);
        } finally {
            // Reset runs in finally, so the stream is rewound even when reading throws.
            markableStream.reset();
        }
    }

    public static int getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return 7;
        }

        // The reader sets the buffer to big-endian and advances its position, and neither is
        // restored for the caller.
        ByteBufferReader reader = new ByteBufferReader(byteBuffer);
        return getType(reader);
    }

    // Returns 7 when the data is not a recognized WebP header; 6 marks an animated image.
    public static int getType(Reader reader) throws IOException {
        int riffHeader;
        // "RIFF"
        if ((reader.readUnsignedShort() << 16 & ~0xffff |
                reader.readUnsignedShort() & 65535) != 1380533830) {
            return 7;
        }

        reader.skip(); // total file size

        riffHeader = reader.readUnsignedShort() << 16 & ~0xffff |
                reader.readUnsignedShort() & 65535;
        // "WEBP"
        if (riffHeader != 1464156752) {
            return 7;
        }

        riffHeader = reader.readUnsignedShort() << 16 & ~0xffff |
                reader.readUnsignedShort() & 65535;
        // "VP8 "
        if (riffHeader == 1448097824) {
            return 1;
        }

        // "VP8X"
        if (riffHeader == 1448097880) {
            reader.skip(); // chunk size
            // Buffer and array readers return signed bytes, but only low bits are tested, so the
            // sign doesn't change the result.
            int xflags = reader.readByte();
            // Bit 2 is tested before 0x10, so a flag byte with both set yields 6.
            if ((xflags & 2) != 0) {
                return 6;
            } else if ((xflags & 0x10) != 0) {
                return 5;
            }
            return 4;
        }

        // "VP8L"
        if (riffHeader == 1448097868) {
            reader.skip(); // chunk size
            int alphaBit = reader.readByte();
            if ((alphaBit & 8) != 0) {
                return 3;
            }
            return 2;
        }
        return 7;
    }

    public static boolean isAnimated(int type) {
        return type == 6;
    }

    public interface Reader {
        int readUnsignedShort() throws IOException;
        long skip() throws IOException;
        int readByte() throws IOException;
    }

    public static final class StreamReader implements Reader {

        public final InputStream stream;

        public StreamReader(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public int readUnsignedShort() throws IOException {
            // At end of stream each -1 is masked to 0xff, e.g. both reads missing gives 0xffff.
            return (this.stream.read() << 8 & 0xff00) | (this.stream.read() & 0xff);
        }

        @Override
        public long skip() throws IOException {
            final int bytes = 4;
            long skipped = bytes, total = skipped;

            // skip may pass fewer bytes or none; then one byte is read to make progress, and the
            // loop stops early only at end of stream. The return value counts the bytes actually
            // passed, e.g. 1 if the stream ended after one byte.
            while (total > 0) {
                skipped = stream.skip(total);

                if (skipped <= 0) {
                    if (stream.read() == -1) {
                        break;
                    } else {
                        skipped = 1;
                    }
                }

                total -= skipped;
            }

            return bytes - total;
        }

        @Override
        public int readByte() throws IOException {
            return stream.read();
        }
    }


    public static final class ByteBufferReader implements Reader {

        public final ByteBuffer buffer;

        public ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            this.buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public int readUnsignedShort() {
            return readByte() << 8 & 0xff00 | readByte() & 0xff;
        }

        @Override
        public long skip() {
            final int bytes = 4;
            // Skips at most the remaining bytes, so a short buffer stops at its limit instead of
            // throwing.
            int skipped = Math.min(buffer.remaining(), bytes);
            ((Buffer) buffer).position(buffer.position() + skipped);
            return skipped;
        }

        @Override
        public int readByte() {
            if (buffer.remaining() < 1) {
                return -1;
            }
            return buffer.get();
        }
    }

    public static final class ByteArrayReader implements Reader {

        public final byte[] data;
        public final int offset;
        public final int length;

        public int position;

        /**
         * Reads only data[offset, offset + length), with position starting at offset and only
         * moving forward.
         */
        public ByteArrayReader(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            this.position = offset;
        }

        @Override
        public int readUnsignedShort() {
            return readByte() << 8 & 0xff00 | readByte() & 0xff;
        }

        @Override
        public long skip() {
            final int bytes = 4;
            // Example: with offset 0, length 10 and position 8, it skips 2 and reaches the end.
            int skipped = (int) Math.min((offset + length) - position, bytes);
            position += skipped;
            return skipped;
        }

        @Override
        public int readByte() {
            // Past the range it returns -1 instead of throwing, matching the buffer reader.
            if (position >= (offset + length)) {
                return -1;
            }
            return data[position++];
        }
    }

}
