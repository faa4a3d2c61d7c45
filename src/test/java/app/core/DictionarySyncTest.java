/*
 * Drives the DictionarySync singleton through a removal, a download and a second removal. After
 * each step it polls the language sets while idling the main looper so that posted work runs, and
 * it collects the MessageEvent types posted on the default EventBus. Then it calls the app's
 * onCreate again, and a second subscriber checks what a fresh start posts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline languages: the start fetches the app language's model; removing it and downloading it
 * again change the two lists and post OFFLINE_MODE, and after a removal a new start leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionarySyncTest {

    public static class Events {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            types.add(event.type);
        }
    }

    private static void settle(DictionarySync sync, boolean downloaded) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about five seconds), until "ar" is or is not
        // downloaded, then asserts the final state so that a timeout fails the test.
        for (int i = 0; i < 100 && sync.downloadedLanguages.contains("ar") != downloaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(downloaded, sync.downloadedLanguages.contains("ar"));
    }

    @Test
    public void downloadsAndRemovesTheAppLanguage() throws Exception {
        DictionarySync sync = DictionarySync.getInstance();
        settle(sync, true);
        Events events = new Events();
        // Registered only after the first settle, so events from the initial download are not
        // counted.
        EventBus.getDefault().register(events);

        sync.removeLanguage("ar");
        settle(sync, false);
        assertEquals(List.of("OFFLINE_MODE"), events.types);

        sync.downloadLanguage("ar");
        // Checked right away: downloadLanguage marks the language as downloading before it
        // returns.
        assertTrue(sync.downloadingLanguages.contains("ar"));
        settle(sync, true);
        assertFalse(sync.downloadingLanguages.contains("ar"));
        assertEquals(List.of("OFFLINE_MODE", "OFFLINE_MODE", "OFFLINE_MODE"), events.types);

        sync.removeLanguage("ar");
        settle(sync, false);
        DictBoxApp.getInstance().onCreate();
        Events restart = new Events();
        EventBus.getDefault().register(restart);
        for (int i = 0; i < 100 && restart.types.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("OFFLINE_MODE"), restart.types);
        assertFalse(DictionarySync.getInstance().downloadedLanguages.contains("ar"));
        assertTrue(DictionarySync.getInstance().downloadingLanguages.isEmpty());
    }
}
