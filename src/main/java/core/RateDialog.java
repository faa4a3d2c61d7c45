package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.core.Prefs;

import translate.offline.sentence.ar.R;

/**
 * Asks the user to rate the app once it has been used for a while. Every call to showIfNeeded
 * counts one use, and at the tenth the prompt appears. Rate opens the app's store page and Never
 * end the prompts for good; Later, Back or a tap outside start the count again.
 */
public class RateDialog {

    public static final RateDialog instance = new RateDialog();

    static final int USES_BEFORE_PROMPT = 10;
    private static final String KEY_COUNT = "rate_prompt_count";
    private static final String KEY_DONE = "rate_prompt_done";

    /**
     * Told how the prompt closed: rated is true only when Rate was chosen.
     */
    public interface RateListener {
        void onClosed(boolean rated);
    }

    private AlertDialog dialog;

    private RateDialog() {
    }

    /**
     * The listener may be null.
     */
    public void showIfNeeded(final Activity activity, final RateListener listener) {
        Prefs prefs = Prefs.getInstance();
        if (prefs.get(KEY_DONE, Boolean.class) || activity == null || activity.isFinishing()
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        int count = prefs.get(KEY_COUNT, Integer.class) + 1;
        prefs.put(KEY_COUNT, count);
        if (count < USES_BEFORE_PROMPT) {
            return;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                boolean rated = which == DialogInterface.BUTTON_POSITIVE;
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Prefs.getInstance().put(KEY_COUNT, 0);
                } else {
                    Prefs.getInstance().put(KEY_DONE, true);
                }
                if (rated) {
                    openStorePage(activity);
                }
                if (listener != null) {
                    listener.onClosed(rated);
                }
            }
        };

        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Enjoying the app? Please take a moment to rate it. Thank you for your support!")
                .setPositiveButton("Rate", clickListener)
                .setNeutralButton("Later", clickListener)
                .setNegativeButton("Never", clickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        Prefs.getInstance().put(KEY_COUNT, 0);
                        if (listener != null) {
                            listener.onClosed(false);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Without a store app the page opens in the browser, if there is one.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
