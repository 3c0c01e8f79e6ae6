package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast prompt utils.
 */
public class ToastUtils2 {

    /**
     * One shared Toast, so a new message replaces the current text instead of queuing another. It
     * keeps the context of the first caller.
     */
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showShort(Context context, int strResId) {
        if (toast == null) {
            toast = Toast.makeText(context, strResId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(strResId);
        }
        toast.show();
    }


    public static void showLong(Context context, int strResId) {
        if (toast == null) {
            // The duration is fixed when the Toast is first created. Once showShort or show has
            // created it, showLong stays short.
            toast = Toast.makeText(context, strResId, Toast.LENGTH_LONG);
        } else {
            toast.setText(strResId);
        }
        toast.show();
    }
}
