/*
 * Keeps one process-wide TextToSpeech engine, created on the first speak with the application
 * context. Each request gets a new numeric utterance id; engine events carry that id and are
 * posted to the main thread, where finish compares it with currentId so only the latest request is
 * called back, once. A request made while the engine is starting waits in the current fields until
 * onEngineInit. The static fields are not synchronized, so speak and stop must run on the main
 * thread like the posted work.
 */
package helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks one text at a time in a given language with the platform's text to speech, and calls the
 * request's callback on the main thread once that text has been spoken, or could not be. A new
 * request or stop() drops the one before it without calling it back.
 */
public class RewardHelper {

    public interface RewardCallback {
        void onDone();
    }

    /**
     * Engine callbacks arrive on other threads; everything posted here runs in order on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static TextToSpeech tts;
    /** True once the engine has answered onInit with SUCCESS. */
    private static boolean ready = false;
    /**
     * Incremented per request, so ids run 1, 2, 3 and an old request's id never matches a newer
     * one.
     */
    private static int lastId = 0;
    /** The request being spoken or waiting for the engine. currentId is null when idle. */
    private static String currentId, currentText, currentLanguage;
    private static RewardCallback currentCallback;

    /**
     * onDone and onError both end a request; onStart needs no action.
     */
    private static final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            postFinish(utteranceId);
        }

        @Override
        public void onError(String utteranceId) {
            postFinish(utteranceId);
        }
    };

    public static void speak(Context context, String language, String text, RewardCallback callback) {
        // Clears the old request before the new id is assigned, so a late event carrying the old
        // id no longer matches.
        stop();
        currentId = String.valueOf(++lastId);
        currentText = text;
        currentLanguage = language;
        currentCallback = callback;

        // Three cases: no engine, so create one and wait; engine ready, so speak now; engine still
        // starting, so do nothing and let onEngineInit speak whatever request is current then.
        if (tts == null) {
            // The engine binds to its service and answers onInit later; the request waits for it.
            ready = false;
            // The status is posted so onEngineInit reads and writes the shared fields on the main
            // thread.
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(final int status) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEngineInit(status);
                        }
                    });
                }
            });
            // Set right after creation, before any utterance can be queued.
            tts.setOnUtteranceProgressListener(progressListener);
        } else if (ready) {
            speakCurrent();
        }
    }

    public static void stop() {
        currentId = null;
        currentText = null;
        currentLanguage = null;
        currentCallback = null;
        // An engine that has not finished starting is not stopped; the cleared fields already keep
        // onEngineInit from speaking.
        if (tts != null && ready) {
            tts.stop();
        }
    }

    private static void onEngineInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true;
            // Only the request current when startup ends is spoken; a stop in between leaves
            // currentId null.
            if (currentId != null) {
                speakCurrent();
            }
        } else {
            // No engine: the next request tries to create one again, and this one ends here.
            if (tts != null) {
                tts.shutdown();
            }
            tts = null;
            // Calls back the waiting request, so its caller still hears onDone when no engine
            // could start.
            finish(currentId);
        }
    }

    private static void speakCurrent() {
        // The language string becomes a Locale language code, for example "en" for English.
        int result = tts.setLanguage(new Locale(currentLanguage));
        // A missing or unsupported language, or a speak call that fails to queue, ends the request
        // at once rather than leaving its callback waiting; QUEUE_FLUSH drops anything still
        // queued.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED
                || tts.speak(currentText, TextToSpeech.QUEUE_FLUSH, null, currentId) != TextToSpeech.SUCCESS) {
            finish(currentId);
        }
    }

    /**
     * Events come from the engine's thread; posting keeps finish and the shared fields on the main
     * thread.
     */
    private static void postFinish(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(utteranceId);
            }
        });
    }

    /** Calls back the current request if utteranceId is still the one being spoken. */
    private static void finish(String utteranceId) {
        // A null id, as after a failed startup with no request, or a stale id from an earlier
        // request is ignored, so each callback runs at most once.
        if (utteranceId == null || !utteranceId.equals(currentId)) {
            return;
        }
        // Fields are cleared before the callback runs, so a callback that calls speak again starts
        // a request that this method does not then wipe.
        RewardCallback callback = currentCallback;
        currentId = null;
        currentText = null;
        currentLanguage = null;
        currentCallback = null;
        if (callback != null) {
            callback.onDone();
        }
    }
}
