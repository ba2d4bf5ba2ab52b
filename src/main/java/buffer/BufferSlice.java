package buffer;

import java.nio.ByteBuffer;

/**
 * A slice of a {@link ByteBuffer}.
 *
 * <p>A slice encompasses a range of bytes in a backing buffer from start {@code [offset]} to
 * {@code [offset + length - 1]} inclusive.
 */
public final class BufferSlice {
  /** The backing buffer. */
  public final ByteBuffer buffer;
  /** The slice's absolute starting offset in the buffer. */
  public final int offset;
  /** The slice's length. */
  public final int length;

  /**
   * Create a buffer slice that starts from absolute {@code [offset]} with a length of
   * {@code [length]}.
   *
   * @param buffer The backing buffer.
   * @param offset The absolute starting offset of the slice.
   * @param length The length of the slice.
   */
  public BufferSlice(ByteBuffer buffer, int offset, int length) {
    // Values are stored as given, with no bounds check, and the buffer is shared rather than
    // duplicated. Offset 10 with length 4 covers bytes 10 to 13.
    this.buffer = buffer;
    this.offset = offset;
    this.length = length;
  }
}
