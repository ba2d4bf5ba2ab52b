/*
 * Blocks typing in the pack name for users without premium and opens the upgrade dialog on each
 * attempt.
 */
package app.stickers;

import android.text.InputFilter;
import android.text.Spanned;

import com.briralor.wavideostickers.PackNameDialog;

public final class PremiumInputFilter implements InputFilter {
    public final PackNameDialog dialog;

    public PremiumInputFilter(PackNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        PackNameDialog dialog = this.dialog;
        // Without premium the edit is rejected and the upgrade dialog is shown.
        if (PremiumStatus.isPremium(dialog.requireContext())) {
            // Returning null keeps the edit as typed.
            return null;
        }
        PremiumUpgradeDialog.newInstance(-1).show(dialog.requireActivity().getSupportFragmentManager(), "PremiumUpgradeDialog");
        // The empty string drops the inserted text. A pure deletion already has an empty source,
        // so deleting still works.
        return "";
    }
}
