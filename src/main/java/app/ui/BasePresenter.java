/*
 * Base presenter holding the attached view and one shared set of Rx subscriptions; detachView
 * drops the view and cancels every subscription added through addDisposable.
 */
package app.ui;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends MvpView> implements MvpPresenter<T> {

    protected T view;
    protected CompositeDisposable disposables;

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void addDisposable(Disposable subscription) {
        // Created on first use; clear() at detach disposes the entries but keeps the container
        // usable for a later attach.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        clearDisposables();
    }

}
