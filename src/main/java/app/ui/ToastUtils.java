/*
 * Shows a short toast with a custom layout whose title is a string resource formatted with
 * showInfo and rendered as HTML, reusing one static Toast across calls.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.dminibrowser.R;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private static Toast toast;

    public static void showFavoriteToast(Context context, String showInfo) {

        try {
            // The Toast is built with the context of the first call and then kept; later calls
            // only give it a freshly inflated view and show it again. Any exception is swallowed.
            if (toast == null) {
                toast = new Toast(context);
            }

            View layout = LayoutInflater.from(context).inflate(R.layout.add_favorite_success_layout, null);
            final TextView tv = layout.findViewById(R.id.tv_title);
            tv.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.add_favorite_toast), showInfo)));

            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }


    }
}
