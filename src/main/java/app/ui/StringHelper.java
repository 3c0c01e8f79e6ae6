/*
 * A thin wrapper that forwards to TextUtils.isEmpty.
 */
package app.ui;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringHelper {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
