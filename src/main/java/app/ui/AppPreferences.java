/*
 * Wraps one process-wide SharedPreferences file in a lazily created singleton with typed get and
 * put calls. Each getter returns the caller's default when the key is absent. Each setter saves
 * with apply(), so the new value can be read at once from memory while the disk write finishes in
 * the background.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class AppPreferences {
    /**
     * Static, and filled only while null, so the file is opened once and contexts passed to later
     * calls never change which file is used.
     */
    private static SharedPreferences sharedPreferences = null;

    private static AppPreferences instance = null;
    private AppPreferences(@NonNull Context context){
        if (sharedPreferences == null) {
            // The name packageName + "_preferences" in private mode is the same file the
            // platform's default preferences use, and the application context is what gets held,
            // not the caller's.
            sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static AppPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
