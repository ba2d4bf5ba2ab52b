/*
 * Editable text view that intercepts the back key before the input method sees it, once a listener
 * is set; on release it calls e0 on the listener's owner and consumes the event, while other keys
 * go to the superclass.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import b.b.h.k;

import c.c.a.a0;
import c.d.a.d.g.e;

import java.util.Objects;

public class NameEditText extends k {

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PreImeListener {
    }

    public PreImeListener preImeListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (preImeListener != null) {
            // The listener must be an a0, or this cast throws ClassCastException.
            a0 listener = (a0) preImeListener;
            e owner = listener.a;
            // Throws NullPointerException when the listener's owner is null.
            Objects.requireNonNull(owner);
            boolean handled = false;
            // Back key released while the keyboard is up
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                owner.e0();
                handled = true;
            }
            if (handled) {
                // Returning true consumes the release, so the input method never receives it.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setPreImeListener(PreImeListener listener) {
        preImeListener = listener;
    }
}
