/*
 * The mode decides both how target is cast and what a check does: mode 0 sets the default chip
 * style, mode 1 the permanent marker chip style, and other modes set crop shape 2 on the
 * activity's crop view. Unchecking does nothing in any mode.
 */
package app.stickers;

import android.widget.CompoundButton;

import androidx.core.widget.TextViewCompat;

import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;

/**
 * mode 0 and 1 apply a chip text style to an edit text, and any other mode changes the crop shape
 * of a StickerCreateActivity; target must match the mode.
 */
public final class StickerShape2OrFontListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch casts before it looks at isChecked, so a target of the wrong type throws
        // ClassCastException even when the button is unchecked.
        switch (mode) {
            case 0: {
                final PreImeListenerEditText text = (PreImeListenerEditText)target;
                if (isChecked) { TextViewCompat.setTextAppearance(text, R.style.ChipTextDefault); }
            };
            break;
            case 1: {
                final PreImeListenerEditText text = (PreImeListenerEditText)target;
                if (isChecked) { TextViewCompat.setTextAppearance(text, R.style.ChipTextPermanentmarker); }
            };
            break;
            // Mode 2, and any other value including negatives, lands here.
            default: {
                final StickerCreateActivity activity = (StickerCreateActivity)target;
                if (isChecked) { activity.cropView.setShape(2); }
            };
        }
    }

    public StickerShape2OrFontListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
