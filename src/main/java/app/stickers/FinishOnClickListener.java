/*
 * Finishes the activity on click only when the dialog arguments carry "finish" as true; a missing
 * key reads as false, leaving the activity open.
 */
package app.stickers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final Bundle arguments;
    public final Activity activity;

    public FinishOnClickListener(Bundle arguments, Activity activity) {
        this.arguments = arguments;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (arguments.getBoolean("finish")) {
            activity.finish();
        }
    }
}
