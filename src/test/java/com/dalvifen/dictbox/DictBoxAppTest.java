/*
 * Checks that starting the Application brings up the image loader and the package data directory,
 * that a saved preference is written to preferences.json and survives another onCreate, and that
 * malformed file contents leave the preferences empty after the next onCreate.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application's start: its services come up, and its preferences file is written and read
 * back on the next start (an unreadable file starts empty).
 */
@RunWith(RobolectricTestRunner.class)
public class DictBoxAppTest {

    @Test
    public void bootsAndReadsBackItsPreferences() throws Exception {
        DictBoxApp app = (DictBoxApp) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(DictBoxApp.getPackageDataPath()).isDirectory());

        DictBoxApp.putPreference("last_word", "kitab");
        DictBoxApp.savePreferences();
        File file = new File(app.getFilesDir(), "preferences.json");
        assertTrue(file.isFile());

        // A second onCreate re-reads the file just written, as a later start would.
        app.onCreate();
        assertEquals("kitab", DictBoxApp.getPreferences().optString("last_word"));

        // "{broken" is not valid JSON, so the read in the next onCreate must start empty instead
        // of keeping "kitab".
        Files.write(file.toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        app.onCreate();
        assertFalse(DictBoxApp.getPreferences().has("last_word"));
    }
}
