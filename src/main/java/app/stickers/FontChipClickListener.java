/*
 * Turns the checked font chip into a numeric font id and saves it in the private prefs under
 * sticker_text_font_id. It then passes the typed text and that id to the hosting activity's submit
 * callback and dismisses the sheet.
 */
package app.stickers;

import android.content.Context;
import android.view.View;

import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.R;
import com.google.android.material.chip.ChipGroup;

public final class FontChipClickListener implements View.OnClickListener {

    public final EditTextSheet fragment;
    public final ChipGroup fontGroup;
    public final PreImeListenerEditText editText;

    public FontChipClickListener(EditTextSheet _fragment, ChipGroup _fontGroup, PreImeListenerEditText _editText) {
        this.fragment = _fragment;
        this.fontGroup = _fontGroup;
        this.editText = _editText;
    }

    @Override
    public final void onClick(View view) {
        int fontId;
        // The six named chips map to ids 1 through 6. Any other id, including View.NO_ID when no
        // chip is checked, falls back to 0.
        switch (fontGroup.getCheckedChipId()) {
            case R.id.font_bangers:
                fontId = 4;
                break;
            case R.id.font_bryndan:
                fontId = 3;
                break;
            case R.id.font_custom:
                fontId = 6;
                break;
            case R.id.font_lobster:
                fontId = 1;
                break;
            case R.id.font_oswald:
                fontId = 2;
                break;
            case R.id.font_permanentmarker:
                fontId = 5;
                break;
            default:
                fontId = 0;
                break;
        }
        // apply() writes in the background, so the stored id may reach disk after the callback
        // below has already run.
        fragment.requireContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("sticker_text_font_id", fontId).apply();
        // The hosting activity must implement TextSubmitListener, otherwise this cast throws
        // ClassCastException.
        EditTextSheet.TextSubmitListener callback = (EditTextSheet.TextSubmitListener) fragment.getActivity();
        callback.onTextSubmitted(editText.getEditableText().toString(), fontId);
        fragment.dismiss();
    }
}
