package app.stickers;

import android.content.DialogInterface;

/**
 * Stateless, so the one shared INSTANCE serves every dialog button.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog closes itself; nothing else to do.
    }
}
