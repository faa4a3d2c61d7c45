/*
 * Text field that tells a registered listener about a back-key release, passing its current text,
 * before the input method handles the key.
 */
package com.dalvifen.dictbox.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {

    public interface OnImeBackListener {
        public void onImeBack(EditTextBackEvent ctrl, String text);
    }

    /**
     * Optional; with none set the back key is passed on without any notification.
     */
    private OnImeBackListener imeBackListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Notifies the listener when the back key is released while the IME is shown
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the press and the release of back arrive here, but only the release notifies, so
        // each press fires once; the event is then handed to the superclass's dispatchKeyEvent,
        // whose result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            if (event.getAction() == KeyEvent.ACTION_UP && this.imeBackListener != null) {
                this.imeBackListener.onImeBack(this, getText().toString());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        this.imeBackListener = listener;
    }
}
