/*
 * Lifecycle contract for a presenter: attach a view, later detach it.
 */
package app.ui;

public interface MvpPresenter<T extends MvpView> {

    void attachView(T view);

    void detachView();

}
