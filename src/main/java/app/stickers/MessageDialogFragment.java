/*
 * Shows a single-button alert whose text comes from the "message" argument, read as a string
 * resource ID, and closes the host activity on OK when the "finish" argument is true.
 */
package app.stickers;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MessageDialogFragment extends androidx.fragment.app.DialogFragment {

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    androidx.fragment.app.FragmentActivity activity = requireActivity();
    // Throws IllegalStateException if the fragment was created without arguments.
    Bundle arguments = requireArguments();
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
    builder.setMessage(activity.getString(arguments.getInt("message")));
    FinishOnClickListener dListener = new FinishOnClickListener(arguments, activity);
    return builder.setPositiveButton(android.R.string.ok, dListener).create();
  }
}
