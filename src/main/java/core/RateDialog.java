/*
 * A singleton that stores the use count and a done flag in Prefs, so both persist across launches.
 * The dialog field only stops a second prompt from opening while one is visible.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core.Prefs;

import links.AppLinks;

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
     * The caller's listener type; nothing is told yet (HomeFragment passes null).
     */
    public interface RateListener {
    }

    private AlertDialog dialog;

    private RateDialog() {
    }

    public void showIfNeeded(final Activity activity, final RateListener listener) {
        Prefs prefs = Prefs.getInstance();
        // Checked before counting, so calls made when done, with a finishing activity or with the
        // prompt open add nothing.
        if (prefs.get(KEY_DONE, Boolean.class) || activity == null || activity.isFinishing()
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        // Example: a stored 9 becomes 10 and the prompt opens; after Later resets it to 0, ten
        // more calls are needed.
        int count = prefs.get(KEY_COUNT, Integer.class) + 1;
        prefs.put(KEY_COUNT, count);
        // A count already at 10 or more that got no answer, such as a dialog closed with its
        // activity, shows the prompt on every later call.
        if (count < USES_BEFORE_PROMPT) {
            return;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The else branch covers both Rate and Never, which is why Rate also ends the
                // prompts.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Prefs.getInstance().put(KEY_COUNT, 0);
                } else {
                    Prefs.getInstance().put(KEY_DONE, true);
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppLinks.rateApp(activity);
                }
            }
        };

        // A fresh dialog for each prompt, kept in the field only for the isShowing check above.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Enjoying the app? Please take a moment to rate it. Thank you for your support!")
                .setPositiveButton("Rate", clickListener)
                .setNeutralButton("Later", clickListener)
                .setNegativeButton("Never", clickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Only Back or an outside tap cancel; button clicks dismiss without
                        // calling this, so it never resets after a choice.
                        Prefs.getInstance().put(KEY_COUNT, 0);
                    }
                })
                .create();
        dialog.show();
    }
}
