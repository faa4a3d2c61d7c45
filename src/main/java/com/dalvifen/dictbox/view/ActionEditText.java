/*
 * Extends EditText so a back-key release reaches the editor-action listener with
 * android.R.id.closeButton as the action id. It keeps the keyboard's action key available and
 * holds off parent interception for the length of a touch gesture. The listener is stored when
 * set, so the back-key path can call the same object.
 */
package com.dalvifen.dictbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

public class ActionEditText extends EditText {

    /**
     * Copy of the listener passed to setOnEditorActionListener, kept so onKeyPreIme can call it;
     * null until one is set.
     */
    TextView.OnEditorActionListener editorActionListener;

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clearing this flag lets the keyboard show the configured action key, even where the
        // field would otherwise suppress it in favour of a newline.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        int action = event.getAction();
        int key = event.getKeyCode();
        // Only the key release is handled, so one back press reports once, not once for down and
        // again for up.
        if (key == KeyEvent.KEYCODE_BACK &&
                action == KeyEvent.ACTION_UP) {
            if (editorActionListener != null)
                editorActionListener.onEditorAction(this, android.R.id.closeButton, event);
        }
        // The listener's return value is ignored and the event always continues to the default
        // handling, so the back key still closes the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Let the parent know you want all events
        getParent().requestDisallowInterceptTouchEvent(true);
        // call back onTouchEvent to do the default behavior(or you may fail on long click)

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Interception is disallowed from the first event and allowed again only on release,
            // so a scrolling parent cannot take over mid-gesture.
            case MotionEvent.ACTION_UP:
                // Allow ScrollView to intercept touch events.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        this.editorActionListener = l;
        super.setOnEditorActionListener(l);
    }
}
