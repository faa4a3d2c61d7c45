/*
 * Builds the intents for mailing support, sharing the store link and opening the store page, and
 * starts each one through a single helper that adds the new-task flag. The texts come from the
 * app's string resources and package name, so the links follow whichever package is installed.
 */
package links;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import translate.offline.sentence.ar.R;

/**
 * The settings links about this app: a mail to support, a share of the app's store link, and the
 * app's store page.
 */
public class AppLinks {

    private AppLinks() {
    }

    private static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** Opens a mail to support, with the app's name as its subject. */
    public static void supportApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        start(context, Intent.createChooser(intent, null));
    }

    /** Shares the app's store link as text. */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(context));
        start(context, Intent.createChooser(intent, null));
    }

    /** Opens the app's page in the store app, or on the web when no store app is there. */
    public static void rateApp(Context context) {
        try {
            // The market scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and the https store page is opened instead.
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
        }
    }

    private static void start(Context context, Intent intent) {
        // Needed when context is not an Activity, such as the application context, because an
        // activity started from outside an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
