/*
 * Shows a dialog pinned to the bottom of its window, full width and as tall as its content, set up
 * through a Builder. The Builder inflates the content layout at once, so click listeners can be
 * attached to its children before the dialog exists. create copies the Builder's fields into the
 * dialog, and onCreate installs the view and the window attributes.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends Dialog {

    private View view;
    private boolean cancelOnTouchOutside;
    private Context context;
    private int height;
    private int width;

    public BottomDialog(@NonNull Builder builder) {
        super(builder.context);
        context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.view = builder.view;
    }

    public BottomDialog(@NonNull Builder builder, @StyleRes int themeResId) {
        super(builder.context, themeResId);
        context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.view = builder.view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view inflated by Builder.setLayout is attached here rather than in the constructor,
        // and any listeners set through the Builder are already on it.
        setContentView(view);
        setCanceledOnTouchOutside(cancelOnTouchOutside);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public static final class Builder {

        private Context context;
        private int height;
        private int width;
        private boolean cancelOnTouchOutside;
        /**
         * -1 means no theme was chosen. create then uses the constructor without a theme id, so
         * the dialog takes the context's default dialog theme.
         */
        private int themeResId = -1;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layout) {
            // Inflating with a null parent drops the root element's XML layout parameters. Sizing
            // comes from the window attributes set in onCreate instead.
            view = LayoutInflater.from(context).inflate(layout, null);
            return this;
        }

        public Builder setTheme(int resId) {
            themeResId = resId;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancel) {
            cancelOnTouchOutside = cancel;
            return this;
        }


        /**
         * Requires setLayout first, because it searches the inflated view. The id must exist in
         * that layout, or findViewById returns null.
         */
        public Builder setClickListener(int viewResId,
                                        View.OnClickListener listener) {
            View view = this.view.findViewById(viewResId);
            view.setOnClickListener(listener);
            return this;
        }

        public BottomDialog create() {
            if (themeResId != -1) {
                return new BottomDialog(this, themeResId);
            } else {
                return new BottomDialog(this);
            }
        }
    }
}
