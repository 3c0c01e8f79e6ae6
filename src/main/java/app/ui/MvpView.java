/*
 * Loading and error callbacks that presenters call on their attached view.
 */
package app.ui;

public interface MvpView {

    void showLoading();

    void hideLoading();

    void showError();

}
