/*
 * Robolectric's Application for these tests: each onCreate first clears the mutable statics of the
 * listed classes, then creates the androidx startup and ML Kit providers, then runs
 * DictBoxApp.onCreate. The order matters because the providers and the app's start build those
 * singletons again, so clearing after them would throw away what this start made.
 */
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
 * ML Kit context and the app's singletons of an earlier test are dropped before the app starts
 * again.
 */
public class TestDictBoxApp extends DictBoxApp {

    /** Classes whose static state a new process would not have. */
    private static final String[] SINGLETONS = {
            "app.core.AdManager", "app.core.AdsPolicy", "app.core.AnalyticsHelper$AnalyticsHolder",
            "app.core.DictionarySync", "app.core.Prefs", "app.core.SelectedWord",
            "com.dalvifen.dictbox.billing.BillingClientLifecycle",
            "com.dalvifen.dictbox.helper.AppOpenManager", "helpers.RewardHelper",
            "app.dictionary.DictManager", "org.greenrobot.eventbus.EventBus"};

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            forgetStatics(name);
        }
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The ML Kit context is cleared between the two providers, so MlKitInitProvider sets up a
        // context for this start rather than meeting the one an earlier test left behind.
        forgetMlKitContext();
        Robolectric.setupContentProvider(MlKitInitProvider.class);
        super.onCreate();
    }

    private static void forgetStatics(String className) {
        try {
            for (Field field : Class.forName(className).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are left alone; Field.set cannot write a static final field, and
                // constants need no reset.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // boolean, int and long fields go back to false, 0 and 0L, and object fields
                    // go back to null, as in a freshly loaded class.
                    field.set(null, type == boolean.class ? (Object) false
                            : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or a refused write fails the app's start instead of letting a test
            // run on stale state.
            throw new IllegalStateException(e);
        }
    }

    private static void forgetMlKitContext() {
        try {
            for (Field field : MlKitContext.class.getDeclaredFields()) {
                // Only static fields of type MlKitContext are cleared; any other static of that
                // class keeps its value.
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
