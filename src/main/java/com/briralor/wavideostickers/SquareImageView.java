/*
 * Image view that is always as tall as it is wide and draws the theme's selectable-item background
 * over its content as a touch selector. The selector is set up in the attribute constructor or
 * through setSelector, which makes this view its callback. The draw, hotspot, state and jump
 * overrides forward each view event to the selector so its pressed and ripple feedback follows the
 * view.
 */
package com.briralor.wavideostickers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public Drawable selector;

    public SquareImageView(Context context) {
        super(context, null);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground; a resourceId of 0 means it did not
        // resolve to a resource, so no selector is set. The one-argument constructor skips this
        // step entirely.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            setSelector(androidx.core.content.ContextCompat.getDrawable(context, resourceId));
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The selector is drawn after the image so it overlays it, with bounds reset to the full
        // view size on every draw.
        super.draw(canvas);
        Drawable drawable = this.selector;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public final void drawableHotspotChanged(float x, float y) {
        // Passes the touch point on so a ripple-style selector can start from where the user
        // touched.
        super.drawableHotspotChanged(x, y);
        Drawable drawable = this.selector;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.selector;
        // Only stateful drawables get the view's state, which drives the pressed and focused look.
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.selector;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    // Height always follows the measured width
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: a width spec of exactly 300 gives a 300 by 300 view.
        int defaultSize = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(defaultSize, defaultSize);
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Accepting the selector here lets its invalidation requests redraw this view, which
        // animated selectors rely on since this view is their callback.
        return drawable == this.selector || super.verifyDrawable(drawable);
    }

    public void setSelector(Drawable drawable) {
        Drawable oldSelector = this.selector;
        // Setting the same drawable again does nothing; otherwise the old selector is detached so
        // it stops invalidating this view.
        if (oldSelector != drawable) {
            if (oldSelector != null) {
                oldSelector.setCallback(null);
            }
            this.selector = drawable;
            if (drawable != null) {
                drawable.setCallback(this);
            }
        }
    }
}
