/*
 * Combines two event sources: activity lifecycle callbacks record the activity in front, and the
 * process lifecycle observer sees the whole app leave and return. On a return, onStart shows the
 * loaded ad over that activity and asks for the next. The static field means only the newest
 * instance stays registered, so a return never triggers two managers.
 */
package com.dalvifen.dictbox.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.core.AdsPolicy;

import translate.offline.sentence.ar.R;

/**
 * Shows an app-open ad when the app comes back to the foreground. It keeps one ad loaded, tracks
 * the activity in front, and shows nothing to premium users.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * The manager in use: a new one (the main screen made again) takes over from the last.
     */
    private static AppOpenManager active;
    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean loading;
    private Activity currentActivity;
    /**
     * Set when the whole app went to the background, so the next start is a return to the
     * foreground rather than the first launch.
     */
    private boolean wasInBackground;

    public AppOpenManager(Application application) {
        this.application = application;
        // Removes the previous manager from both sources first; otherwise every recreation would
        // add another listener that still holds its old activity.
        if (active != null) {
            application.unregisterActivityLifecycleCallbacks(active);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(active);
        }
        active = this;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Loading starts at once so an ad can be ready by the first return to the foreground.
        fetchAd();
    }

    /**
     * Loads an ad unless one is loaded or loading, or the user is premium.
     */
    public void fetchAd() {
        // The loading flag blocks a second request while one is in flight, and a non-null ad keeps
        // only one loaded.
        if (AdsPolicy.getInstance().isPremium() || appOpenAd != null || loading) return;
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.admob_app_open_main),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Both callbacks clear loading, so after a failure the next fetchAd, made
                        // on every return, tries again.
                        appOpenAd = ad;
                        loading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                    }
                });
    }

    /**
     * Shows the loaded ad over the activity in front, then loads the next one.
     */
    public void showAdIfAvailable() {
        if (AdsPolicy.getInstance().isPremium()) return;
        if (appOpenAd != null && currentActivity != null) {
            // The field is cleared before show, since an app-open ad is shown once; fetchAd below
            // then sees no ad and loads another.
            AppOpenAd ad = appOpenAd;
            appOpenAd = null;
            ad.show(currentActivity);
        }
        // Runs even when nothing was shown, so a return always retries a failed load for
        // non-premium users.
        fetchAd();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // The process onStart also fires at first launch; wasInBackground is still false then, so
        // launch shows no ad.
        if (wasInBackground) {
            wasInBackground = false;
            showAdIfAvailable();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // The process lifecycle reports onStop only when no activity of the app is started, not
        // when moving between its own activities.
        wasInBackground = true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Also set on resume, so the ad goes over the activity most recently brought forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the one held, so no ad is shown over a
        // finished activity and none is kept.
        if (currentActivity == activity) currentActivity = null;
    }
}
