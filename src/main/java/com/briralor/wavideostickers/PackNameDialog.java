/*
 * Shows a bottom sheet for editing a sticker pack's title and author, seeded from arguments that
 * newInstance() fills from the pack. onCreateView inflates the layout. onViewCreated then fills
 * both fields, showing the stored author only when PremiumStatus.isPremium() is true, and wires
 * the save and cancel buttons. onStart runs after the view exists, so requireView() succeeds
 * there, and it attaches the pre-IME listeners to both fields. PackNameListener declares
 * onSave(name, author), taking a required name and an optional author.
 */
package com.briralor.wavideostickers;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.stickers.CallbackAdapter;
import app.stickers.DispatchingListener;
import app.stickers.PremiumInputFilter;
import app.stickers.PremiumStatus;
import app.stickers.StickerPack;
import stickers.AuthorFocusListener;
import app.stickers.FragmentActionClickListener;
import stickers.SaveClickListener;

import java.util.Objects;

public class PackNameDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Only the title and author strings go into the arguments bundle, which the framework restores
     * when it recreates the fragment, so the pack object itself is never kept.
     */
    public static PackNameDialog newInstance(@NonNull StickerPack stickerPack) {
        PackNameDialog fragment = new PackNameDialog();
        Bundle args = new Bundle();
        args.putString("sticker_pack_title", stickerPack.title);
        args.putString("sticker_pack_author", stickerPack.author);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, because setStyle only takes effect if it is
        // called before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.EditBottomSheetDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        PreImeListenerEditText title = requireView().findViewById(R.id.title);
        title.requestFocus();
        title.setPreImeListener(new DispatchingListener(this, 2));
        PreImeListenerEditText author = requireView().findViewById(R.id.author);
        author.setPreImeListener(new CallbackAdapter(this, 3));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // ADJUST_RESIZE shrinks the window so both fields stay above the keyboard, and
        // ALWAYS_VISIBLE opens the keyboard when the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Bundle args = requireArguments();
        PreImeListenerEditText title = view.findViewById(R.id.title);
        title.setText(args.getString("sticker_pack_title"));
        // With select-all on focus, the first keystroke replaces the whole current title.
        title.setSelectAllOnFocus(true);
        title.requestFocus();
        PreImeListenerEditText author = view.findViewById(R.id.author);
        // A non-premium user starts with an empty author field even when the pack has a stored
        // author.
        author.setText(PremiumStatus.isPremium(requireContext()) ? args.getString("sticker_pack_author") : "");
        author.setOnFocusChangeListener(new AuthorFocusListener(this));
        author.setFilters(new InputFilter[]{new PremiumInputFilter(this)});
        // The save listener receives both field views, not their text, so whatever they hold at
        // click time is what it sees.
        view.findViewById(R.id.save).setOnClickListener(new SaveClickListener(this, title, author));
        view.findViewById(R.id.cancel).setOnClickListener(new FragmentActionClickListener(this, 0));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack_name, container, false);
    }

    public interface PackNameListener {
        void onSave(@NonNull String name, @Nullable String author);
    }
}
