/*
 * A check listener with two uses, chosen by mode. Mode 0 treats target as StickerCreateActivity
 * and sets the crop shape to 6. Any other mode treats target as the text field and applies the
 * Bangers chip text style. Both act only when the button becomes checked, so unchecking leaves the
 * previous choice in place until another button is checked.
 */
package app.stickers;

import android.widget.CompoundButton;

import androidx.core.widget.TextViewCompat;

import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;

import java.util.Objects;

public final class StickerShape6OrFontListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    /**
     * Must match the type of target. A mismatch fails with a ClassCastException when the button is
     * toggled.
     */
    public final int mode;

    public StickerShape6OrFontListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                StickerCreateActivity activity = (StickerCreateActivity) target;
                Objects.requireNonNull(activity);
                if (isChecked)
                    activity.cropView.setShape(6);
                break;
            default:
                PreImeListenerEditText editText = (PreImeListenerEditText) target;
                if (isChecked)
                    TextViewCompat.setTextAppearance(editText, R.style.ChipTextBangers);
        }
    }
}
