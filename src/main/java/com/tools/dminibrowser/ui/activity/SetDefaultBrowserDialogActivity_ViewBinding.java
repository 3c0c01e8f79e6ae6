/*
 * Connects the two buttons of SetDefaultBrowserDialogActivity's layout to its onViewClicked method
 * and disconnects them again on unbind. The constructor looks up each required view in source,
 * keeps a reference to it and installs a debouncing listener. unbind clears the listeners and
 * references and may be called only once.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class SetDefaultBrowserDialogActivity_ViewBinding implements Unbinder {
    private SetDefaultBrowserDialogActivity target;

    private View closeView;
    private View goSetUpView;

    @UiThread
    public SetDefaultBrowserDialogActivity_ViewBinding(final SetDefaultBrowserDialogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from source. The description string names
        // the binding in that failure message.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_go_set_up, "method 'onViewClicked'");
        goSetUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because target is set to null just below. Clearing the references
        // lets the activity and its views be garbage collected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        goSetUpView.setOnClickListener(null);
        goSetUpView = null;
    }
}
