/*
 * Reacts to a compound button becoming checked: type 0 switches StickerCreateActivity's crop view
 * to shape 1, and any other type applies the ChipTextBryndan text style to a
 * PreImeListenerEditText. Unchecking does nothing in either case, so the shape or style set
 * earlier stays until another button applies its own.
 */
package app.stickers;

import android.widget.CompoundButton;

import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;

import java.util.Objects;

import androidx.core.widget.TextViewCompat;

public final class StickerShape1OrFontListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler body runs.
    public final int type;
    /**
     * Must be a StickerCreateActivity when type is 0, and a PreImeListenerEditText otherwise.
     */
    public final Object target;

    public StickerShape1OrFontListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.type) {
            case 0:
                StickerCreateActivity stickerCreateActivity = (StickerCreateActivity) this.target;
                Objects.requireNonNull(stickerCreateActivity);
                if (isChecked) {
                    stickerCreateActivity.cropView.setShape(1);
                    return;
                }
                return;
            default:
                PreImeListenerEditText preImeListenerEditText = (PreImeListenerEditText) this.target;
                if (isChecked) {
                    // TextViewCompat applies the style's text attributes to the field and leaves
                    // its content unchanged.
                    TextViewCompat.setTextAppearance(preImeListenerEditText, R.style.ChipTextBryndan);
                    return;
                }
                return;
        }
    }
}
