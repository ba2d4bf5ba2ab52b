package d;

import android.graphics.Path;
import android.graphics.RectF;

/** The outlines of the heart and star stickers, shared by the crop view and the converter. */
public final class ShapePaths {

    private ShapePaths() {
    }

    /** A heart filling rect (shape 3), its tip at the bottom edge. */
    public static void buildHeartPath(RectF rect, Path path) {
        float x = rect.left;
        float y = rect.top;
        float w = rect.width();
        float h = rect.height();
        path.reset();
        path.moveTo(x + 0.5f * w, y + 0.25f * h);
        path.cubicTo(x + 0.5f * w, y + 0.1f * h, x + 0.35f * w, y, x + 0.25f * w, y);
        path.cubicTo(x + 0.1f * w, y, x, y + 0.12f * h, x, y + 0.3f * h);
        path.cubicTo(x, y + 0.55f * h, x + 0.25f * w, y + 0.75f * h, x + 0.5f * w, y + h);
        path.cubicTo(x + 0.75f * w, y + 0.75f * h, x + w, y + 0.55f * h, x + w, y + 0.3f * h);
        path.cubicTo(x + w, y + 0.12f * h, x + 0.9f * w, y, x + 0.75f * w, y);
        path.cubicTo(x + 0.65f * w, y, x + 0.5f * w, y + 0.1f * h, x + 0.5f * w, y + 0.25f * h);
        path.close();
    }

    /** A five-pointed star filling rect (shape 4), one point up: one outline of ten corners. */
    public static void buildStarPath(RectF rect, Path path) {
        float radiusX = rect.width() / 2;
        // the lower points reach down cos(36 degrees) of the radius: the star is moved down to fill
        float radiusY = rect.height() / (1 + (float) Math.cos(Math.PI / 5));
        float centerY = rect.top + radiusY;
        path.reset();
        for (int i = 0; i < 10; i++) {
            // outer corners at the even steps, inner ones at the odd steps
            float r = i % 2 == 0 ? 1.0f : 0.45f;
            double angle = -Math.PI / 2 + Math.PI * i / 5;
            float px = rect.centerX() + r * radiusX * (float) Math.cos(angle);
            float py = centerY + r * radiusY * (float) Math.sin(angle);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
    }

    /** The heart's pulse at ms into the video: a scale from 1 to 0.9 and back, once a second. */
    public static float pulseScale(long ms) {
        return 0.9f + 0.1f * (float) Math.abs(Math.cos(Math.PI * ms / 1000.0));
    }
}
