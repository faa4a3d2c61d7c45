/*
 * Thin static wrappers over android.util.Log; a null message is logged as the text "null".
 */
package logging;

import android.util.Log;

/**
 * The app's log: info and debug lines under a tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
