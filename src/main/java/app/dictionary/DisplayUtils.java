/*
 * Static helpers that read from the DictBoxApp singleton: a cached screen density for dp
 * conversion, a network check, a text-to-speech check and the ads switch.
 */
package app.dictionary;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;

import com.dalvifen.dictbox.DictBoxApp;

/**
 * Screen density, network and device checks shared by the screens.
 */
public class DisplayUtils {

  /**
   * Stays 1 until init runs, so dpToPx(float) returns dp unchanged before then; 8dp gives 8
   * instead of 24 on a density-3 screen.
   */
  static float density = 1f;

  // Reads the screen density once the Application exists.
  public static void init() {
    density = DictBoxApp.getInstance().getResources().getDisplayMetrics().density;
  }

  public static float dpToPx(float dp) {
    return dp * density;
  }

  /**
   * Reads density from the given context on each call, so it does not depend on init.
   */
  public static float dpToPx(float dp, Context context) {
    return dp * context.getResources().getDisplayMetrics().density;
  }

  // Whether the device has a connected network.
  public static boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager)
        DictBoxApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing connectivity service or no active network counts as offline.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  // Whether a text-to-speech engine is installed.
  public static boolean isTtsEnabled() {
    Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
    // True when any installed service answers the TTS service intent; languages and voices are not
    // checked.
    return !DictBoxApp.getInstance().getPackageManager().queryIntentServices(intent, 0).isEmpty();
  }

  // No ads in the pro version, nor once they have been removed or paid for.
  public static boolean shouldShowAds() {
    return !DictBoxApp.isProVersion();
  }
}
