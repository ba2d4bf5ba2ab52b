/*
 * Fits a string into a width by height box by lowering a TextPaint's size until a centred
 * StaticLayout fits, then draws it as a white outline under a black fill. setText chooses the
 * typeface and re-lays out with the stored box, layoutText rebuilds the layout for a box, and draw
 * paints whatever layout exists.
 */
package app.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.briralor.wavideostickers.R;

import java.util.Objects;

public final class StickerTextLayout {
  public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  public String text;
  public StaticLayout layout;
  public int width;
  public int height;
  /**
   * Styles 0 to 6 map to typefaces in setText; any other value falls back to default bold.
   */
  public int fontStyle;

  public StickerTextLayout() {
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
  }

  public StickerTextLayout(Context context, String text, int fontStyle) {
    setText(context, text, fontStyle);
    // The text constructor fits into a 512 by 168 box.
    layoutText(512, 168, true);
  }

  public final int getTextHeight() {
    // Adds a margin of 7% of the box height, e.g. height 168 gives 11 px plus the layout height; 0
    // while there is no layout.
    return layout == null ? 0 : ((int) (0.07f * height)) + layout.getHeight();
  }

  public final void setText(Context context, String text, int fontStyle)
  {
    // Unchanged text and style return early without a new layout.
    if (Objects.equals(this.text, text) && this.fontStyle == fontStyle) {
      return;
    }
    this.text = text;
    this.fontStyle = fontStyle;

    final FontCache fonts = FontCache.getInstance();
    Typeface typeface = null;
    switch (fontStyle) {
      case 0:
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        break;
      case 1:
        typeface = ResourcesCompat.getFont(context, R.font.lobster_regular);
        break;
      case 2:
        typeface = ResourcesCompat.getFont(context, R.font.oswald_bold);
        break;
      case 3:
        typeface = ResourcesCompat.getFont(context, R.font.bryndan_write);
        break;
      case 4:
        typeface = ResourcesCompat.getFont(context, R.font.bangers_regular);
        break;
      case 5:
        typeface = ResourcesCompat.getFont(context, R.font.permanentmarker_regular);
        break;
      case 6:
        typeface = fonts.loadTypeface(context);
        break;
    }
    // An unknown style, or a font that comes back null, falls back to default bold.
    paint.setTypeface(typeface == null ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : typeface);
    // Forced so the new typeface is measured even when the box is unchanged; in the text
    // constructor the box is still 0 by 0 here, and the next layoutText call replaces this layout.
    layoutText(width, height, true);
  }

  public final void layoutText(int width, int height, boolean force) {
    if (!force && this.width == width && this.height == height) return;

    this.width = width;
    this.height = height;
    // Starts at half the box height, e.g. 84 for height 168, and drops by 1 each pass.
    paint.setTextSize(height / 2.0f);
    if (text != null) {
      for (; ; ) {
        layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        paint.setTextSize(paint.getTextSize() - 1.0f);
        // Size 1 is a floor that ends the loop even when the text still overflows.
        if (paint.getTextSize() <= 1.0f) break;
        // Too tall means another pass; otherwise the widest line is checked too, since a long word
        // can exceed width.
        if (layout.getHeight() > height) continue;

        float maxLineWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
          maxLineWidth = Math.max(maxLineWidth, layout.getLineMax(i));
        }
        if (maxLineWidth <= width) break;
      }
      // Every pass shrank the paint after measuring, so the kept layout's size is restored.
      paint.setTextSize(paint.getTextSize() + 1.0f);
    } else {
      layout = null;
    }
  }

  public final void draw(Canvas canvas) {
    if (layout == null) return;

    // Outline first so the black fill drawn after covers the inner half of the 10 px white stroke.
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(0xFFFFFFFF);
    paint.setStrokeWidth(10);
    layout.draw(canvas);
    paint.setStyle(Paint.Style.FILL);
    // Leaves the paint in black fill.
    paint.setColor(0xFF000000);
    layout.draw(canvas);
  }
}
