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
        // Runs on every edit of the field, so the upgrade dialog appears once per rejected
        // keystroke.
        PackNameDialog dialog = this.dialog;
        int classInit = PackNameDialog.NO_VALUE;
        // Without premium the edit is rejected and the upgrade dialog is shown.
        if (PremiumStatus.isPremium(dialog.Z())) {
            // Returning null keeps the typed text unchanged.
            return null;
        }
        PremiumUpgradeDialog.newInstance(-1).m0(dialog.X().y(), "PremiumUpgradeDialog");
        // Returning an empty string drops the inserted characters, leaving the field as it was.
        return "";
    }
}
