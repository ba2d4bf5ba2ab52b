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
public final class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton param, boolean param2) {
        switch (mode) {
            case 0: {
                final PreImeListenerEditText text = (PreImeListenerEditText)target;
                if (param2) { TextViewCompat.setTextAppearance(text, R.style.ChipTextDefault); }
            };
            break;
            case 1: {
                final PreImeListenerEditText text = (PreImeListenerEditText)target;
                if (param2) { TextViewCompat.setTextAppearance(text, R.style.ChipTextPermanentmarker); }
            };
            break;
            default: {
                final StickerCreateActivity p2 = (StickerCreateActivity)target;
                if (param2) { p2.cropView.setShape(2); }
            };
        }
    }

    public CheckedChangeListener2(Object _target, int _mode) {
        mode = _mode;
        target = _target;
    }
}
