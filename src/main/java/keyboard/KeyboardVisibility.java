/*
 * Registers one global layout listener on the decor view's root. The listener keeps the last
 * reported state in its own field, recomputes it after every layout and calls back only when it
 * changes.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: after each layout pass the window's visible
 * frame is compared with the root view's height, and a gap of more than a sixth of that height is
 * taken as the keyboard. The callback hears only changes.
 */
public class KeyboardVisibility {

    private static final float KEYBOARD_MIN_RATIO = 1f / 6f;

    public static void observe(Activity activity, final KeyboardCallback callback) {
        final View root = activity.getWindow().getDecorView().getRootView();

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean visible = false;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int rootHeight = root.getHeight();
                // Example: a root height of 1920 and a visible frame bottom of 1100 leave a gap of
                // 820, above 320, so the keyboard counts as shown; a root not yet laid out (height
                // 0) counts as hidden.
                boolean nowVisible = rootHeight > 0 && rootHeight - frame.bottom > rootHeight * KEYBOARD_MIN_RATIO;

                if (nowVisible != visible) {
                    visible = nowVisible;
                    callback.onVisibilityChanged(visible);
                }
            }
        });
    }
}
