/*
 * Builds a yes/no confirmation dialog from the fragment's arguments: an int string resource under
 * "message" is formatted with the string under "param". Yes passes the activity and the same
 * arguments to a CheckoutClickListener, and no uses a shared no-op listener.
 */
package com.briralor.wavideostickers;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.stickers.CheckoutClickListener;
import app.stickers.NoOpClickListener;

public class ErrorDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        final Bundle args = requireArguments();
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, DEFAULT_FLAGS);
        // Requires a "message" argument; "param" fills the format string's placeholder, and a
        // missing "param" is passed as null.
        final String message = activity.getString(args.getInt("message"), args.getString("param"));
        builder.setMessage(message);
        return builder.setPositiveButton(android.R.string.yes, new CheckoutClickListener(activity, args, 0)).setNegativeButton(android.R.string.no, NoOpClickListener.INSTANCE).create();
    }

    public interface ResultListener {
        void onResult(int result, String error);
    }
}
