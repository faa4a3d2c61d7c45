package com.dalvifen.dictbox;

import androidx.startup.InitializationProvider;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric starts it (named in robolectric.properties). Android creates the
 * manifest's content providers before Application.onCreate, and Robolectric does not, so this does
 * the host's part first: it creates each provider the manifest declares, then runs the app's
 * onCreate. A real start is a new process; Robolectric keeps static state between tests, so the
 * ML Kit context of an earlier test's application is dropped before ML Kit starts again.
 */
public class TestDictBoxApp extends DictBoxApp {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        forgetMlKitContext();
        Robolectric.setupContentProvider(MlKitInitProvider.class);
        super.onCreate();
    }

    private static void forgetMlKitContext() {
        try {
            for (Field field : MlKitContext.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == MlKitContext.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
