/*
 * Copies one decoded WebP frame's placement, size, duration and blend and dispose flags into final
 * fields, together with its frame index. The fields are primitives, so they stay readable without
 * the frame object, and toString prints them on one line.
 */
package webp;

import com.bumptech.glide.integration.webp.WebpFrame;

public final class FrameInfo {
    public final int frameNumber;
    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;
    public final int durationMs;
    public final boolean blendPreviousFrame;
    public final boolean disposeBackgroundColor;

    /**
     * The frame index comes from the caller; every other field is read from the frame.
     */
    public FrameInfo(int frameNumber, WebpFrame frame) {
        this.frameNumber = frameNumber;
        this.xOffset = frame.getXOffest();
        this.yOffset = frame.getYOffest();
        this.width = frame.getWidth();
        this.height = frame.getHeight();
        this.durationMs = frame.getDurationMs();
        this.blendPreviousFrame = frame.isBlendWithPreviousFrame();
        this.disposeBackgroundColor = frame.shouldDisposeToBackgroundColor();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Prints durationMs under the label "duration" and omits the class name, e.g.
        // "frameNumber=0, xOffset=0, ...".
        sb.append("frameNumber=").append(frameNumber)
                .append(", xOffset=").append(xOffset)
                .append(", yOffset=").append(yOffset)
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(", duration=").append(durationMs)
                .append(", blendPreviousFrame=").append(blendPreviousFrame)
                .append(", disposeBackgroundColor=").append(disposeBackgroundColor);
        return sb.toString();
    }
}
