package com.briralor.wavideostickers;

import android.app.Dialog;
import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stickers.AddToNewPackClickListener;
import stickers.PackListObserver;
import stickers.StickerClickListener;
import app.stickers.StickerPack;
import app.stickers.StickerPacksViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Bottom sheet that lists existing packs for a new sticker, with a footer for starting a new pack.
 * The choice goes to the listener from getListener().
 */
public class PackSelectDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public interface PackSelectListener {
        void onPackSelected(@NonNull File pack, @Nullable String name);
    }

    public static final int NO_VALUE = 0;

    /**
     * The sticker path is the only argument. B() requires it and throws if it is missing.
     */
    public static PackSelectDialog newInstance(@NonNull String stickerFilePath) {
        PackSelectDialog fragment = new PackSelectDialog();
        Bundle args = new Bundle();
        args.putString("sticker_file_path", stickerFilePath);
        fragment.d0(args);
        return fragment;
    }

    public PackListAdapter adapter;
    public int selectedIndex;

    @Override
    public void B() {
        // Adds the footer to the dialog's own container, so q0 must already exist here; otherwise
        // requireNonNull throws.
        O = true;
        Dialog dialog = this.q0;
        Objects.requireNonNull(dialog);
        ViewGroup container = dialog.findViewById(R.id.container);
        View footer = LayoutInflater.from(l()).inflate(R.layout.fragment_sticker_pack_select_footer, container, false);
        container.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        String stickerFilePath = Y().getString("sticker_file_path");
        Objects.requireNonNull(stickerFilePath);
        footer.findViewById(R.id.add_to_new_sticker_pack).setOnClickListener(new AddToNewPackClickListener(this, stickerFilePath, 0));
        TextView start = container.findViewById(R.id.add_to_sticker_pack_start);
        TextView end = container.findViewById(R.id.add_to_sticker_pack_end);
        // The resource takes the bullet as a format argument and is split around it. For example,
        // "Add • to pack" gives "Add" and "to pack". A string with no bullet, a second bullet, or
        // nothing after it puts all the text in start and leaves end unchanged.
        String bullet = "\u2022";
        String addToText = v().getString(R.string.add_to_sticker_pack, bullet);
        String[] parts = addToText.split(bullet);
        if (parts.length == 2) {
            start.setText(parts[0].trim());
            end.setText(parts[1].trim());
        } else {
            start.setText(addToText);
        }
        ImageView sticker = container.findViewById(R.id.sticker);
        ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) com.bumptech.glide.b_2.f(Z())
                .m(Uri.fromFile(new File(stickerFilePath))).i()).e(l1.l_2.a))
                .x(sticker);
    }

    @Override
    public void P(@NonNull View view) {
        // The adapter is created before the pack list is observed, so it exists when the first
        // list arrives.
        adapter = new PackListAdapter();
        new ViewModelProvider(this).a(StickerPacksViewModel.class).packsLoader.b.f(z(), new PackListObserver(this, 1));
        RecyclerView list = view.findViewById(R.id.list);
        l();
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        layoutManager.i1(1);
        list.setLayoutManager(layoutManager);
        Context context = Z();
        int i = layoutManager.r;
        androidx.recyclerview.widget.l_2 divider = new androidx.recyclerview.widget.l_2(context, i);
        list.g(divider);
        list.setAdapter(adapter);
    }

    public final PackSelectListener getListener() {
        // Throws NullPointerException if h() returns null, and ClassCastException if it does not
        // implement PackSelectListener.
        PackSelectListener listener = (PackSelectListener) h();
        Objects.requireNonNull(listener);
        return listener;
    }

    @Override
    public View F(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack_select, container, false);
    }

    public final class PackViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView infoView;
        public final LinearLayout iconsLayout;

        public PackViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_sticker_pack_select_item, parent, false));
            titleView = this.a.findViewById(R.id.title);
            infoView = this.a.findViewById(R.id.info);
            iconsLayout = this.a.findViewById(R.id.icons);
            // Every holder gets exactly six preview slots. Binding shows one per sticker and hides
            // the rest, so a larger pack previews only its first six.
            for (int i = 0; i < 6; i++) {
                ImageView icon = new ImageView(iconsLayout.getContext());
                int size = icon.getResources().getDimensionPixelSize(R.dimen.sticker_item_in_pack_list_small);
                int padding = icon.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding_in_pack_list);
                icon.setPadding(padding, padding, padding, padding);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconsLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
            }
        }
    }

    public final class PackListAdapter extends RecyclerView.Adapter {

        public final ArrayList<StickerPack> items = new ArrayList<>();

        @Override
        public final int a() {
            return items.size();
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder f(@NonNull ViewGroup parent, int viewType) {
            return new PackViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public final void e(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            PackViewHolder holder = (PackViewHolder) viewHolder;
            StickerPack pack = items.get(position);
            holder.titleView.setText(pack.getDisplayTitle(PackSelectDialog.this.Z()));
            // The plural form is chosen by pack size, which is also passed as the number to show.
            // For example, 1 gives the singular text.
            holder.infoView.setText(holder.infoView.getResources().getQuantityString(R.plurals.stickers_count, pack.size(), pack.size()));
            for (int i = 0; i < holder.iconsLayout.getChildCount(); i++) {
                ImageView icon = (ImageView) holder.iconsLayout.getChildAt(i);
                if (i < pack.size()) {
                    icon.setVisibility(View.VISIBLE);
                    ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) com.bumptech.glide.b_2.f(icon.getContext())
                            .m(Uri.fromFile(new File(pack.getStickerPath(i)))).i()).e(l1.l_2.a)).x(icon);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            // The click listener is set again on every bind so that a recycled holder refers to
            // the pack it now shows.
            holder.a.setOnClickListener(new StickerClickListener(holder, pack));
        }
    }
}
