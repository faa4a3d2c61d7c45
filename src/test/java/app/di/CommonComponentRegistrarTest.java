/*
 * Calls ML Kit's RemoteModelManager, which gets its implementation through the component runtime,
 * with a custom model. It checks two outcomes: nothing is downloaded yet, and listing downloaded
 * custom models fails.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.common.model.RemoteModelSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The model manager that ML Kit's component runtime builds from this package's factories: it
 * handles custom models through the registration and manager that they make.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonComponentRegistrarTest {

    @Test
    public void remoteModelManagerHandlesCustomModels() throws Exception {
        // An empty anonymous subclass is enough to give the builder a source named dict_model.
        CustomRemoteModel model = new CustomRemoteModel.Builder(new RemoteModelSource("dict_model") {
        }).build();
        Task<Boolean> downloaded = RemoteModelManager.getInstance().isModelDownloaded(model);
        // Polls for up to about five seconds, idling the main looper so the task's completion can
        // run.
        for (int i = 0; i < 100 && !downloaded.isComplete(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(downloaded.getResult());
        Task<?> listed = RemoteModelManager.getInstance().getDownloadedModels(CustomRemoteModel.class);
        // Read without waiting, so the listing task must already have failed when it was returned.
        assertEquals("Custom Remote model does not support listing downloaded models",
                listed.getException().getMessage());
    }
}
