/*
 * Shows a popup for a long-press in a WebView, choosing its layout from the hit-test type given at
 * construction. The constructor inflates the layout first, then sizes the window to its content,
 * makes it focusable and dismissible by touches outside it, and gives it a transparent background.
 * Callers reach the inflated controls through findView.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tools.dminibrowser.R;

public class LongClickPopup extends PopupWindow {

    private Context context;
    private int type;

    private LayoutInflater inflater;
    private View contentView;


    public LongClickPopup(Context context, int type) {
        super(context);

        this.context = context;
        this.type = type;

        // Must run before setContentView, because it is what assigns contentView.
        initViews();
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Only an image hit inflates a layout; any other type leaves contentView null.
        switch (type) {
            // long-clicked image
            case WebView.HitTestResult.IMAGE_TYPE:
                contentView = inflater.inflate(R.layout.list_item_longclicked_img, null);
                break;

            default:
                break;
        }
    }


    public View findView(int id) {
        return contentView.findViewById(id);

    }

}
