package stickers;

import android.view.View;
import android.widget.EditText;

import com.briralor.wavideostickers.PackNameDialog;

/**
 * The pack name dialog's save button: hands the title and author to the activity, then closes the
 * dialog. An empty author is passed as null.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final PackNameDialog dialog;
    public final EditText title;
    public final EditText author;

    public SaveClickListener(PackNameDialog dialog, EditText title, EditText author) {
        this.dialog = dialog;
        this.title = title;
        this.author = author;
    }

    @Override
    public final void onClick(View view) {
        String authorText = author.getText().toString();
        ((PackNameDialog.PackNameListener) dialog.requireActivity())
                .onSave(title.getText().toString(), authorText.isEmpty() ? null : authorText);
        dialog.dismiss();
    }
}
