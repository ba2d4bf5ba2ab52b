/*
 * Shows the progress of building one sticker from a video segment, and its result. onViewCreated
 * reads every creation parameter from the arguments and obtains a StickerCreateViewModel through a
 * factory, using this fragment's ViewModelStore. Because the store outlives configuration changes,
 * a recreated dialog reattaches to the same running conversion. The dialog observes the
 * conversion's progress and result LiveData for as long as the view exists. The ok and cancel
 * buttons get their listeners here. The conversion's cancel flag is set on a real teardown or a
 * user cancel, but not on rotation.
 */
package com.briralor.wavideostickers;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import common.Utils;

import app.stickers.DispatchingCallback;
import app.stickers.ActionClickListener;
import app.stickers.StickerCreatedClickListener;
import app.stickers.StickerCreatedObserver;

import java.io.File;
import java.util.Objects;

/**
 * Builds a sticker from a trimmed video segment, shows progress and the preview, and reports a
 * cancel to the listener from onCancel().
 */
public class StickerCreateDialog extends androidx.fragment.app.DialogFragment {

    public interface StickerCreateListener {
        void onStickerCreated(@NonNull String filePath);
        void onCancelled();
    }

    public StickerCreateViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Utils.log("StickerCreateDialog", "onViewCreated");
        ImageView imageView = view.findViewById(R.id.image);
        TextView progress = view.findViewById(R.id.progress_percent);
        View progressTitle = view.findViewById(R.id.progress_title);
        View progressSpinner = view.findViewById(R.id.progress);
        View ok = view.findViewById(R.id.ok);
        View cancel = view.findViewById(R.id.cancel);
        TextView qualityWarning = view.findViewById(R.id.quality_warning);
        // Throws if no arguments were set. The video_file and sticker_file entries are also
        // required and checked just below.
        Bundle args = requireArguments();
        String videoFile = args.getString("video_file");
        Objects.requireNonNull(videoFile);
        long timeFrom = args.getLong("time_from");
        long timeTo = args.getLong("time_to");
        int shape = args.getInt("shape");
        RectF cropRect = args.getParcelable("crop_rect");
        String text = args.getString("text");
        int fontId = args.getInt("font_id");
        String stickerFile = args.getString("sticker_file");
        Objects.requireNonNull(stickerFile);
        Uri stickerUri = args.getParcelable("sticker_uri");
        // The ok button starts hidden, before any result has been observed.
        ok.setVisibility(View.GONE);
        // The factory is used only the first time. Later calls return the existing view model and
        // ignore the arguments passed here.
        viewModel = new ViewModelProvider(getViewModelStore(), new StickerCreateViewModel.StickerCreateViewModelFactory(requireActivity().getApplication(), new File(videoFile), timeFrom, timeTo, shape, cropRect, text, fontId, new File(stickerFile), stickerUri)).get(StickerCreateViewModel.class);
        viewModel.conversion.progress.observe(getViewLifecycleOwner(), new DispatchingCallback(progress, 1));
        // The observer receives timeTo as read from the arguments, not the value clamped to a
        // 10-second span that the task keeps.
        viewModel.conversion.result.observe(getViewLifecycleOwner(), new StickerCreatedObserver(
            this, timeTo, timeFrom, shape, cropRect, text, fontId, progress,
            progressTitle, progressSpinner, ok, stickerFile, imageView, qualityWarning
        ));
        ok.setOnClickListener(new StickerCreatedClickListener(this, stickerFile));
        cancel.setOnClickListener(new ActionClickListener(this, 1));
        // Tapping outside no longer cancels the dialog. Back still does, and that cancel reaches
        // onCancel.
        requireDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.log("StickerCreateDialog", "onDestroyView");
        // This only sets the task's cancel flag. The task reads that flag at its own checkpoints.
        // On a rotation the view model and its conversion survive for the recreated dialog.
        if (!requireActivity().isChangingConfigurations()) {
            viewModel.conversion.cancel();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The cancel flag is set before the host is told, and the cast throws ClassCastException
        // if the activity does not implement StickerCreateListener. A detached fragment, with a
        // null activity, skips the callback.
        viewModel.conversion.cancel();
        StickerCreateListener listener = (StickerCreateListener) getActivity();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_create, container, false);
    }
}
