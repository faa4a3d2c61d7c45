/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. It offers a typed
 * get and put for five boxed types, plus named accessors for the input language, the premium flag
 * and the package-deleted flag.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvifen.dictbox.DictBoxApp;

public class Prefs {

    private static Prefs instance;
    private SharedPreferences preferences;

    private Prefs() {
        preferences = DictBoxApp.getInstance().getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    public static Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    /**
     * Picks the getter by comparing the class token; a missing key gives an empty string, false or
     * zero, and any other class gives null.
     */
    public <T> T get(final String key, final Class<T> type) {
        if (type == String.class) {
            return (T) preferences.getString(key, "");
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        } else if (type == Float.class) {
            return (T) Float.valueOf(preferences.getFloat(key, 0.0f));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        } else if (type == Long.class) {
            return (T) Long.valueOf(preferences.getLong(key, 0));
        } else {
            return null;
        }
    }

    /**
     * Chooses the putter by the runtime type of data; null or any other type writes nothing, yet
     * apply still runs on the empty editor.
     */
    public <T> void put(final String key, final T data) {

        final SharedPreferences.Editor editor = preferences.edit();

        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        }

        // apply updates memory at once and writes to disk in the background, so a get right after
        // put already sees the new value.
        editor.apply();
    }

    public String getInputLanguage() {
        String language = get("language_input", String.class);
        // A missing key and a stored empty string both read as empty here, so either one yields
        // en.
        if (language.length() == 0)
            return "en";
        return language;
    }

    public void setInputLanguage(String value) {
        put("language_input", value);
    }

    public boolean isPremiumUpgraded() {
        return get("upgraded_premium", Boolean.class);
    }

    public void setPremiumUpgraded(boolean value) {
        put("upgraded_premium", value);
    }

    public boolean isPackageDeleted() {
        return get("user_deleted_package_model", Boolean.class);
    }

    public void markPackageDeleted() {
        put("user_deleted_package_model", Boolean.TRUE);
    }
}
