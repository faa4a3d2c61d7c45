package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import translate.offline.sentence.ar.R;

/**
 * Builds and shows common dialogs used throughout the app.
 * <p>
 * Ad integration: the exit dialog loads a {@link com.google.android.ads.nativetemplates.TemplateView}
 * with the {@link app.core.AdManager}'s pre-loaded native ad.
 */
public class DialogHelper {

    private static DialogHelper instance;

    private DialogHelper() {
    }

    /**
     * Returns the process-wide singleton.  Thread-safe via synchronization.
     */
    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    // ── Message dialog ────────────────────────────────────────────────────────

    /**
     * Shows a simple alert dialog with a title, body message, and two buttons.
     * Pass {@code null} for {@code negativeLabel} to omit the Cancel button.
     *
     * @param context       context for the dialog window
     * @param title         dialog title text
     * @param message       dialog body text
     * @param positiveLabel label for the confirm button
     * @param negativeLabel non-null to show the Cancel button, {@code null} to hide it
     * @param listener      result listener, or {@code null}
     */
    public void showMessageDialog(Context context, String title, String message, String positiveLabel, String negativeLabel, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back or an outside tap dismisses without calling either listener method, since no cancel
        // listener is set.
        builder.setCancelable(true);
        builder.setPositiveButton(positiveLabel, (dialog, which) -> onPositiveClick(listener, dialog, which));
        if (negativeLabel != null) {
            // The button text is always "Cancel"; negativeLabel only decides whether the button
            // appears.
            builder.setNegativeButton("Cancel", (dialog, which) -> onNegativeClick(listener, dialog, which));
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void onPositiveClick(DialogListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onPositive();
        }
    }

    private static void onNegativeClick(DialogListener listener, DialogInterface dialog, int which) {
        // No cancel listener is set on this dialog, so cancel() here ends the same way as
        // dismiss().
        dialog.cancel();
        if (listener != null) {
            listener.onNegative();
        }
    }

    // ── Exit dialog ───────────────────────────────────────────────────────────

    /**
     * Shows a confirmation dialog for exiting the app, including a native ad
     * loaded from {@link AdManager#getNativeAd()}.
     *
     * @param context  context for the dialog window
     * @param listener called with {@code onPositive} if the user taps Exit or presses Back
     */
    public void showExitDialog(Context context, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        // Clears the window background so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TemplateView tv = dialogView.findViewById(R.id.native_ad_layout);
        // Requires AdManager.init to have run, since getInstance returns null before that; the
        // native ad itself may be null.
        NativeAd nativeAd = AdManager.getInstance().getNativeAd();
        tv.setNativeAd(nativeAd);

        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener((view) -> onCancelClick(alertDialog, listener, view));

        Button exitButton = dialogView.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener((view) -> onExitClick(alertDialog, listener, view));

        // Consumes Back, which counts as Exit and calls onPositive, so Back never reaches the
        // cancel listener; other keys pass on.
        alertDialog.setOnKeyListener(
                (dialog, keyCode, event) -> onKey(alertDialog, listener, dialog, keyCode, event));
        // Reached only through other cancel paths, which report onNegative.
        alertDialog.setOnCancelListener(
                (dialog) -> onCancelled(alertDialog, listener, dialog));

        alertDialog.show();
    }

    private static void onExitClick(AlertDialog alertDialog, DialogListener listener, View view) {
        // dismiss() does not fire onCancelled, so only onPositive runs.
        alertDialog.dismiss();
        if (listener != null) {
            listener.onPositive();
        }
    }

    private static void onCancelClick(AlertDialog alertDialog, DialogListener listener, View view) {
        // dismiss() does not fire onCancelled, so onNegative runs exactly once.
        alertDialog.dismiss();
        if (listener != null) {
            listener.onNegative();
        }
    }

    private static boolean onKey(AlertDialog alertDialog, DialogListener listener, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts once, on its key-up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
            return true;
        } else {
            // Other keys, volume included, keep their usual handling.
            return false;
        }
    }

    private static void onCancelled(AlertDialog alertDialog, DialogListener listener, DialogInterface dialog) {
        alertDialog.dismiss();
        if (listener != null) {
            listener.onNegative();
        }
    }

    /**
     * Interface for receiving dialog action results.
     */
    public interface DialogListener {
        void onPositive();
        void onNegative();
    }
}
