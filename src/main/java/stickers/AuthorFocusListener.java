package stickers;

import android.view.View;

import com.briralor.wavideostickers.PackNameDialog;

import app.stickers.PremiumStatus;
import app.stickers.PremiumUpgradeDialog;

/**
 * The author field is for premium users: focusing it without premium opens the upgrade dialog.
 */
public final class AuthorFocusListener implements View.OnFocusChangeListener {
    public final PackNameDialog dialog;

    public AuthorFocusListener(PackNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !PremiumStatus.isPremium(dialog.requireContext())) {
            PremiumUpgradeDialog.newInstance(-1).show(dialog.requireActivity().getSupportFragmentManager(), "PremiumUpgradeDialog");
        }
    }
}
