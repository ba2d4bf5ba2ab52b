/*
 * Routes three callbacks through one object whose target type depends on the method called.
 * onActivityResult treats target as an EditTextSheet and passes a picked document URI, along with
 * the sheet's current typeface, to a BackgroundTask on the sheet's executor. onChanged with type 0
 * logs a Firebase purchase event when the observed product list contains "premium". With any other
 * type, onChanged writes the observed integer into a TextView as a percentage.
 */
package app.stickers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.EditTextSheet;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Objects;

/**
 * Same pattern as DispatchingListener: each method casts target to its own type. type matters only
 * in onChanged.
 */
public final class DispatchingCallback implements Observer, ActivityResultCallback {
    // Selects which callback body runs where several instances share one interface method.
    public final int type;
    /**
     * Its class must match the callback in use: EditTextSheet for results, Application for type 0,
     * or TextView for other types.
     */
    public final Object target;

    public DispatchingCallback(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        EditTextSheet editTextSheet = (EditTextSheet) this.target;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(editTextSheet);
        // A cancelled result, a missing intent or a null URI ends the callback without any work.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // The application context is passed instead of the sheet, so the task does not
                    // hold a reference to the sheet. requireContext() throws if the sheet is
                    // detached.
                    Context applicationContext = editTextSheet.requireContext().getApplicationContext();
                    // selectedTypeface is read now, on the calling thread, and the task runs later
                    // on the sheet's executor.
                    editTextSheet.executor.execute(new BackgroundTask(applicationContext, data, editTextSheet.selectedTypeface));
                }
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                Application application = (Application) this.target;
                List list = (List) obj;
                // A null list or a list without "premium" logs nothing.
                if (list != null && list.contains("premium")) {
                    FirebaseAnalytics.getInstance(application).logEvent("purchase", null);
                    return;
                }
                return;
            default:
                TextView textView = (TextView) this.target;
                Integer num = (Integer) obj;
                // For 42 the text becomes "42%". A null value gives "null%" through string
                // concatenation.
                textView.setText(num + "%");
                return;
        }
    }
}
