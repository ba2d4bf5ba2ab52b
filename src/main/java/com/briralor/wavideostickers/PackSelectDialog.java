/*
 * Shows a bottom sheet that lists the sticker packs a new sticker can be added to. onViewCreated
 * creates the adapter and starts observing the pack list of a StickerPacksViewModel scoped to this
 * fragment. It then sets up a vertical RecyclerView with dividers. onResume adds a footer with the
 * "add to new pack" button to the dialog container, splits the header text around a bullet into
 * two views and loads the sticker preview from the path passed to newInstance. Each row shows a
 * title, a pluralized sticker count and up to six icons. A row click goes to StickerClickListener,
 * which gets the holder and the pack. getListener() casts the hosting activity to
 * PackSelectListener.
 */
package com.briralor.wavideostickers;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stickers.AddToNewPackClickListener;
import app.stickers.CallbackAdapter2;
import stickers.StickerClickListener;
import app.stickers.StickerPack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.stickers.StickerPacksViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class PackSelectDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public interface PackSelectListener {
        void onPackSelected(@NonNull File pack, @Nullable String name);
    }

    /**
     * The sticker path is the only argument. onResume() requires it and throws if it is missing.
     */
    public static PackSelectDialog newInstance(@NonNull String stickerFilePath) {
        PackSelectDialog fragment = new PackSelectDialog();
        Bundle args = new Bundle();
        args.putString("sticker_file_path", stickerFilePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onViewCreated, so it is null until the view has been created.
     */
    public PackListAdapter adapter;
    public int selectedIndex;

    @Override
    public void onResume() {
        // Adds the footer to the dialog's own container, so the dialog must already exist here;
        // otherwise requireNonNull throws.
        super.onResume();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        ViewGroup container = dialog.findViewById(R.id.container);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker_pack_select_footer, container, false);
        // FrameLayout params with Gravity.BOTTOM pin the footer to the bottom edge of the
        // container at full width.
        container.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        String stickerFilePath = requireArguments().getString("sticker_file_path");
        Objects.requireNonNull(stickerFilePath);
        footer.findViewById(R.id.add_to_new_sticker_pack).setOnClickListener(new AddToNewPackClickListener(this, stickerFilePath, 0));
        TextView start = container.findViewById(R.id.add_to_sticker_pack_start);
        TextView end = container.findViewById(R.id.add_to_sticker_pack_end);
        // The bullet is passed into the format string as a marker and then used as the split
        // point, so the two halves of the text can go into separate views.
        String bullet = "\u2022";
        String addToText = getResources().getString(R.string.add_to_sticker_pack, bullet);
        // The bullet has no special meaning as a regex, so split matches it literally. Trailing
        // empty parts are dropped, so text ending in the bullet yields only one part.
        String[] parts = addToText.split(bullet);
        // For example "A • B" splits into "A " and " B", which are trimmed into start and end.
        // With no bullet, or more than one, the whole text goes into start and end is left as it
        // is.
        if (parts.length == 2) {
            start.setText(parts[0].trim());
            end.setText(parts[1].trim());
        } else {
            start.setText(addToText);
        }
        ImageView sticker = container.findViewById(R.id.sticker);
        // Disk caching is off, so each load reads the sticker file as it currently is on disk.
        Glide.with(requireContext())
                .load(Uri.fromFile(new File(stickerFilePath))).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(sticker);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new PackListAdapter();
        // ViewModelProvider(this) scopes the view model to this dialog fragment. Observing with
        // the view lifecycle owner stops delivery once the view is destroyed.
        new ViewModelProvider(this).get(StickerPacksViewModel.class).packsLoader.getLiveData().observe(getViewLifecycleOwner(), new CallbackAdapter2(this, 1));
        RecyclerView list = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new DividerItemDecoration(requireContext(), layoutManager.getOrientation()));
        list.setAdapter(adapter);
    }

    public final PackSelectListener getListener() {
        // Throws NullPointerException if getActivity() returns null, and ClassCastException if it
        // does not implement PackSelectListener.
        PackSelectListener listener = (PackSelectListener) getActivity();
        Objects.requireNonNull(listener);
        return listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack_select, container, false);
    }

    /**
     * Creates a fixed set of icon views once per holder. Binding then only shows, hides and
     * reloads them.
     */
    public final class PackViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView infoView;
        public final LinearLayout iconsLayout;

        public PackViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_sticker_pack_select_item, parent, false));
            titleView = itemView.findViewById(R.id.title);
            infoView = itemView.findViewById(R.id.info);
            iconsLayout = itemView.findViewById(R.id.icons);
            // Six slots means a row previews at most six stickers, whatever the pack holds.
            for (int i = 0; i < 6; i++) {
                ImageView icon = new ImageView(iconsLayout.getContext());
                int size = icon.getResources().getDimensionPixelSize(R.dimen.sticker_item_in_pack_list_small);
                int padding = icon.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding_in_pack_list);
                icon.setPadding(padding, padding, padding, padding);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconsLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
            }
        }

        /**
         * Gives code that only holds the holder, such as the row click listener, a way to reach
         * the enclosing dialog.
         */
        public PackSelectDialog getDialog() {
            return PackSelectDialog.this;
        }
    }

    /**
     * The raw Adapter type is why onBindViewHolder has to cast to PackViewHolder. The item count
     * reads items directly, so a change to the list shows only after the adapter is notified.
     */
    public final class PackListAdapter extends RecyclerView.Adapter {

        public final ArrayList<StickerPack> items = new ArrayList<>();

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PackViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            PackViewHolder holder = (PackViewHolder) viewHolder;
            StickerPack pack = items.get(position);
            holder.titleView.setText(pack.getDisplayName(PackSelectDialog.this.requireContext()));
            // getQuantityString picks the plural form by the count and also formats the same count
            // into the text.
            holder.infoView.setText(holder.infoView.getResources().getQuantityString(R.plurals.stickers_count, pack.getStickerCount(), pack.getStickerCount()));
            // Holders are recycled, so every slot is set each time. For a pack of 3 stickers,
            // slots 0 to 2 are shown and loaded, and slots 3 to 5 are set to GONE, hiding icons
            // left over from a larger pack.
            for (int i = 0; i < holder.iconsLayout.getChildCount(); i++) {
                ImageView icon = (ImageView) holder.iconsLayout.getChildAt(i);
                if (i < pack.getStickerCount()) {
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(icon.getContext())
                            .load(Uri.fromFile(new File(pack.getStickerPath(i)))).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            // The listener is replaced on every bind because a recycled holder may now show a
            // different pack.
            holder.itemView.setOnClickListener(new StickerClickListener(holder, pack));
        }
    }
}
