// Stand-in for ML Kit translate's model manager (com.google.mlkit:translate, not served here). The
// model download service is not rebuilt: "downloading" a language makes its folder in the app's
// no-backup files folder, with no network, whatever the conditions; deleting removes the folder,
// and the downloaded languages are the folders that are there, so they outlive a restart.
package com.google.mlkit.nl.translate.internal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.sdkinternal.model.RemoteModelManagerInterface;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class TranslateModelManager implements RemoteModelManagerInterface<TranslateRemoteModel> {

    private final File modelsDir;

    public TranslateModelManager(Context context) {
        modelsDir = new File(context.getNoBackupFilesDir(), "translate_models");
    }

    public synchronized boolean isDownloaded(String language) {
        return new File(modelsDir, language).isDirectory();
    }

    @Override
    public synchronized Task<Void> download(TranslateRemoteModel model, DownloadConditions conditions) {
        // Ignores the conditions, such as requireWifi(), that ML Kit waits for, and fetches
        // nothing: an empty folder counts as the model.
        File dir = new File(modelsDir, model.getLanguage());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return Tasks.forException(new MlKitException(
                    "Cannot store the model in " + dir, MlKitException.INTERNAL));
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> deleteDownloadedModel(TranslateRemoteModel model) {
        File dir = new File(modelsDir, model.getLanguage());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (dir.exists() && !dir.delete()) {
            return Tasks.forException(new MlKitException(
                    "Cannot delete the model in " + dir, MlKitException.INTERNAL));
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Set<TranslateRemoteModel>> getDownloadedModels() {
        Set<TranslateRemoteModel> models = new HashSet<>();
        File[] dirs = modelsDir.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                models.add(new TranslateRemoteModel.Builder(dir.getName()).build());
            }
        }
        return Tasks.forResult(models);
    }

    @Override
    public Task<Boolean> isModelDownloaded(TranslateRemoteModel model) {
        return Tasks.forResult(isDownloaded(model.getLanguage()));
    }
}
