/*
 * Application subclass that holds process-wide state and startup wiring for the dictionary app.
 * onCreate first stores the instance in the static app field, so the static helpers that go
 * through getInstance work from then on. It then loads preferences.json into one in-memory
 * JSONObject, creates the external data folder, loads dictionaries, and starts image loading,
 * analytics, networking, Realm, a connectivity listener and the billing lifecycle. putPreference
 * and saveSetting change preferences only in memory; they reach disk only when savePreferences
 * writes the whole object back. Package-name checks decide the language code and the kid, lite and
 * pro variants.
 */
package com.dalvifen.dictbox;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import app.core.DictionarySync;
import app.dictionary.AppConfig;
import dictionary.DictFetchTask;
import app.dictionary.DictManager;
import app.dictionary.DisplayUtils;

import com.androidnetworking.AndroidNetworking;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvifen.dictbox.billing.BillingClientLifecycle;
import com.dalvifen.dictbox.utils.ConnectionLiveData;

import org.apache.commons.io.FileUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import translate.offline.sentence.ar.R;

public class DictBoxApp extends Application implements LifecycleObserver {
    /**
     * If either this flag or proPurchased is true, isProVersion returns true.
     */
    public boolean adsRemoved;
    JSONObject preferences;
    /**
     * The running dictionary fetch; while it is non-null, checkAndFetch starts no new one, and
     * nothing in this class sets it back to null.
     */
    public DictFetchTask fetchTask;
    public boolean proPurchased;

    /** @noinspection deprecation */
	public static boolean isPackageInstalled(String packagename, Context context) {
		// Asks the package manager for the named package's info; only a NameNotFoundException
		// counts as not installed.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}


    /** Event tracking */
    private static AppEventsLogger appEventsLogger;
    /**
     * Folder name under the external storage root, used by getPackageDataPath and
     * getExternalDataPath.
     */
    static String dataFolderName = "dictboxdata";
    private List<Object> pendingItems;
    private List<Object> pendingOthers;
    public DictManager dictManager;
    HashMap<Object, Tracker> trackers = new HashMap<Object, Tracker>();

    public boolean started = false;

    /** Initializes Realm with the default configuration. */
    private void initRealm() {
        /** Initialize the Realm framework. */
        Realm.init(this);

        // Pinned at schema version 0 and registered as the default, so code that opens Realm
        // without its own configuration uses this one.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(0L)
                .build();
        Realm.setDefaultConfiguration(config);
    }

     private void onNetworkChanged(Boolean isConnected) {

         // The billing client is recreated only when connectivity comes back and getSetupFailed()
         // also reports true.
         if (isConnected && getBillingLifecycle().getSetupFailed()) {
             getBillingLifecycle().create();
        }
    }

    public static void logAppEvent(String s)
    {
        // Relies on appEventsLogger having been set in onCreate.
        appEventsLogger.logEvent(s);
    }
    public static boolean putPreference(String key, Object value) {
		// Changes only the in-memory preferences, and a null value removes the key; nothing is
		// persisted until savePreferences runs. Returns false when JSONObject.put throws, for
		// example for a NaN or infinite number.
		try {
			if (value != null) {
				DictBoxApp.getPreferences().put(key, value);
			} else {
				DictBoxApp.getPreferences().remove(key);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static void savePreferences() {
		try {
			// Serialising under the object's lock keeps other code that locks the same object from
			// changing it mid-write; the file is overwritten with the whole JSON text.
			synchronized (DictBoxApp.getPreferences()) {
				FileUtils.writeStringToFile(
						new File(getInstance().getPreferencesFilePath()),
						DictBoxApp.getPreferences().toString());
			}
		} catch (Exception e) {
			// Write failures are only logged at debug level, and nothing is logged when the
			// exception has no message, so callers cannot tell that the save failed.
			if (e.getMessage() != null)
				Log.d("", e.getMessage());
		}
	}

	public static boolean isProVersion() {
		// True when the package name contains "pro", when either purchase flag is set, or when
		// preferences hold onenoads or user_subscribed as true; optBoolean gives false for missing
		// keys.
		return getInstance().getPackageName().indexOf("pro") >= 0
                || getInstance().proPurchased
                || getInstance().adsRemoved
                || getPreferences().optBoolean("onenoads")
                || getPreferences().optBoolean("user_subscribed");
	}
	public static void logAnalyticsValue(String event, double value) {
		try {
			Bundle params = new Bundle();
			params.putDouble("value", value);
			// Names get a zzz_ prefix and are cut to at most 40 characters: "apponcreate" becomes
			// "zzz_apponcreate" (15 characters), while a 45-character name keeps only its first
			// 40. Any failure is printed and swallowed.
			String name = "zzz_"+event;
			getFirebaseAnalytics().logEvent(name.substring(0, Math.min(40, name.length())), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getPackageDataPath() {
		// Resolves to <external storage root>/dictboxdata/<package name>; onCreate creates this
		// folder.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ dataFolderName
				+ "/"
				+ DictBoxApp.getInstance().getPackageName();
	}
	public static String getExternalDataPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + dataFolderName;
	}
	/** Firebase */
	static FirebaseAnalytics firebaseAnalytics;
	public synchronized static FirebaseAnalytics getFirebaseAnalytics() {
		// Created lazily on first use; the synchronized method keeps two threads from both
		// creating it.
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(DictBoxApp.getInstance());
		}
		return firebaseAnalytics;
	}
	/** Singleton pattern. */
	public static DictBoxApp getInstance() {
		// Null until onCreate assigns app, so the static helpers that use it fail if called
		// earlier.
		return app;
	}
	public static String getFilesDirPath() {
		return getInstance().getFilesDir().getAbsolutePath();
	}

	public static String getBaseDirectory() {
			return getFilesDirPath();
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before onCreate, so classes outside the main dex can
		// load.
		MultiDex.install(this);
	}

	public static JSONObject getSettings() {
		JSONObject result = null;
		try {
			result = getPreferences().getJSONObject(AppConfig.SETTINGS_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or non-object settings entry yields a fresh empty object that is not stored in
		// preferences; saveSetting is the way to keep changes.
		if (result == null)
			result = new JSONObject();
		return result;
	}

	static DictBoxApp app;


	public static JSONObject getPreferences() {
		return getInstance().preferences;
	}

	private void initImageLoader() {
        // Images load at full ARGB_8888 quality with no scaling and are cached in memory and on
        // disk; a placeholder icon shows while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_action_android_app)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .handler(new Handler())
                .build();

        // Seven worker threads at priority 4 serve all image requests, which use these options by
        // default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPoolSize(7)
				.threadPriority(4)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void checkAndFetch() {
		// Only one fetch runs per process: once fetchTask is set, later calls return here.
		if (fetchTask != null) {
			return;
		}
		boolean shouldFetch = false;
		// A fetch starts when dictionaries are supported and either the fetched flag was never
		// stored or no dictionary is visible.
		if (DictManager.isSupported()) {
			if (!getPreferences().has(AppConfig.FETCHED_KEY)) {
				shouldFetch = true;
			} else if (DictManager.getInstance().countVisible() <= 0) {
				shouldFetch = true;
			}
		}
		if (shouldFetch && fetchTask == null) {
			fetchTask = new DictFetchTask(true);
			fetchTask.execute(new String[0]);
		}
	}

	public String getLanguageCode() {
		// The base package maps to Vietnamese and the named variants map to English, ahead of the
		// suffix rule below.
		if (getPackageName().equals("com.dalvifen.dictbox")) {
			return "vi";
		}
		if (getPackageName().indexOf("dictsharp") >= 0) {
			return "en";
		}
		if (getPackageName().indexOf("dictboxpic") >= 0) {
			return "en";
		}
		if (getPackageName().indexOf("dictboxkid") >= 0) {
			return "en";
		}
		if (getPackageName().indexOf("dictboxpro") >= 0) {
			return "en";
		}
		// Otherwise the last two characters of the package name are the language code.
		String str = "en";
		// For a package ending in ".ar" this gives "ar"; a name shorter than two characters throws
		// here and leaves "en".
		try {
			str = getPackageName().substring(getPackageName().length() - 2,
					getPackageName().length());
		} catch (Exception e) {
		}
		return str;
	}

	public static boolean isKidApp() {
		return getInstance().getPackageName().indexOf("dictboxkid") >= 0;
	}

	public static boolean isLiteVersion() {
		return getInstance().getPackageName().indexOf("lite") >= 0;
	}

	/**
	 * Stores a dictionary setting in the object that getSettings returns, creating it when the
	 * preferences have none; a null value removes the key.
	 */
	public static void saveSetting(String key, Object value) {
		JSONObject settings = getPreferences().optJSONObject(AppConfig.SETTINGS_KEY);
		if (settings == null) {
			settings = new JSONObject();
			// The new object is put into preferences before keys are added, so later puts on it
			// show up there; nothing is written to disk until savePreferences runs.
			putPreference(AppConfig.SETTINGS_KEY, settings);
		}
		try {
			if (value != null) {
				settings.put(key, value);
			} else {
				settings.remove(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// The app's own external files folder, or its internal one when there is none.
	public static String getExternalDir() {
		File dir = getInstance().getExternalFilesDir(null);
		return dir != null ? dir.getAbsolutePath() : getFilesDirPath();
	}

	public static String getInternalBundledDir() {
		return getFilesDirPath() + "/bundled";
	}

	public static String getExternalBundledDir() {
		return getExternalDir() + "/bundled";
	}

	// Dictionaries bundled with the app are used when their folder exists.
	public static boolean useBundledDicts() {
		return new File(getExternalBundledDir()).isDirectory();
	}

	// Dictionaries are also kept in internal storage when external storage is not mounted.
	public boolean useInternalStorage() {
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public void onCreate() {
		try {
			// Loads the AsyncTask class here on the main thread before any other startup step; a
			// failure is only printed.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable neverHappens) {
			neverHappens.printStackTrace();
		}
		super.onCreate();

		// Set first because getPackageDataPath and the other static helpers below go through
		// getInstance.
		app = this;
		/** Pull up all the information about settings and preferences */
		try {
			// A missing, unreadable or invalid preferences file leaves an empty object, so
			// preferences is never null after this block.
			String content = FileUtils.readFileToString(new File(
					getPreferencesFilePath()), Charset.forName("UTF-8"));
			preferences = new JSONObject(content);
		} catch (Exception e) {
			preferences = new JSONObject();
		}
		/** Create directories for local files */
		try {
			File p = new File(DictBoxApp.getPackageDataPath());
			p.mkdirs();
			// If something that is not a directory sits at the path, it is deleted and the folders
			// are made again; every error in this block is ignored.
			if (!p.exists() || !p.isDirectory()) {
				p.delete();
				p.mkdirs();
			}
		} catch (Exception e) {
		}
		pendingItems = new ArrayList<Object>();
		pendingOthers = new ArrayList<Object>();
		dictManager = new DictManager(true);
		dictManager.reloadDicts();
		try {
			// If DisplayUtils fails to set up, the error is printed and startup continues.
			DisplayUtils.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initImageLoader();
		logAnalyticsValue("apponcreate", 1.0);

        /** Create the event logger for FB SDK */
        appEventsLogger = AppEventsLogger.newLogger(this);


        AndroidNetworking.initialize(this);
        /** Create the realm framework */
        initRealm();
        DictionarySync.init();
         /** Set up listener for connectivity changes */
         new ConnectionLiveData(getApplicationContext()).observeForever(this::onNetworkChanged);


        /** Open connection to in-app billing client */
        ProcessLifecycleOwner.get().getLifecycle().addObserver(getBillingLifecycle());
    }

	@Override
	public void onLowMemory() {
		Log.v("", "Low memory");
		// Frees the dictionary cache when the system reports low memory.
		DictManager.getInstance().clearCache();
		super.onLowMemory();
	}
	public String getPreferencesFilePath()
	{
		// Preferences live in internal storage, unlike the external data folder.
		return getFilesDir().getAbsolutePath()+"/preferences.json";
	}

    public BillingClientLifecycle getBillingLifecycle() {
        return BillingClientLifecycle.Companion.getInstance(this);
    }

    public boolean hasPermission(String permission) {
        // Before Android 6.0 permissions are granted at install, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
