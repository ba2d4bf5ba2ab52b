/*
 * Shows a bottom-sheet dialog where the user edits a sticker's text and picks its font. When the
 * view is created, it loads the text from the "sticker_text" argument and checks the font chip
 * saved under "sticker_text_font_id" in the "prefs" preferences. It shows the custom-font chip
 * only when FontCache returns a typeface. The pick-font launcher must exist before the fragment is
 * created, so the constructor registers it. The edit text, the font ChipGroup and selectedTypeface
 * are handed to separate listener objects, which handle picking a font, OK and cancel. onStart
 * runs after onViewCreated, and each time it runs it focuses the field again and reinstalls its
 * pre-IME listener.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.stickers.ActionClickListener;
import app.stickers.BillingEventListener;
import app.stickers.DispatchingCallback;
import app.stickers.FontCache;
import app.stickers.FontCheckedListener;
import app.stickers.FontChipClickListener;
import app.stickers.ForwardingCallback;
import app.stickers.FragmentActionClickListener;
import app.stickers.StickerShape1OrFontListener;
import app.stickers.StickerShape2OrFontListener;
import app.stickers.StickerShape4OrFontListener;
import app.stickers.StickerShape5OrFontListener;
import app.stickers.StickerShape6OrFontListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditTextSheet extends BottomSheetDialogFragment {

    /**
     * A single worker thread, so any tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Callback that receives the final text together with an int font code, not a Typeface.
     */
    public interface TextSubmitListener {
        void onTextSubmitted(@NonNull String text, int font);
    }

    /**
     * Stays null until onViewCreated assigns it, so code that reads it earlier would get null.
     */
    public Chip customFontChip;
    /**
     * Observed in onViewCreated with the fragment as lifecycle owner, so its observer is called
     * only while the fragment is at least started.
     */
    public final MutableLiveData<Typeface> selectedTypeface = new MutableLiveData<>();

    public EditTextSheet() {
        // launcher has to be registered before created
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        DispatchingCallback callback = new DispatchingCallback(this, 2);
        // pickFontLauncher is final, so Java requires it to be assigned here in the constructor.
        pickFontLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, and onCreate comes before onCreateDialog,
        // so the EditBottomSheetDialog theme takes effect.
        setStyle(STYLE_NORMAL, R.style.EditBottomSheetDialog);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Throws ClassCastException if the view with id text is not a PreImeListenerEditText.
        PreImeListenerEditText preImeEditText = requireView().findViewById(R.id.text);
        // onStart runs again after the sheet returns from the background, so focus goes back to
        // the text field each time.
        preImeEditText.requestFocus();
        // Setting the listener on every start replaces any earlier instance instead of adding
        // another one.
        preImeEditText.setPreImeListener(
            new ForwardingCallback(this, 2)
        );
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sticker_text, container, false);
    }

    public final ActivityResultLauncher<Intent> pickFontLauncher;

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // ALWAYS_VISIBLE opens the keyboard when the window gains focus. ADJUST_RESIZE shrinks the
        // window so the sheet stays above the keyboard. requireDialog throws if the fragment is
        // not shown as a dialog.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final Bundle arguments = requireArguments();
        // getString returns null when the key is absent, and TextView.setText treats null as empty
        // text.
        String text = arguments.getString("sticker_text");
        final PreImeListenerEditText editText = view.findViewById(R.id.text);
        editText.setText(text);
        // With select-all on focus, the first keystroke replaces the old text instead of appending
        // to it.
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        final Chip fontDefault = view.findViewById(R.id.font_default);
        final Chip fontLobster = view.findViewById(R.id.font_lobster);
        final Chip fontOswald = view.findViewById(R.id.font_oswald);
        final Chip fontBangers = view.findViewById(R.id.font_bangers);
        final Chip fontBryndan = view.findViewById(R.id.font_bryndan);
        final Chip fontPermanentMarker = view.findViewById(R.id.font_permanentmarker);
        customFontChip = view.findViewById(R.id.font_custom);
        // Listeners are attached before the saved chip is checked, so restoring the choice applies
        // its font as a tap would.
        fontDefault.setOnCheckedChangeListener(new StickerShape2OrFontListener(editText, 0));
        fontLobster.setOnCheckedChangeListener(new StickerShape4OrFontListener(editText, 1));
        fontOswald.setOnCheckedChangeListener(new StickerShape5OrFontListener(editText, 1));
        fontBangers.setOnCheckedChangeListener(new StickerShape6OrFontListener(editText, 1));
        fontBryndan.setOnCheckedChangeListener(new StickerShape1OrFontListener(editText, 1));
        fontPermanentMarker.setOnCheckedChangeListener(new StickerShape2OrFontListener(editText, 1));
        customFontChip.setOnCheckedChangeListener(new FontCheckedListener(this, editText));
        // Stored ids do not follow the layout order of the chips: 3 checks Bryndan and 4 checks
        // Bangers. A missing key reads as 0, and any value outside 0 to 6, such as 7 or -1, falls
        // to the default chip.
        switch (requireContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("sticker_text_font_id", 0)) {
            case 0:
                fontDefault.setChecked(true);
                break;
            case 1:
                fontLobster.setChecked(true);
                break;
            case 2:
                fontOswald.setChecked(true);
                break;
            case 3:
                fontBryndan.setChecked(true);
                break;
            case 4:
                fontBangers.setChecked(true);
                break;
            case 5:
                fontPermanentMarker.setChecked(true);
                break;
            case 6:
                customFontChip.setChecked(true);
                break;
            default:
                fontDefault.setChecked(true);
                break;
        }
        // loadTypeface may return null. In that case no custom font is available, so the chip is
        // removed from the layout.
        final Typeface tf = FontCache.getInstance().loadTypeface(requireContext());
        if (tf == null) {
            customFontChip.setVisibility(View.GONE);
        } else {
            customFontChip.setVisibility(View.VISIBLE);
            // Setting the typeface on the chip's paint draws its own label in the custom font, as
            // a preview.
            customFontChip.getPaint().setTypeface(tf);
        }
        // Applied only for the custom chip, even when tf is null, which resets the text to the
        // default typeface.
        if (customFontChip.isChecked()) {
            editText.setTypeface(tf);
        }
        final View pickFontView = view.findViewById(R.id.pick_font);
        pickFontView.setOnClickListener(new ActionClickListener(this, 3));
        selectedTypeface.observe(this, new BillingEventListener(this, editText, 1));
        final ChipGroup fontGroup = view.findViewById(R.id.font_group);
        final View okButton = view.findViewById(R.id.ok);
        // The OK listener gets the ChipGroup and the edit text, so it reads the checked chip and
        // the current text at click time, not when the view was created.
        okButton.setOnClickListener(new FontChipClickListener(this, fontGroup, editText));
        final View cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new FragmentActionClickListener(this, 1));
    }

}
