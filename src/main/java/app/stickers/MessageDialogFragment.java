package app.stickers;

import android.app.Dialog;
import android.os.Bundle;

public class MessageDialogFragment extends androidx.fragment.app.DialogFragment {
  public static final int NUTRIENT_OIL_COOKBOOK = 0;

  @Override
  public final Dialog i0() {
    androidx.fragment.app.FragmentActivity activity = X();
    Bundle arguments = Y();
    p6.b_2 builder = new p6.b_2(activity, 0);
    // arguments must hold "message" as a string resource id. A missing key gives 0, and
    // getString(0) throws Resources.NotFoundException.
    builder.a.f = activity.getString(arguments.getInt("message"));
    // OK finishes the host activity only when the "finish" argument is true.
    FinishOnClickListener dListener = new FinishOnClickListener(arguments, activity);
    return builder.setPositiveButton(android.R.string.ok, dListener).create();
  }
}
