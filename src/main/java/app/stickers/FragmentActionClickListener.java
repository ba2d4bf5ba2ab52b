package app.stickers;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog button that closes its dialog fragment (type 1, the text sheet's cancel button).
 */
public final class FragmentActionClickListener implements View.OnClickListener {
    public final int type;
    public final DialogFragment fragment;

    public FragmentActionClickListener(DialogFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
