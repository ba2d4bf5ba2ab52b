package com.briralor.wavideostickers;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import dialog.DialogBuilder;
import app.stickers.CheckoutClickListener;

public class ErrorDialogFragment extends l_2 {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final Dialog i0() {
        final r_2 activity = X();
        final Bundle args = Y();
        final DialogBuilder builder = new DialogBuilder(activity, DEFAULT_FLAGS);
        final String message = activity.getString(args.getInt("message"));
        builder.params.message = message;
        // The positive button passes the same arguments on to CheckoutClickListener.
        return builder.prepare().setPositiveButton(android.R.string.yes, new CheckoutClickListener(activity, args, 0)).create();
    }

    public interface ResultListener {
        void onResult(int result, String error);
    }
}
