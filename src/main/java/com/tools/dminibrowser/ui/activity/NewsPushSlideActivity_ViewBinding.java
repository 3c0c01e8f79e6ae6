/*
 * Wires the three clickable views of NewsPushSlideActivity to its onViewClicked handler for
 * ButterKnife and undoes that wiring in unbind. The constructor looks up each view by id in the
 * source view, keeps it in a field and installs a debouncing listener; unbind then clears those
 * listeners and fields.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsPushSlideActivity_ViewBinding implements Unbinder {
    private NewsPushSlideActivity target;

    private View tvLookView;
    private View llLookView;
    private View viewCloseView;

    @UiThread
    public NewsPushSlideActivity_ViewBinding(final NewsPushSlideActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id; the string names the handler in
        // that error.
        view = Utils.findRequiredView(source, R.id.tv_look, "method 'onViewClicked'");
        tvLookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_look, "method 'onViewClicked'");
        llLookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_close, "method 'onViewClicked'");
        viewCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * May run only once: a second call finds target null and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        tvLookView.setOnClickListener(null);
        tvLookView = null;
        llLookView.setOnClickListener(null);
        llLookView = null;
        viewCloseView.setOnClickListener(null);
        viewCloseView = null;
    }
}
