package app.stickers;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.briralor.wavideostickers.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Offers premium; its checkout button starts the purchase through CheckoutClickListener, which
 * logs the begin_checkout event with the packs count given to newInstance (-1 when not about
 * packs).
 */
public class PremiumUpgradeDialog extends DialogFragment {

    public static PremiumUpgradeDialog newInstance(int packsCount) {
        PremiumUpgradeDialog dialog = new PremiumUpgradeDialog();
        Bundle args = new Bundle();
        args.putInt("packs_count", packsCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        return new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.go_premium)
                .setMessage(R.string.premium_text)
                .setPositiveButton(R.string.go_premium, new CheckoutClickListener(activity, requireArguments(), 1))
                .setNegativeButton(android.R.string.cancel, NoOpClickListener.INSTANCE)
                .create();
    }
}
