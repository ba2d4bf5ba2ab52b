/*
 * Text field that lets an outside listener see key events before the input method does.
 * onKeyPreIme hands each event to the listener first and falls back to the default handling when
 * no listener is set or it declines.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class PreImeListenerEditText extends TextInputEditText {
    public PreImeListener preImeListener;

    public PreImeListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeListener(PreImeListener preImeListener) {
        this.preImeListener = preImeListener;
    }

    public interface PreImeListener {
        boolean handlePreImeKey(KeyEvent keyEvent);
    }

    @Override
    final public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        PreImeListener preImeListener = this.preImeListener;

        // A true result from the listener consumes the event and skips the default pre-IME
        // handling; a null listener or a false result goes to super.
        return (preImeListener != null && preImeListener.handlePreImeKey(keyEvent)) || super.onKeyPreIme(keyCode, keyEvent);
    }
}
