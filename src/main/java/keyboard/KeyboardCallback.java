/*
 * Declares the one method KeyboardVisibility calls on each change.
 */
package keyboard;

/**
 * Told by KeyboardVisibility each time the soft keyboard is shown or hidden.
 */
public interface KeyboardCallback {
    void onVisibilityChanged(boolean isKeyboardVisible);
}
