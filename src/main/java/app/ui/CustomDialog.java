/*
 * Builds a Dialog from a layout resource through a fluent Builder. The Builder inflates the view
 * and collects the theme and the outside-touch flag, and create() passes the Builder to one of two
 * constructors that copy its fields. Nothing is shown until onCreate runs, which installs the view
 * and sizes the window. setView must be called before bindClickListener, because the listener is
 * attached to a view inside the inflated layout.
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

/**
 * 使用Builder模式的自定义Dialog
 */
public class CustomDialog extends Dialog {

    private Context context;
    private int height, width;
    private boolean cancelOnTouchOutside;
    private View view;

    /**
     * Copies the builder's values into the dialog, so later calls on the Builder do not change a
     * dialog that was already created.
     */
    public CustomDialog(@NonNull Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.view = builder.view;
    }

    public CustomDialog(@NonNull Builder builder, @StyleRes int themeResId) {
        super(builder.context, themeResId);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.view = builder.view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        this.setCanceledOnTouchOutside(cancelOnTouchOutside);

        // The window attributes are read, changed and written back after setContentView, so the
        // window wraps its content and sits in the centre of the screen.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
    }


    public final static class Builder {
        private Context context;
        private int height, width;
        private boolean cancelOnTouchOutside;
        private View view;
        private int themeResId = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int resId) {
            // The view is inflated with no parent, so layout params on the layout's root element
            // are not applied. It is created here, while building, so bindClickListener can reach
            // child views before the dialog exists.
            view = LayoutInflater.from(context).inflate(resId, null);
            return this;
        }

        public Builder setThemeResId(int val) {
            themeResId = val;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean val) {
            cancelOnTouchOutside = val;
            return this;
        }

        public Builder bindClickListener(int id, View.OnClickListener listener) {

            // findViewById returns null when the id is not in the inflated layout, so the id must
            // belong to the view set by setView.
            view.findViewById(id).setOnClickListener(listener);

            return this;
        }


        public CustomDialog create() {
            CustomDialog dialog;

            // A value of -1 means no theme was set, so the one-argument constructor is used; any
            // other value is passed to the themed constructor.
            if (themeResId != -1) {
                dialog = new CustomDialog(this, themeResId);
            } else {
                dialog = new CustomDialog(this);
            }

            return dialog;
        }
    }
}
