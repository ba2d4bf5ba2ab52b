/*
 * Lets the user mark a crop region over the view's padded content area, kept in cropRect as
 * fractions from 0 to 1, drawn as a rectangle, an ellipse or a path mask. setShape picks a
 * CropMode that draws the shading and handles and turns a touch point into an edge bitmask;
 * onTouchEvent either passes drags to that mode's resize or moves the whole rect, and pinches
 * reach onScale through the ScaleGestureDetector. The modes work on the view's shared cropRect,
 * drawRect, scratchRect and clipPath, so scratch values only hold within one call. Any sticker
 * text in textRenderer is drawn on top, aligned to the crop's bottom edge. The crop and shape code
 * are saved and restored through CropViewState.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import common.Utils;

import app.stickers.ForwardingCallback;
import app.stickers.StickerTextLayout;
import d.ShapePaths;

public class CropView extends View implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Smallest crop side, as a fraction of the larger content dimension; resizeRect and the
     * pixel-based resize and scale code all clamp to it.
     */
    public float minRatio = 0.1f;
    /**
     * Crop region as fractions of the content area inside the padding, starting as the full area;
     * every mode reads and writes this one instance.
     */
    public final RectF cropRect = new RectF(0, 0, 1, 1);
    /**
     * Reused output of getDrawRect, in view pixels including padding; its contents change on every
     * getDrawRect call.
     */
    public final RectF drawRect = new RectF();
    /**
     * Shared scratch rect used by fitSquareCrop, onScale, resize, draw and hitTest; none of them
     * expects its value to survive from an earlier call.
     */
    public final RectF scratchRect = new RectF();

    /**
     * Translucent fill for the area outside the crop; alpha 125 is set in the constructor.
     */
    public final Paint shadePaint = new Paint();
    public final Paint guidePaint = new Paint();
    public final Paint handlePaint = new Paint();
    public final Paint borderPaint = new Paint();
    /**
     * Path rebuilt by each mode's draw; BoundsHandleMode.hitTest reads it as the last draw left
     * it, so a draw must come before hit testing in those modes.
     */
    public final Path clipPath = new Path();

    /**
     * Distance in pixels (16dp) within which a touch counts as grabbing an edge.
     */
    public float touchRadius;
    /**
     * Maximum length in pixels (24dp) of the rectangle mode's corner and mid-edge handle strokes.
     */
    public float cornerLength;
    /**
     * Width in degrees of each of the eight handle arcs in the circle mode.
     */
    public float arcSweep;

    /**
     * Strategy for the active shape; null when the shape code is not 1 to 4, and then nothing is
     * drawn and touches never resize or move.
     */
    public CropMode currentMode;

    /**
     * Bitmask from CropMode.hitTest for the gesture in progress: 2, 4, 8, 16 for edges, 32 for
     * moving, 0 for none.
     */
    public int touchMode = 0;
    /**
     * lastPoint is the pointer centroid from the previous event, downPoint the centroid when the
     * gesture began and currentPoint the centroid of the current move.
     */
    public final PointF lastPoint = new PointF();
    public final PointF downPoint = new PointF();
    public final PointF currentPoint = new PointF();
    /**
     * Pixel distance below which a finished touch counts as a click rather than a drag.
     */
    public int touchSlop;
    public ScaleGestureDetector scaleDetector;

    /**
     * Shape code handed to setShape: 1 rectangle, 2 circle, 3 and 4 path masks, anything else
     * none.
     */
    public int shape = 0;

    /**
     * Lays out and draws the sticker text over the crop in onDraw; getStickerText and getFontId
     * read its fields.
     */
    public final StickerTextLayout textRenderer = new StickerTextLayout();

    /**
     * Only checked for null by ScaledPathMaskMode; when set, that mode animates its path.
     */
    public ScaleProvider scaleProvider;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Alpha 125 out of 255 lets the content show through the shaded area.
        shadePaint.setARGB(125, 50, 50, 50);

        // All pixel sizes below are scaled by this density, so 16 * dp is 16 density-independent
        // pixels.
        final float dp = context.getResources().getDisplayMetrics().density;

        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x80808080);
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeWidth(dp);

        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setAntiAlias(true);
        handlePaint.setStrokeWidth(2 * dp);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2 * dp);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Dashes and gaps of 8dp each, used for the outline of the path-mask modes.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{8 * dp, 8 * dp}, 0));

        touchRadius = 16 * dp;
        cornerLength = 24 * dp;
        arcSweep = 12;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Platform touch slop, compared squared against the press-to-release distance in
        // onTouchEvent.
        touchSlop = configuration.getScaledTouchSlop();

        // This view is its own scale listener, so pinch gestures call onScaleBegin and onScale
        // below.
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Restores the crop fractions before the shape, so setShape sees the saved cropRect; for
     * shapes 3 and 4 fitSquareCrop then runs, and it does nothing while the view has no width or
     * height.
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        CropViewState ss = (CropViewState) state;
        cropRect.set(ss.cropRect);
        setShape(ss.shape);
        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * Wraps the superclass state together with the shape code and crop rect.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new CropViewState(parcelable, this.shape, cropRect);
    }

    /**
     * Parcelable state holding the shape code and crop rect; writeToParcel and the Parcel
     * constructor must keep the same field order: shape, left, top, right, bottom.
     */
    public static final class CropViewState extends BaseSavedState {

        public final int shape;
        public final RectF cropRect;

        public CropViewState(Parcelable parcelable, int shape, RectF cropRect) {
            super(parcelable);
            this.shape = shape;
            this.cropRect = cropRect;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(shape);
            out.writeFloat(cropRect.left);
            out.writeFloat(cropRect.top);
            out.writeFloat(cropRect.right);
            out.writeFloat(cropRect.bottom);
        }

        /**
         * Required static CREATOR so the platform can rebuild the state from a Parcel through the
         * Parcel constructor.
         */
        public static final Creator<CropViewState> CREATOR = new Creator<CropViewState>() {
            @Override
            public CropViewState createFromParcel(Parcel source) {
                return new CropViewState(source);
            }

            @Override
            public CropViewState[] newArray(int size) {
                return new CropViewState[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel wrote them after the superclass state;
         * reordering either side would scramble the restored rect.
         */
        public CropViewState(Parcel in) {
            super(in);
            this.shape = in.readInt();
            final float left = in.readFloat();
            final float top = in.readFloat();
            final float right = in.readFloat();
            final float bottom = in.readFloat();
            this.cropRect = new RectF(left, top, right, bottom);
        }
    }

    /**
     * Replaces currentMode with a new strategy for the code and redraws; any unknown code clears
     * the mode.
     */
    public void setShape(int shape) {
        this.shape = shape;
        switch (shape) {
            case 1:
                currentMode = new RectCropMode();
                break;
            case 2:
                currentMode = new CircleCropMode();
                break;
            case 3:
                currentMode = new ScaledPathMaskMode();
                // The path-mask modes keep a square crop in pixels, so the existing crop is
                // squared as soon as such a mode is chosen.
                fitSquareCrop();
                break;
            case 4:
                currentMode = new PathMaskMode();
                fitSquareCrop();
                break;
            default:
                currentMode = null;
                break;
        }
        invalidate();
    }

    /**
     * Shrinks the longer side of the crop, in pixels, to the shorter one around the same center,
     * then stores the result back as fractions. Example: content 1000 by 500 with crop 0,0,1,1
     * gives 1000 by 500 pixels; width wins, so left becomes 500 - 250 = 250 and right 750, storing
     * 0.25, 0, 0.75, 1.
     */
    public final void fitSquareCrop() {
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skipped when the view has no content size yet, which also avoids dividing by zero below.
        if (availableWidth > 0 && availableHeight > 0) {
            scratchRect.set(
                    cropRect.left * availableWidth,
                    cropRect.top * availableHeight,
                    cropRect.right * availableWidth,
                    cropRect.bottom * availableHeight);
            // A square crop has equal sides and takes the else branch, where top and bottom come
            // out unchanged.
            if (scratchRect.width() > scratchRect.height()) {
                scratchRect.left = scratchRect.centerX() - scratchRect.height() / 2;
                scratchRect.right = scratchRect.left + scratchRect.height();
            } else {
                scratchRect.top = scratchRect.centerY() - scratchRect.width() / 2;
                scratchRect.bottom = scratchRect.top + scratchRect.width();
            }
            cropRect.set(scratchRect.left / availableWidth,
                    scratchRect.top / availableHeight,
                    scratchRect.right / availableWidth,
                    scratchRect.bottom / availableHeight);
        }
    }

    /**
     * Tests the point against the ellipse inscribed in bounds using (dx/a)^2 + (dy/b)^2 <= 1 with
     * half-width a and half-height b. Example: bounds 0,0,200,100 give center 100,50, a 100, b 50;
     * point 180,50 gives 0.64, so it is inside.
     */
    public static boolean isInsideEllipse(float x, float y, RectF bounds) {
        // An empty rect returns false at once, so a zero half-axis never reaches the division.
        if (bounds.isEmpty()) {
            return false;
        }
        float dx;
        float dy;
        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();
        final float a = centerX - bounds.left;
        final float b = centerY - bounds.top;
        dx = centerX - x;
        dy = centerY - y;
        return ((dy * dy) / (b * b) + (dx * dx) / (a * a)) <= 1.0f;
    }

    public int getShape() {
        return shape;
    }

    /**
     * Lets the mode paint shading and handles, then, if there is text, lays it out at the larger
     * side of the draw rect wide and a third of that high, centers it horizontally on the crop and
     * places its bottom on the crop's bottom. Example: a 300 by 200 draw rect lays out at 300 by
     * 99 and starts 150 pixels left of the center.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (currentMode != null) {
            currentMode.draw(canvas);
        }

        // Text is drawn after the mode, so it sits above the shading.
        if (!TextUtils.isEmpty(textRenderer.text)) {
            RectF textBounds = getDrawRect();
            final int width = (int) Math.max(textBounds.width(), textBounds.height());
            textRenderer.layoutText(width, (int) (width * 0.33f), false);
            //noinspection UnnecessaryLocalVariable
            final float left = textBounds.centerX() - width / 2.0f;
            //noinspection UnnecessaryLocalVariable
            final float top = textBounds.bottom - textRenderer.getTextHeight();
            // The translate is wrapped in save and restore so later drawing keeps the view's own
            // coordinates.
            canvas.save();
            canvas.translate(left, top);
            textRenderer.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Dispatches gestures: at a press the mode's hitTest sets touchMode, each move applies the
     * centroid delta as a whole-rect move (32) or an edge resize, and a release within touch slop
     * of the press counts as a click. Every event also goes to the scale detector, and true is
     * returned so the view keeps getting the rest of the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A first finger takes its mode from the hit test; a further finger sets 32, so a
                // two-finger drag moves the whole rect while the detector handles the pinch.
                if (event.getPointerCount() == 1) {
                    touchMode = currentMode != null ? currentMode.hitTest(event.getX(), event.getY()) : 0;
                } else {
                    touchMode = 32;
                }
                // The centroid is reset at every pointer change, so adding a finger does not cause
                // a jump in the next move delta.
                averagePointer(lastPoint, event);
                downPoint.set(lastPoint);
                invalidate();
                scaleDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 1) {
                    touchMode = currentMode != null ? currentMode.hitTest(event.getX(), event.getY()) : 0;
                } else {
                    touchMode = 32;
                }
                averagePointer(lastPoint, event);
                downPoint.set(lastPoint);
                invalidate();
                scaleDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // With no hit (0) the finger is ignored apart from the scale detector.
                if (touchMode != 0) {
                    averagePointer(currentPoint, event);
                    final int mode = touchMode;
                    final float dx = currentPoint.x - lastPoint.x;
                    final float dy = currentPoint.y - lastPoint.y;

                    if (currentMode != null) {
                        // Move mode converts the pixel delta to fractions of the content size and
                        // shifts all four edges, keeping width and height.
                        if (32 == mode) {
                            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                            final float moveX = dx / availableWidth;
                            final float moveY = dy / availableHeight;
                            final float width = cropRect.width();
                            final float height = cropRect.height();

                            cropRect.left += moveX;
                            cropRect.right += moveX;
                            cropRect.top += moveY;
                            cropRect.bottom += moveY;
                            // Clamping pins the rect to the crossed border and keeps its size.
                            // Example: width 0.5 moved to left 0.6 makes right 1.1, so it becomes
                            // 0.5 to 1.
                            if (cropRect.left < 0) {
                                cropRect.left = 0;
                                cropRect.right = width;
                            }
                            if (cropRect.right > 1) {
                                cropRect.left = 1 - width;
                                cropRect.right = 1;
                            }
                            if (cropRect.top < 0) {
                                cropRect.top = 0;
                                cropRect.bottom = height;
                            }
                            if (cropRect.bottom > 1) {
                                cropRect.top = 1 - height;
                                cropRect.bottom = 1;
                            }
                        } else {
                            // Edge bits go to the active mode, which applies its own limits.
                            currentMode.resize(mode, dx, dy);
                        }
                    }
                    // Deltas are incremental: each move is measured from the previous move, not
                    // from the press point.
                    lastPoint.set(currentPoint);

                    invalidate();

                    // The listener is told of each drag step in which touchMode is not 0.
                    if (listener != null) {
                        listener.onCropChanged();
                    }
                }

                scaleDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Any lift or cancel ends edge and move dragging.
                touchMode = 0;

                if (event.getPointerCount() == 1) {
                    final float dyX = event.getX() - downPoint.x;
                    final float distanceSquared = (event.getX() - downPoint.x) * dyX + (event.getY() - downPoint.y) *
                            (event.getY() - downPoint.y);
                    // Squared distances are compared so no square root is needed; the measure uses
                    // the first pointer's position against the centroid stored at press.
                    if (distanceSquared < touchSlop * touchSlop) {
                        performClick();
                    }
                }

                scaleDetector.onTouchEvent(event);
                break;
            default:
                scaleDetector.onTouchEvent(event);
                break;
        }
        return true;
    }

    /**
     * Writes into out the mean position of all current pointers; MotionEvent always reports at
     * least one pointer, so n is never 0 here.
     */
    public final void averagePointer(PointF out, MotionEvent event) {
        out.set(0, 0);
        int n = event.getPointerCount();
        for (int i = 0; i < n; i++) {
            out.x += event.getX(i);
            out.y += event.getY(i);
        }
        out.x /= n;
        out.y /= n;
    }

    /**
     * Moves the edges that mode names (2 left, 4 right, 8 top, 16 bottom) by dx and dy, fractions
     * like rect, keeping them inside 0..1 and at least minSize apart.
     */
    public static void resizeRect(RectF rect, int mode, float dx, float dy, float minSize) {
        // Example: left 0.2, right 0.5, dx -0.3, minSize 0.1 gives min(-0.1, 0.4) = -0.1, then max
        // with 0 leaves left at 0.
        if ((mode & 2) != 0) {
            rect.left = Math.max(0, Math.min(rect.left + dx, rect.right - minSize));
        }
        if ((mode & 4) != 0) {
            rect.right = Math.min(1, Math.max(rect.right + dx, rect.left + minSize));
        }
        if ((mode & 8) != 0) {
            rect.top = Math.max(0, Math.min(rect.top + dy, rect.bottom - minSize));
        }
        if ((mode & 16) != 0) {
            rect.bottom = Math.min(1, Math.max(rect.bottom + dy, rect.top + minSize));
        }
    }

    /**
     * Grows the rect by r on every side, or shrinks it for negative r; a side pair that would
     * cross collapses to its midpoint. Example: 0,0,20,100 with r -16 gives left 16 and right 4,
     * so both become 10.
     */
    public static void outsetRect(RectF rect, float r) {
        rect.left -= r;
        rect.right += r;
        rect.top -= r;
        rect.bottom += r;
        if (rect.left > rect.right) {
            rect.left = rect.right = (rect.left + rect.right) / 2;
        }
        if (rect.top > rect.bottom) {
            rect.top = rect.bottom = (rect.top + rect.bottom) / 2;
        }

    }

    /**
     * Pinch scaling only starts when a mode is active.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return currentMode != null;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Scales the crop in pixels about its center by the detector's factor, caps each side at the
     * content size, raises it to at least minRatio of the larger content side, shifts it back
     * inside, then stores fractions. Example: content 1000 by 800, crop 400 by 400, factor 3:
     * width caps scale to 2.5, height to 2, so the crop grows to 800 by 800.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing changes until the view has a size; true is still returned so the detector keeps
        // going.
        if (availableWidth > 0 && availableHeight > 0) {
            scratchRect.set(
                    cropRect.left * availableWidth,
                    cropRect.top * availableHeight,
                    cropRect.right * availableWidth,
                    cropRect.bottom * availableHeight);

            float scale = detector.getScaleFactor();
            if (scratchRect.width() * scale > availableWidth) {
                scale = availableWidth / scratchRect.width();
            }
            if (scratchRect.height() * scale > availableHeight) {
                scale = availableHeight / scratchRect.height();
            }
            // The minimum is applied after the maximum, so it wins when the two conflict.
            float minSizeScaledX = Math.max(availableWidth, availableHeight) * minRatio;
            if (scratchRect.width() * scale < minSizeScaledX) {
                scale = minSizeScaledX / scratchRect.width();
            }
            if (scratchRect.height() * scale < minSizeScaledX) {
                scale = minSizeScaledX / scratchRect.height();
            }

            // Half the growth goes to each side, which keeps the center fixed before the border
            // shifts.
            final float dx = (scratchRect.width() * scale - scratchRect.width()) / 2;
            final float dy = (scratchRect.height() * scale - scratchRect.height()) / 2;

            scratchRect.left -= dx;
            scratchRect.right += dx;
            scratchRect.top -= dy;
            scratchRect.bottom += dy;

            // Shifts move the rect without resizing it; since each side was capped to the content
            // size, a shifted rect fits.
            if (scratchRect.left < 0) {
                scratchRect.offset(-scratchRect.left, 0);
            }
            if (scratchRect.top < 0) {
                scratchRect.offset(0, -scratchRect.top);
            }
            if (scratchRect.bottom > availableHeight) {
                scratchRect.offset(0, availableHeight - scratchRect.bottom);
            }
            if (scratchRect.right > availableWidth) {
                scratchRect.offset(availableWidth - scratchRect.right, 0);
            }

            cropRect.set(scratchRect.left / availableWidth,
                    scratchRect.top / availableHeight,
                    scratchRect.right / availableWidth,
                    scratchRect.bottom / availableHeight);
            invalidate();
        }
        return true;
    }

    /**
     * Maps cropRect fractions to view pixels inside the padding and returns the shared drawRect,
     * which the next call overwrites. Example: padding 10 and content width 200 put fraction 0.5
     * at x = 110.
     */
    private RectF getDrawRect() {
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        drawRect.left = getPaddingLeft() + cropRect.left * availableWidth;
        drawRect.right = getPaddingLeft() + cropRect.right * availableWidth;
        drawRect.top = getPaddingTop() + cropRect.top * availableHeight;
        drawRect.bottom = getPaddingTop() + cropRect.bottom * availableHeight;

        return drawRect;
    }

    /**
     * Returns the live instance, not a copy, so changes to it change the crop.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * Copies the values in, leaving the caller's rect separate from cropRect.
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect.set(cropRect);
        invalidate();
    }

    /**
     * Touch modes are bit sets: 2 left, 4 right, 8 top and 16 bottom edge,
     * 32 moves the whole crop rect, 0 means no hit.
     */
    public interface CropMode {

        /**
         * Gets a pixel delta and the edge bits from hitTest; implementations update cropRect.
         */
        void resize(int mode, float dx, float dy);

        /**
         * Paints the shading and handles for the current cropRect.
         */
        void draw(Canvas canvas);

        /**
         * Maps a touch in view pixels to the edge bitmask, 32, or 0 for no hit.
         */
        int hitTest(float x, float y);
    }

    /**
     * Free-form rectangle crop: any edge or corner can be dragged on its own, with no aspect ratio
     * kept.
     */
    public final class RectCropMode implements CropMode {

        @Override
        public void resize(int mode, float dx, float dy) {
            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Pixel deltas become fractions so resizeRect can keep edges within 0 to 1 and at
            // least minRatio apart.
            resizeRect(cropRect, mode, dx / availableWidth, dy / availableHeight, minRatio);
        }

        @Override
        public void draw(Canvas canvas) {
            final RectF drawRect = getDrawRect();

            // The guide outline is drawn first, then the shading, then the handles.
            canvas.drawRect(drawRect, guidePaint);

            // Shading is four bands, the left and right full height and the top and bottom only
            // between them, so the translucent bands never overlap and darken twice.
            scratchRect.set(getPaddingLeft(), getPaddingTop(), drawRect.left, getHeight() - getPaddingBottom());
            canvas.drawRect(scratchRect, shadePaint);

            scratchRect.set(drawRect.right, getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRect(scratchRect, shadePaint);

            scratchRect.set(drawRect.left, getPaddingTop(), drawRect.right, drawRect.top);
            canvas.drawRect(scratchRect, shadePaint);

            scratchRect.set(drawRect.left, drawRect.bottom, drawRect.right, getHeight() - getPaddingBottom());
            canvas.drawRect(scratchRect, shadePaint);

            // Handles shrink to a quarter of the side on small crops so corner and mid-edge
            // strokes stay apart.
            final float cl = Math.min(cornerLength, drawRect.width() / 4);
            final float ch = Math.min(cornerLength, drawRect.height() / 4);

            canvas.drawLine(drawRect.left, drawRect.top, drawRect.left + cl, drawRect.top, handlePaint);
            canvas.drawLine(drawRect.left, drawRect.top, drawRect.left, drawRect.top + ch, handlePaint);
            canvas.drawLine(drawRect.left, drawRect.bottom, drawRect.left + cl, drawRect.bottom, handlePaint);
            canvas.drawLine(drawRect.left, drawRect.bottom, drawRect.left, drawRect.bottom - ch, handlePaint);
            canvas.drawLine(drawRect.right, drawRect.top, drawRect.right - cl, drawRect.top, handlePaint);
            canvas.drawLine(drawRect.right, drawRect.top, drawRect.right, drawRect.top + ch, handlePaint);
            canvas.drawLine(drawRect.right, drawRect.bottom, drawRect.right - cl, drawRect.bottom, handlePaint);
            canvas.drawLine(drawRect.right, drawRect.bottom, drawRect.right, drawRect.bottom - ch, handlePaint);

            // Mid-edge ticks, centered on each side and as long as the corner handles.
            canvas.drawLine(drawRect.centerX() - cl / 2, drawRect.top, drawRect.centerX() + cl / 2, drawRect.top,
                    handlePaint);
            canvas.drawLine(drawRect.centerX() - cl / 2, drawRect.bottom, drawRect.centerX() + cl / 2, drawRect.bottom,
                    handlePaint);
            canvas.drawLine(drawRect.left, drawRect.centerY() - ch / 2, drawRect.left, drawRect.centerY() + ch / 2,
                    handlePaint);
            canvas.drawLine(drawRect.right, drawRect.centerY() - ch / 2, drawRect.right, drawRect.centerY() + ch / 2,
                    handlePaint);
        }

        /**
         * Sets an edge bit when the touch is within touchRadius of that edge's line; a corner
         * touch sets one horizontal and one vertical bit. A touch inside the rect near no edge
         * gives 32, anything else 0.
         */
        @Override
        public int hitTest(float x, float y) {
            final RectF drawRect = getDrawRect();
            int mode = 0;
            if (Math.abs(drawRect.left - x) < touchRadius) {
                mode |= 2;
            }
            if (Math.abs(drawRect.right - x) < touchRadius) {
                mode |= 4;
            }
            // On a rect narrower than twice the radius both side edges can hit; only the nearer is
            // kept, so the drag moves one edge.
            if ((mode & (2 | 4)) == (2 | 4)) {
                if (Math.abs(drawRect.left - x) < Math.abs(drawRect.right - x)) {
                    mode &= (~4);
                } else {
                    mode &= (~2);
                }
            }
            if (Math.abs(drawRect.top - y) < touchRadius) {
                mode |= 8;
            }
            if (Math.abs(drawRect.bottom - y) < touchRadius) {
                mode |= 16;
            }
            if ((mode & (8 | 16)) == (8 | 16)) {
                if (Math.abs(drawRect.top - y) < Math.abs(drawRect.bottom - y)) {
                    mode &= (~16);
                } else {
                    mode &= (~8);
                }
            }
            // Edge bits take priority over moving when the touch is both near an edge and inside.
            if (mode == 0 && drawRect.contains(x, y)) {
                mode = 32;
            }
            return mode;
        }

    }

    /**
     * Elliptical crop: shaded outside an oval inscribed in the crop rect, resized through the same
     * resizeRect limits as the rectangle.
     */
    public final class CircleCropMode implements CropMode {

        @Override
        public void resize(int mode, float dx, float dy) {
            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            resizeRect(cropRect, mode, dx / availableWidth, dy / availableHeight, minRatio);
        }

        @Override
        public void draw(Canvas canvas) {
            final RectF drawRect = getDrawRect();

            // INVERSE_EVEN_ODD fills everything outside the oval, so one drawPath shades the whole
            // area around the ellipse.
            clipPath.reset();
            clipPath.addOval(drawRect, Path.Direction.CW);
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(clipPath, shadePaint);

            // Eight handle arcs, one every 45 degrees, each arcSweep wide and centered on its
            // angle.
            for (int angle = 0; angle < 360; angle += 45) {
                canvas.drawArc(drawRect, angle - arcSweep / 2, arcSweep, false, handlePaint);
            }
        }

        /**
         * Treats the band between the ellipse shrunk and grown by touchRadius as the outline.
         * Inside the inner ellipse gives 32, outside the outer gives 0, and inside the band edge
         * bits are set as for the rectangle, except that a band touch near no straight edge takes
         * the corner of its quadrant.
         */
        @Override
        public int hitTest(float x, float y) {
            int mode = 0;
            RectF drawRect = getDrawRect();
            scratchRect.set(drawRect);
            // outsetRect collapses the inner rect to a line when the crop is smaller than twice
            // the radius; the ellipse test then sees an empty rect and returns false, so the whole
            // shape counts as outline.
            outsetRect(scratchRect, touchRadius);
            final boolean inOutside = isInsideEllipse(x, y, scratchRect);
            scratchRect.set(drawRect);
            outsetRect(scratchRect, -touchRadius);
            final boolean inInside = isInsideEllipse(x, y, scratchRect);
            if (inOutside) {
                if (inInside) {
                    mode = 32;
                } else {
                    if (Math.abs(drawRect.left - x) < touchRadius) {
                        mode |= 2;
                    }
                    if (Math.abs(drawRect.right - x) < touchRadius) {
                        mode |= 4;
                    }
                    if ((mode & (2 | 4)) == (2 | 4)) {
                        if (Math.abs(drawRect.left - x) < Math.abs(drawRect.right - x)) {
                            mode &= (~4);
                        } else {
                            mode &= (~2);
                        }
                    }
                    if (Math.abs(drawRect.top - y) < touchRadius) {
                        mode |= 8;
                    }
                    if (Math.abs(drawRect.bottom - y) < touchRadius) {
                        mode |= 16;
                    }
                    // Example: a touch right of and below the center gives 4 | 16, so the drag
                    // moves the right and bottom edges.
                    if (mode == 0) {
                        float dx = x - drawRect.centerX();
                        float dy = y - drawRect.centerY();
                        if (dx >= 0 && dy >= 0) {
                            mode = 4 | 16;
                        } else if (dx >= 0 && dy < 0) {
                            mode = 4 | 8;
                        } else if (dx < 0 && dy < 0) {
                            mode = 2 | 8;
                        } else {
                            mode = 2 | 16;
                        }
                    }
                }
            }
            return mode;
        }
    }

    /**
     * Base for path-mask modes, which keep the crop square in pixels: resize moves one edge and
     * takes half the change from each of the two neighboring edges. hitTest returns only corner
     * pairs, 32 or 0, judged against the path left in clipPath by draw.
     */
    public abstract class BoundsHandleMode implements CropMode {

        /**
         * Keeps only the dominant drag axis and clears the other axis's bits, so a corner drag
         * becomes a one-edge drag. Example: a 400 pixel square with left bit set and dx 40 gives
         * left +40, top +20, bottom -20, a 360 square about the same vertical center.
         */
        @Override
        public final void resize(int mode, float dx, float dy) {
            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Ties favor the horizontal axis; 0x18 clears the top and bottom bits, 0x6 clears left
            // and right.
            if (Math.abs(dx) >= Math.abs(dy)) {
                mode &= (~0x000000018);
                dy = 0;
            } else {
                mode &= (~0x000000006);
                dx = 0;
            }
            scratchRect.set(
                    cropRect.left * availableWidth,
                    cropRect.top * availableHeight,
                    cropRect.right * availableWidth,
                    cropRect.bottom * availableHeight);

            // minSize caps the square at the shorter content side; minSizeScaledX is the same
            // floor used by onScale.
            final float minSize = Math.min(availableWidth, availableHeight);
            final float minSizeScaledX = Math.max(availableWidth, availableHeight) * minRatio;

            // Each edge branch grows or shrinks, enforces the floor around the fixed opposite
            // edge, shifts back inside the content area, then caps the side at minSize.
            if ((mode & 2) != 0) {
                scratchRect.left += dx;
                scratchRect.top += dx / 2;
                scratchRect.bottom -= dx / 2;
                // Below the floor the square is rebuilt at floor size against the opposite edge,
                // centered on the old midpoint.
                if (scratchRect.width() < minSizeScaledX) {
                    scratchRect.left = scratchRect.right - minSizeScaledX;
                    scratchRect.top = scratchRect.centerY() - minSizeScaledX / 2;
                    scratchRect.bottom = scratchRect.top + minSizeScaledX;
                }
                if (scratchRect.left < 0) {
                    scratchRect.offset(-scratchRect.left, 0);
                }
                if (scratchRect.top < 0) {
                    scratchRect.offset(0, -scratchRect.top);
                }
                if (scratchRect.bottom > availableHeight) {
                    scratchRect.offset(0, availableHeight - scratchRect.bottom);
                }
                // Only the width is checked, since the branch keeps width and height equal.
                if (scratchRect.width() > minSize) {
                    scratchRect.top = scratchRect.centerY() - minSize / 2;
                    scratchRect.bottom = scratchRect.top + minSize;
                    scratchRect.right = scratchRect.left + minSize;
                }

            }
            // Mirror of the left branch: the right edge moves with the drag and the top and bottom
            // move by half of it in the other direction.
            if ((mode & 4) != 0) {
                scratchRect.right += dx;
                scratchRect.top -= dx / 2;
                scratchRect.bottom += dx / 2;
                if (scratchRect.width() < minSizeScaledX) {
                    scratchRect.right = scratchRect.left + minSizeScaledX;
                    scratchRect.top = scratchRect.centerY() - minSizeScaledX / 2;
                    scratchRect.bottom = scratchRect.top + minSizeScaledX;
                }
                if (scratchRect.right > availableWidth) {
                    scratchRect.offset(availableWidth - scratchRect.right, 0);
                }
                if (scratchRect.top < 0) {
                    scratchRect.offset(0, -scratchRect.top);
                }
                if (scratchRect.bottom > availableHeight) {
                    scratchRect.offset(0, availableHeight - scratchRect.bottom);
                }
                if (scratchRect.width() > minSize) {
                    scratchRect.top = scratchRect.centerY() - minSize / 2;
                    scratchRect.bottom = scratchRect.top + minSize;
                    scratchRect.left = scratchRect.right - minSize;
                }
            }
            // Vertical counterpart: top drags take half the change from the left and right edges.
            if ((mode & 8) != 0) {
                scratchRect.top += dy;
                scratchRect.left += dy / 2;
                scratchRect.right -= dy / 2;
                if (scratchRect.height() < minSizeScaledX) {
                    scratchRect.top = scratchRect.bottom - minSizeScaledX;
                    scratchRect.left = scratchRect.centerX() - minSizeScaledX / 2;
                    scratchRect.right = scratchRect.left + minSizeScaledX;
                }
                if (scratchRect.top < 0) {
                    scratchRect.offset(0, -scratchRect.top);
                }
                if (scratchRect.left < 0) {
                    scratchRect.offset(-scratchRect.left, 0);
                }
                if (scratchRect.right > availableWidth) {
                    scratchRect.offset(availableWidth - scratchRect.right, 0);
                }
                if (scratchRect.height() > minSize) {
                    scratchRect.left = scratchRect.centerX() - minSize / 2;
                    scratchRect.right = scratchRect.left + minSize;
                    scratchRect.bottom = scratchRect.top + minSize;
                }
            }
            // Mirror of the top branch, with the bottom edge moving and the sides following by
            // half the change.
            if ((mode & 16) != 0) {
                scratchRect.bottom += dy;
                scratchRect.left -= dy / 2;
                scratchRect.right += dy / 2;
                if (scratchRect.height() < minSizeScaledX) {
                    scratchRect.bottom = scratchRect.top + minSizeScaledX;
                    scratchRect.left = scratchRect.centerX() - minSizeScaledX / 2;
                    scratchRect.right = scratchRect.left + minSizeScaledX;
                }
                if (scratchRect.bottom > availableHeight) {
                    scratchRect.offset(0, availableHeight - scratchRect.bottom);
                }
                if (scratchRect.left < 0) {
                    scratchRect.offset(-scratchRect.left, 0);
                }
                if (scratchRect.right > availableWidth) {
                    scratchRect.offset(availableWidth - scratchRect.right, 0);
                }
                if (scratchRect.height() > minSize) {
                    scratchRect.left = scratchRect.centerX() - minSize / 2;
                    scratchRect.right = scratchRect.left + minSize;
                    scratchRect.top = scratchRect.bottom - minSize;
                }
            }
            if (scratchRect.left > scratchRect.right) {
                Utils.error("xxxx", "(" + scratchRect.left + "," + scratchRect.top + " " + scratchRect.right + "," + scratchRect.bottom + ")");
            }
            // The result is stored back as fractions of the content area, the same form onScale
            // and fitSquareCrop use.
            cropRect.set(scratchRect.left / availableWidth,
                    scratchRect.top / availableHeight,
                    scratchRect.right / availableWidth,
                    scratchRect.bottom / availableHeight);
        }

        /**
         * Intersects a circle of touchRadius around the touch with clipPath twice, first filled as
         * the outside of the shape, then as the inside. No inside overlap gives 0, overlap with
         * both sides means the circle crosses the outline and picks a corner by quadrant, and a
         * circle entirely inside gives 32.
         */
        @Override
        public final int hitTest(float x, float y) {
            final RectF drawRect = getDrawRect();
            // The fill type is switched before each op, so the same path serves as both the
            // outside and the inside region.
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            Path outOfRegion = new Path();
            outOfRegion.addOval(new RectF(x - touchRadius, y - touchRadius, x + touchRadius, y + touchRadius),
                    Path.Direction.CCW);
            outOfRegion.op(clipPath, Path.Op.INTERSECT);
            RectF outOfRect = new RectF();
            outOfRegion.computeBounds(outOfRect, true);
            // Left as EVEN_ODD afterwards; the draw methods set the fill type again before using
            // the path.
            clipPath.setFillType(Path.FillType.EVEN_ODD);
            Path inRegion = new Path();
            inRegion.addOval(new RectF(x - touchRadius, y - touchRadius, x + touchRadius, y + touchRadius),
                    Path.Direction.CCW);
            inRegion.op(clipPath, Path.Op.INTERSECT);
            RectF inRect = new RectF();
            inRegion.computeBounds(inRect, true);
            if (inRect.isEmpty()) {
                return 0;
            }
            // The touch circle crosses the shape outline: resize from the nearest corner
            if (!outOfRect.isEmpty()) {
                // Same quadrant rule as the circle mode, measured from the draw rect center.
                if (x >= drawRect.centerX()) {
                    if (y >= drawRect.centerY()) {
                        return 4 | 16;
                    } else {
                        return 4 | 8;
                    }
                } else {
                    if (y >= drawRect.centerY()) {
                        return 2 | 16;
                    } else {
                        return 2 | 8;
                    }
                }
            }
            // Reached only when the touch circle lies wholly inside the shape, so the drag moves
            // the whole crop.
            return 32;
        }
    }

    /**
     * Static path mask: the path from ShapePaths.buildStarPath for the draw rect is shaded outside
     * and outlined with the dashed border.
     */
    public final class PathMaskMode extends BoundsHandleMode {

        @Override
        public void draw(Canvas canvas) {
            // Rebuilt every draw, which keeps clipPath in step with the crop for the hit tests
            // that follow.
            ShapePaths.buildStarPath(getDrawRect(), clipPath);
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(clipPath, shadePaint);

            // The same path drawn with EVEN_ODD gives the dashed outline after the INVERSE fill
            // shaded the outside.
            clipPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(clipPath, borderPaint);
        }
    }

    /**
     * Path mask drawn from ShapePaths.buildHeartPath; while a scale provider is set, it is scaled
     * about the crop center on each frame.
     */
    public final class ScaledPathMaskMode extends BoundsHandleMode {

        @Override
        public void draw(Canvas canvas) {
            final RectF drawRect = getDrawRect();

            ShapePaths.buildHeartPath(drawRect, clipPath);
            boolean scale = false;
            // The scale is applied only to the drawing; clipPath itself stays unscaled, so hit
            // tests use the unscaled outline.
            if (scaleProvider != null) {
                scale = true;
                // The factor comes from ShapePaths.pulseScale for the player position reached
                // through the provider.
                final float s = ShapePaths.pulseScale(((StickerCreateActivity) ((ForwardingCallback) scaleProvider).target).player.getCurrentPosition());
                canvas.save();
                canvas.scale(s, s, drawRect.centerX(), drawRect.centerY());
            }

            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(clipPath, shadePaint);

            clipPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(clipPath, borderPaint);
            // Restoring undoes only the scale; invalidate asks for another frame, so the path
            // keeps redrawing while a provider is set.
            if (scale) {
                canvas.restore();
                invalidate();
            }
        }
    }

    /**
     * Optional; told of crop changes during drags in onTouchEvent.
     */
    public CropListener listener;

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setCallback(CropListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null stops the animated scaling in ScaledPathMaskMode after the next draw.
     */
    public void setAnimationScaleProvider(ScaleProvider scaleProvider) {
        this.scaleProvider = scaleProvider;
    }

    /**
     * Returns the text renderer's fontStyle field.
     */
    public int getFontId() {
        return textRenderer.fontStyle;
    }

    public String getStickerText() {
        return textRenderer.text;
    }

    /**
     * Callback run after each drag step that moves or resizes the crop.
     */
    public interface CropListener {
        void onCropChanged();
    }

    /**
     * Declares no methods; ScaledPathMaskMode only checks it for null and reaches the player
     * through ForwardingCallback.
     */
    public interface ScaleProvider {
    }
}
