/*
 * Sets the crop view to shape 3 when its button becomes checked. Unchecking does nothing; the
 * shape changes only when another button is checked.
 */
package app.stickers;

import android.widget.CompoundButton;

import com.briralor.wavideostickers.StickerCreateActivity;

import java.util.Objects;

public final class StickerShape3Listener implements CompoundButton.OnCheckedChangeListener {
    public final StickerCreateActivity activity;

    public StickerShape3Listener(StickerCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StickerCreateActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (isChecked)
            activity.cropView.setShape(3);
    }
}
