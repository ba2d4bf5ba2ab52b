package app.stickers;

import android.view.KeyEvent;

import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.CropView;
import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.PreImeListenerEditText;

import java.util.List;
import java.util.Objects;

/**
 * Each method casts target to its own type.
 */
public final class ForwardingCallback implements Observer, CropView.ScaleProvider, PreImeListenerEditText.PreImeListener {
    // Kept from the constructor; no method reads it.
    public final int type;
    public final Object target;

    public ForwardingCallback(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MediatorLiveData) this.target;
        List list = (List) obj;
        // Only ever sets TRUE. A null list or one without "premium" never resets it to false.
        if (list != null && list.contains("premium")) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    @Override
    public final boolean handlePreImeKey(KeyEvent event) {
        EditTextSheet editTextSheet = (EditTextSheet) this.target;
        Objects.requireNonNull(editTextSheet);
        // 4 is KEYCODE_BACK and 1 is ACTION_UP. Only the release is consumed and calls dismiss(). The
        // press is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            boolean handled = true;
            if (action == KeyEvent.ACTION_UP) {
                editTextSheet.dismiss();
                return handled;
            }
        }
        return false;
    }
}
