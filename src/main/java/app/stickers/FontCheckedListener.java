/*
 * Applies the typeface returned by the shared FontCache to the edit text whenever a compound
 * button becomes checked.
 */
package app.stickers;

import android.widget.CompoundButton;

import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.PreImeListenerEditText;

public final class FontCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final EditTextSheet fragment;
    public final PreImeListenerEditText editText;

    public FontCheckedListener(EditTextSheet _fragment, PreImeListenerEditText _editText) {
        this.fragment = _fragment;
        this.editText = _editText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton param, boolean param2) {
        // Unchecking does nothing, so the edit text keeps whatever typeface it already has.
        if (param2) {
            editText.setTypeface(FontCache.getInstance().loadTypeface(fragment.requireContext()));
        }
    }
}
