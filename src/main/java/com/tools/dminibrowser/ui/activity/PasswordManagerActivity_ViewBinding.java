/*
 * Binds PasswordManagerActivity's view fields and click handler for ButterKnife, and clears them
 * in unbind. The constructor fills five fields with findRequiredViewAsType, then, for each of the
 * six clickable ids, finds the view, keeps it in a field of this class for unbind and sets a
 * debouncing listener that calls onViewClicked. tv_forget and tv_reset serve as both a bound field
 * and a click target, so each is looked up once and cast into the activity's field.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

public class PasswordManagerActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null and uses that to refuse a second
     * call.
     */
    private PasswordManagerActivity target;

    /**
     * Kept here, apart from the activity's fields, so unbind can detach listeners even from views
     * the activity does not store.
     */
    private View tvForgetView;
    private View tvResetView;
    private View ivBackView;
    private View tvChangePasswordView;
    private View tvChangeQuestionView;
    private View tvDeletePasswordView;

    @UiThread
    public PasswordManagerActivity_ViewBinding(final PasswordManagerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view is not
        // of the given class, so a layout mismatch fails at bind time rather than later in the
        // activity.
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTvDetail'", TextView.class);
        target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gesture_view, "field 'mGestureView'", GestureLockViewGroup.class);
        target.mLlDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw, "field 'mLlDraw'", LinearLayout.class);
        target.mLlPassManage = Utils.findRequiredViewAsType(source, R.id.ll_pass_manage, "field 'mLlPassManage'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_forget, "field 'mTvForget' and method 'onViewClicked'");
        // castView checks the type of the view already found, so the same lookup feeds both the
        // field and the listener.
        target.mTvForget = Utils.castView(view, R.id.tv_forget, "field 'mTvForget'", TextView.class);
        tvForgetView = view;
        // The debouncing listener drops repeated clicks that arrive before it re-enables itself on
        // a later main-thread pass, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onViewClicked'");
        target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_password, "method 'onViewClicked'");
        tvChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_question, "method 'onViewClicked'");
        tvChangeQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_password, "method 'onViewClicked'");
        tvDeletePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before nulling the field, so the activity's fields can still
        // be cleared; a second call sees null and throws.
        PasswordManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTips = null;
        target.mTvDetail = null;
        target.mGestureView = null;
        target.mLlDraw = null;
        target.mLlPassManage = null;
        target.mTvForget = null;
        target.mTvReset = null;

        // Removing each listener drops its reference to the activity, which the anonymous
        // listeners hold through the captured target.
        tvForgetView.setOnClickListener(null);
        tvForgetView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvChangePasswordView.setOnClickListener(null);
        tvChangePasswordView = null;
        tvChangeQuestionView.setOnClickListener(null);
        tvChangeQuestionView = null;
        tvDeletePasswordView.setOnClickListener(null);
        tvDeletePasswordView = null;
    }
}
