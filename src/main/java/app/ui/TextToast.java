/*
 * Three entry points share one static Toast: one takes text and two take a string resource, and
 * they differ only in duration.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast prompt utils.
 */
public class TextToast {

    /**
     * One shared Toast, so a new message replaces the current text instead of queuing another. It
     * keeps the context of the first caller.
     */
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        // Only the first call creates the Toast; every later call reuses it.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            // The duration is set again on every call because a previous showLong may have left
            // LENGTH_LONG on the shared Toast.
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Showing the already visible Toast again refreshes it with the new text instead of
        // queuing a second one.
        toast.show();
    }

    public static void showShort(Context context, int strResId) {
        if (toast == null) {
            toast = Toast.makeText(context, strResId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(strResId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    public static void showLong(Context context, int strResId) {
        if (toast == null) {
            toast = Toast.makeText(context, strResId, Toast.LENGTH_LONG);
        } else {
            toast.setText(strResId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
