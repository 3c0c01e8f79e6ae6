/*
 * Base fragment that ties a presenter to the fragment's view lifecycle. The presenter is made once
 * in onCreate, so it outlives any re-creation of the view, while attach and detach follow each
 * view. onViewCreated attaches after ButterKnife has bound the views, and onDestroyView detaches
 * and unbinds before the view is released. Subclasses supply the layout, the presenter and
 * initViews.
 */
package com.tools.dminibrowser.videonews.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.MvpPresenter;
import app.ui.MvpView;

/**
 * Fragment that is the view of a presenter: it inflates getLayoutId, binds its views, attaches
 * itself to the presenter from createPresenter and then calls initViews. The presenter is detached
 * with the view.
 */
public abstract class MvpBaseFragment extends Fragment implements MvpView {

    protected Context mContext;
    protected MvpPresenter presenter;
    private Unbinder unbinder;

    protected abstract MvpPresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses; it is set before onCreate, so createPresenter may already use it.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding here, before onViewCreated, means initViews and the presenter see bound fields;
        // the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        // Detaching first lets the presenter stop using the view while its bound fields still hold
        // views.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The loading and error states have nothing to show here; subclasses show them on their own
     * views.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
    }
}
