package stickers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Counts the frames of a WebP file from its RIFF chunks. */
public final class FrameCounter {

    private FrameCounter() {
    }

    /**
     * The number of animation frames (ANMF chunks) of the WebP file, or 1 for a still image.
     *
     * @throws IOException when the file can't be read or is no WebP file
     */
    public static int countFrames(File file) throws IOException {
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            data = new byte[(int) in.length()];
            in.readFully(data);
        }
        if (data.length < 12 || !fourCc(data, 0).equals("RIFF") || !fourCc(data, 8).equals("WEBP")) {
            throw new IOException("not a WebP file: " + file);
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int frames = 0;
        // each chunk: a four-character code, the payload size (little endian), the payload padded
        // to an even size
        long offset = 12;
        while (offset + 8 <= data.length) {
            long size = buffer.getInt((int) offset + 4) & 0xFFFFFFFFL;
            if (fourCc(data, (int) offset).equals("ANMF")) {
                frames++;
            }
            offset += 8 + size + (size & 1);
        }
        return frames == 0 ? 1 : frames;
    }

    private static String fourCc(byte[] data, int offset) {
        return new String(data, offset, 4, StandardCharsets.US_ASCII);
    }
}
