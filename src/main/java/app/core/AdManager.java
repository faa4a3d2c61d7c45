package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import translate.offline.sentence.ar.R;

/**
 * Singleton ad manager.
 * <p>
 * It:
 * <ul>
 *     <li>Sets the test device IDs for the {@link com.google.android.gms.ads.MobileAds} SDK once</li>
 *     <li>Pre-loads and caches an {@link InterstitialAd}</li>
 *     <li>Pre-loads and caches a {@link NativeAd}</li>
 *     <li>Provides a cached {@link AdView} banner</li>
 *     <li>Enforces a 20-second cool-down between interstitial ads</li>
 *     <li>Skips loading and showing ads when
 *         {@link app.core.AdsPolicy#isPremium()} returns {@code true}</li>
 * </ul>
 *
 * @see app.core.AdsPolicy
 */
public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * Held for the singleton's whole lifetime; every ad load and banner view uses it.
     */
    private final Context context;
    private AdView bannerView;
    /**
     * Wall-clock time when the current bannerView was successfully loaded.
     * Used to decide whether the banner is stale and needs a fresh ad.
     */
    private Date bannerLoadedAt = new Date(0);
    /**
     * Number of user actions since the last interstitial was shown.
     */
    private int actionCount = 0;
    /**
     * Starts at 0, so the first cool-down check passes at once.
     */
    private long lastAdTime;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Callback of the most recent request that showed an interstitial.
     */
    private AdCallback callback;

    // ── Constructor ──────────────────────────────────────────────────────────

    /**
     * Private constructor — use {@link #getInstance()} or {@link #init(Context)}.
     *
     * @param context context used for ad loading and view creation
     */
    private AdManager(Context context) {
        this.context = context;
        // Native ads are requested only here; nothing else in this class asks for another one.
        preload();
        loadNativeAd();
    }

    // ── Singleton ─────────────────────────────────────────────────────────────

    /**
     * Returns the singleton instance.
     *
     * @return the current {@link AdManager} instance, or {@code null} if
     * {@link #init(Context)} has not been called yet
     */
    public static AdManager getInstance() {
        // Has no synchronization and no lazy creation, so it returns null until init has run.
        return instance;
    }

    /**
     * Configures test device IDs and creates the singleton instance.
     * Safe to call multiple times — subsequent calls are no-ops.
     *
     * @param context context used for loading ads
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Test device IDs are set before the instance is built, so the constructor's first
            // requests already carry them. A failure here is logged and construction still goes
            // ahead.
            try {
                List<String> testDeviceIds = Arrays.asList(
                        "CD4DF5FB5E336405B5DD5CFB18F4D215",
                        "A850F1A06CEE43F13EDDE9A329CB451E",
                        "BB4B9B5D1B5B38265F8B2CCE2AEE5420");
                RequestConfiguration configuration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = new AdManager(context);
        }
    }

    // ── Initialisation ────────────────────────────────────────────────────────

    /**
     * Called by {@link #loadNativeAd()} on successful load; caches the ad.
     *
     * @param nativeAd the loaded native ad
     */
    private void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Loads a new {@link InterstitialAd} and caches it.
     * No-op for premium users.
     */
    private void loadInterstitial() {
        // Premium is checked on every load, including each 5-minute retry.
        if (AdsPolicy.getInstance().isPremium()) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context,
                context.getResources().getString(R.string.admob_interstitial_main),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.d("Admob1", "Loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Clearing the cached ad is what lets the delayed retry below go ahead.
                        interstitialAd = null;
                        Log.e("Admob_Failed1", adError.toString());
                        // Retry after 5 minutes
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fires 300000 ms (5 min) later and reloads only if no
                                // interstitial was cached in the meantime.
                                if (interstitialAd == null) {
                                    loadInterstitial();
                                }
                            }
                        }, 300000); // Delay of 5 minutes
                    }
                });
    }

    /**
     * Loads a new {@link NativeAd} and caches it.
     * No-op for premium users.
     */
    private void loadNativeAd() {
        if (AdsPolicy.getInstance().isPremium()) return;
        new AdLoader.Builder(context, context.getString(R.string.admob_native_main))
                .forNativeAd(nativeAd -> setNativeAd(nativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns a cached {@link AdView} banner of the requested size, creating
     * a new one if the cache has expired or is missing.
     * <p>
     * The banner is refreshed when it was loaded more than 15 minutes ago.
     *
     * @param size the desired {@link AdSize} (e.g. {@code AdSize.BANNER},
     *             {@code AdSize.MEDIUM_RECTANGLE})
     * @return a configured, loading {@link AdView}
     */
    public AdView getBannerView(AdSize size) {

        // Evict stale banner so a fresh one is loaded.
        long bannerAgeMs = System.currentTimeMillis() - bannerLoadedAt.getTime();
        // 900000 ms is 15 min. bannerLoadedAt moves only on a successful load, so a banner that is
        // still loading or never loaded (epoch 0) counts as stale and is replaced on the next
        // call.
        if (bannerAgeMs > 900000) {
            bannerView = null;
        }

        if (null == bannerView) {
            bannerView = new AdView(context);
            String adId = context.getResources().getString(R.string.admob_banner_main);
            bannerView.setAdUnitId(adId);
            // Stays hidden until onAdLoaded makes it visible.
            bannerView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The size applies only when a new banner is built; a cached banner keeps its first
            // size whatever size is passed later.
            bannerView.setAdSize(size);
            bannerView.loadAd(adRequest);
            final AdView loadingView = bannerView;
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // Dropping the failed banner makes the next call build and load a new one;
                    // callers keep the view they already received.
                    bannerView = null;
                }

                @Override
                public void onAdLoaded() {
                    // The banner that loaded, even if the cached one was replaced meanwhile.
                    loadingView.setVisibility(View.VISIBLE);
                    bannerLoadedAt = new Date();
                }
            });
        }
        return bannerView;
    }

    // ── Native ad accessor ────────────────────────────────────────────────────

    /**
     * Returns the cached {@link NativeAd}, or {@code null} if none is loaded.
     *
     * @return cached native ad or {@code null}
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    // ── Show interstitial ─────────────────────────────────────────────────────

    /**
     * Returns {@code true} when the 20-second cool-down between interstitials
     * has elapsed and a new one can be shown.
     *
     * @return {@code true} if the cooldown has expired
     */
    public boolean isCooldownOver() {
        // 20000 ms is 20 s; with lastAdTime still 0 the first call returns true.
        return System.currentTimeMillis() - lastAdTime >= 20000;
    }
    void preload() {
        loadInterstitial();
    }
    /**
     * Records the current time as the last interstitial display time.
     */
    public void markAdShown() {
        // showInterstitial sets the same field itself, so calling this after it only moves the
        // cool-down start later.
        lastAdTime = System.currentTimeMillis();
    }

    /**
     * Returns {@code true} if a native ad is loaded and the user is not premium.
     *
     * @return {@code true} if the native ad is ready to display
     */
    public boolean isNativeAdReady() {
        return !AdsPolicy.getInstance().isPremium() && nativeAd != null;
    }

    /**
     * Shows an interstitial ad if all conditions are met:
     * <ol>
     *     <li>The user is not premium ({@link AdsPolicy#isPremium()}).</li>
     *     <li>The cool-down has passed (unless {@code ignoreThreshold} is {@code true}).</li>
     *     <li>An Audience Network or AdMob interstitial is ready.</li>
     * </ol>
     * <p>
     * If no ad is shown the callback is invoked immediately, else once the ad is dismissed.
     *
     * @param activity        activity used to display the AdMob interstitial
     * @param ignoreThreshold when {@code true} the cool-down timer is bypassed
     * @param callback        called when no ad is shown or the shown one is dismissed; may be
     *                        {@code null}
     */
    public void showInterstitial(Activity activity, boolean ignoreThreshold, AdCallback callback) {
        boolean canShow = !AdsPolicy.getInstance().isPremium()
                && (ignoreThreshold || isCooldownOver());
        // A cached AdMob ad or a loaded, non-invalidated Audience Network ad must exist, otherwise
        // nothing is shown.
        if (null == interstitialAd && !(facebookInterstitial != null && !facebookInterstitial.isAdInvalidated() && facebookInterstitial.isAdLoaded()))
            canShow = false;
        if (canShow) {
            // When an ad is shown, the callback is stored and invoked once the ad is dismissed.
            this.callback = callback;
            // The time is recorded before show(), so the cool-down starts even if show() throws.
            lastAdTime = System.currentTimeMillis();
            try {
                // The Audience Network ad takes priority when both are ready.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated())
                    facebookInterstitial.show();
                else if (null != interstitialAd) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (null != AdManager.this.callback) AdManager.this.callback.onDismissed();
                        }
                    });
                    interstitialAd.show(activity);
                    // A shown ad cannot be shown again, so the next request gets a new one.
                    interstitialAd = null;
                    loadInterstitial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Ads not available — proceed immediately.
            if (null != callback) callback.onDismissed();
        }
    }

    /**
     * Increment action counter. Show interstitial if threshold reached.
     *
     * @param activity           activity used to display the interstitial
     */
    public void onActionTick(Activity activity) {
        actionCount++;
        // Every fifth call tries an interstitial, and the counter resets even when the cool-down
        // blocks it: ticks 1–4 do nothing, tick 5 tries and resets to 0.
        if (actionCount >= 5) {
            showInterstitial(activity, false, null);
            actionCount = 0;
        }
    }

    // ── Callback interface ────────────────────────────────────────────────────

    /**
     * Notified when {@link #showInterstitial(Activity, boolean, AdCallback)}
     * shows no ad, or when the ad it showed is dismissed.
     */
    public interface AdCallback {

        /**
         * Called when no interstitial was shown, or the shown one was dismissed.
         * The caller should proceed with the original action that requested the ad.
         */
        void onDismissed();
    }
}
