package com.dalvifen.dictbox;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.j_2;

import app.core.DictionarySync;
import app.dictionary.AppConfig;
import dictionary.DictFetchTask;
import app.dictionary.DictManager;
import app.dictionary.DisplayUtils;

import com.facebook.appevents.g_2;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvifen.dictbox.billing.BillingClientLifecycle;
import com.dalvifen.dictbox.utils.ConnectionLiveData;

import ga.b_2;

import io.realm.e0_2;
import io.realm.y_2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import r7.c_2;
import r7.d_2;

import s7.a_2;

import translate.offline.sentence.ar.R;

/**
 * Process-wide state. Static accessors reach it through `app`, which is only set in onCreate, so
 * they must not run before that.
 */
public class DictBoxApp extends Application implements j_2 {
    public boolean adsRemoved;
    JSONObject preferences;
    public DictFetchTask fetchTask;
    public boolean proPurchased;

    /** @noinspection deprecation */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}


    /** Event tracking */
    private static g_2 appEventsLogger;
    static String dataFolderName = "dictboxdata";
    private List<Object> pendingItems;
    private List<Object> pendingOthers;
    public DictManager configManager;
    HashMap<Object, Tracker> trackers = new HashMap<Object, Tracker>();

    public boolean started = false;

    /** Initializes Realm with the default configuration. */
    private void initRealm() {
        /** Initialize the Realm framework. */
        y_2.S0(this);

        e0_2 config = new e0_2.a_2()
                .c(0L)
                .a();
        y_2.U0(config);
    }

     private void onNetworkChanged(Boolean isConnected) {

         // The billing client is recreated only when connectivity comes back and C() also reports
         // true.
         if (isConnected && getBillingLifecycle().C()) {
             getBillingLifecycle().create();
        }
    }

    public static void logAppEvent(String s)
    {
        // Precondition: onCreate has run, since appEventsLogger is only assigned there.
        appEventsLogger.b(s);
    }
    /**
     * A null value removes the key instead of storing it. Returns false only when JSONObject
     * rejects the pair. Changes stay in memory until savePreferences runs.
     */
    public static boolean putPreference(String key, Object value) {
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
			// Serializes and writes the whole object while holding its monitor. Errors are only
			// logged, and only when they carry a message.
			synchronized (DictBoxApp.getPreferences()) {
				b_2.x(
						new File(getInstance().getPreferencesFilePath()),
						DictBoxApp.getPreferences().toString());
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.d("", e.getMessage());
		}
	}

	public static boolean isProVersion() {
		// Any one of these counts as pro. The package check is a plain substring match, so
		// "dictboxpro" or any name containing "pro" qualifies.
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
			// The name is prefixed, then cut to 40 characters. For example, a 45-character event
			// keeps only its first 36 characters after "zzz_".
			String name = "zzz_"+event;
			getFirebaseAnalytics().a(name.substring(0, Math.min(40, name.length())), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getPackageDataPath() {
		// Resolves to <external storage>/dictboxdata/<package name>. getExternalDataPath returns
		// its parent.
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
	/**
	 * Created lazily; the method is synchronized so concurrent first calls share one instance.
	 */
	public synchronized static FirebaseAnalytics getFirebaseAnalytics() {
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(DictBoxApp.getInstance());
		}
		return firebaseAnalytics;
	}
	/** Singleton pattern. */
	public static DictBoxApp getInstance() {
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
		q0.a_2.l(this);
	}

	public static JSONObject getSettings() {
		// Returns a fresh empty object when the key is missing or not an object. Edits to that
		// fallback are not stored in preferences.
		JSONObject result = null;
		try {
			result = getPreferences().getJSONObject(AppConfig.SETTINGS_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null)
			result = new JSONObject();
		return result;
	}

	static DictBoxApp app;


	public static JSONObject getPreferences() {
		DictBoxApp app = DictBoxApp.getInstance();
		return app.preferences;
	}

	private void initImageLoader() {
        r7.b_2 options = new r7.b_2.b_3()
                .A(R.drawable.ic_action_android_app)
                .t(Bitmap.Config.ARGB_8888)
                .x(new v7.b_2())
                .v(true)
                .w(true)
                .z(a_2.NONE)
                .y(new Handler())
                .u();

        d_2 config = new d_2.b_2(
				getApplicationContext()).u(options)
				.w(7)
				.x(4)
				.t();
		// Initialize ImageLoader with configuration.
		c_2.a().b(config);
	}

	/**
	 * Starts at most one fetch: it returns early while fetchTask is set, and nothing here clears
	 * it. It fetches only when supported, and then only if never fetched or no dictionary is
	 * visible.
	 */
	public void checkAndFetch() {
		if (fetchTask != null) {
			return;
		}
		boolean shouldFetch = false;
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
		// Known packages map to fixed codes; other names use their last two characters, so ".ar"
		// gives "ar". Names shorter than two characters hit the catch and keep "en".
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

	@Override
	public void onCreate() {
		try {
			// Loads AsyncTask here, on the main thread, so its static initialization happens there
			// first.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable neverHappens) {
			neverHappens.printStackTrace();
		}
		super.onCreate();

		// Must precede everything below, since preferences, paths and analytics all go through
		// getInstance.
		app = this;
		/** Pull up all the information about settings and preferences */
		try {
			// A missing or unparsable file falls back to empty preferences. The next save then
			// overwrites the file.
			String content = b_2.s(new File(
					getPreferencesFilePath()), Charset.forName("UTF-8"));
			preferences = new JSONObject(content);
		} catch (Exception e) {
			preferences = new JSONObject();
		}
		/** Create directories for local files */
		try {
			File p = new File(DictBoxApp.getPackageDataPath());
			p.mkdirs();
			// If something other than a directory sits at the path, it is deleted and creation
			// retried once. Failures are ignored.
			if (!p.exists() || !p.isDirectory()) {
				p.delete();
				p.mkdirs();
			}
		} catch (Exception e) {
		}
		pendingItems = new ArrayList<Object>();
		pendingOthers = new ArrayList<Object>();
		configManager = new DictManager(true);
		configManager.reloadDicts();
		try {
			DisplayUtils.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initImageLoader();
		logAnalyticsValue("apponcreate", 1.0);

        /** Create the event logger for FB SDK */
        appEventsLogger = g_2.d(this);


        p1.a_2.c(this);
        /** Create the realm framework */
        initRealm();
        DictionarySync.init();
         /** Set up listener for connectivity changes */
         new ConnectionLiveData(getApplicationContext()).f(this::onNetworkChanged);


        /** Open connection to in-app billing client */
        androidx.lifecycle.t_2.j().d().a(getBillingLifecycle());
    }

	@Override
	public void onLowMemory() {
		Log.v("", "Low memory");
		// Drops the dictionary cache before passing the event to the superclass.
		DictManager.getInstance().clearCache();
		super.onLowMemory();
	}
	public String getPreferencesFilePath()
	{
		return getFilesDir().getAbsolutePath()+"/preferences.json";
	}

    public BillingClientLifecycle getBillingLifecycle() {
        return BillingClientLifecycle.v.a(this);
    }

    public boolean hasPermission(String permission) {
        // Before API 23, permissions are granted at install, so this is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public boolean hasStoragePermission() {
        return hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
