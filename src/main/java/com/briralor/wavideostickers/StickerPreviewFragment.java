/*
 * Shows one sticker image in a dialog and offers delete and copy-to actions for it. The
 * "sticker_file" argument is a filesystem path. It is loaded with Glide and passed, together with
 * the fragment, to the click listeners of both buttons. StickerPreviewListener declares callbacks
 * for those two actions, each keyed by filename.
 */
package com.briralor.wavideostickers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.stickers.DeleteStickerClickListener;
import app.stickers.FileActionClickListener;

import java.io.File;
import java.util.Objects;

public class StickerPreviewFragment extends DialogFragment {

    public interface StickerPreviewListener {
        void onDelete(String filename);
        void onCopyTo(String filename);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_preview, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // requireNonNull fails right away if the path argument is missing, instead of letting a
        // null path reach new File.
        String filename = Objects.requireNonNull(args.getString("sticker_file"));
        ImageView imageView = view.findViewById(R.id.image);
        // DiskCacheStrategy.NONE skips Glide's disk cache, so the file is decoded from its current
        // contents on each load.
        com.bumptech.glide.Glide.with(requireContext()).load(Uri.fromFile(new File(filename))).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
        view.findViewById(R.id.delete).setOnClickListener(new DeleteStickerClickListener(this, filename));
        view.findViewById(R.id.copy_to).setOnClickListener(new FileActionClickListener(this, filename, 1));
    }

}
