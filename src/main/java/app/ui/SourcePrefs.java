/*
 * Keeps two string sets in a preferences object the caller supplies: no_delete_source, a plain
 * membership set, and pass_about, whose entries are grouped by the text before '!'. Each write
 * copies the stored set into a new HashSet, edits the copy and saves it with apply, because the
 * set returned by getStringSet must not be modified.
 */
package app.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SourcePrefs {
    public static boolean isNoDeleteSource(SharedPreferences preferences, String source) {
        return preferences.getStringSet("no_delete_source", new HashSet<String>()).contains(source);
    }

    public static void addNoDeleteSource(SharedPreferences preferences, String source) {
        Set<String> newSet = new HashSet<>(preferences.getStringSet("no_delete_source", new HashSet<String>()));
        newSet.add(source);
        preferences.edit().putStringSet("no_delete_source", newSet).apply();
    }

    public static void removeNoDeleteSource(SharedPreferences preferences, String source) {
        Set<String> newSet = new HashSet<>(preferences.getStringSet("no_delete_source", new HashSet<String>()));
        newSet.remove(source);
        preferences.edit().putStringSet("no_delete_source", newSet).apply();
    }

    /**
     * Tests the whole entry, not the prefix, so passing only a site returns true even when that
     * site has a stored entry.
     */
    public static boolean isNotInPassAbout(SharedPreferences preferences, String about) {
        Set<String> set = preferences.getStringSet("pass_about", new HashSet<String>());
        return !set.contains(about);
    }

    /**
     * Returns the entry stored for the site about ("site!password"), or "" if there is none.
     */
    public static String findPassAbout(SharedPreferences preferences, String about) {
        Iterator<String> iterator = preferences.getStringSet("pass_about", new HashSet<String>()).iterator();
        String result = "";
        while (iterator.hasNext()) {
            String s = iterator.next();
            // Set order is unspecified, so if several entries share this prefix, any one of them
            // may be returned.
            if (s.startsWith(about + "!")) {
                result = s;
                break;
            }
        }

        return result;
    }

    // Replaces the stored entry sharing the part before '!' with the new one.
    public static void addPassAbout(SharedPreferences preferences, String about) {
        Set<String> newSet = new HashSet<>(preferences.getStringSet("pass_about", new HashSet<String>()));
        // For "site!pw2" the prefix is "site", so a stored "site!pw1" is dropped and "site!pw2" is
        // added; an argument with no '!' uses its whole text as the prefix.
        String preString = about.split("!")[0];
        String removeString = "";

        // Only the entry of the same site is replaced.
        for (String s : newSet) {
            // Only the last match seen is removed, so one entry per site holds only if every write
            // goes through this method.
            if (s.startsWith(preString + "!")) {
                removeString = s;
            }
        }

        if (!TextUtils.isEmpty(removeString)) {
            newSet.remove(removeString);
        }
        newSet.add(about);
        preferences.edit().putStringSet("pass_about", newSet).apply();
    }

    public static void clearPassAbout(SharedPreferences preferences) {
        // Putting null removes the key, so later reads fall back to the empty-set default.
        preferences.edit().putStringSet("pass_about", null).apply();
    }
}
