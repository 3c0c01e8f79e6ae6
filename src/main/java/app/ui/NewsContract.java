package app.ui;

import com.tools.dminibrowser.model.INewsBean;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface NewsContract {

    /**
     * View side of the news list: initial load, refresh and next-page results.
     */
    interface NewsView extends MvpView {

        void showNews(List<INewsBean> newsList);

        void showRefreshedNews(List<INewsBean> newsList);

        void showMoreNews(List<INewsBean> newsList);
    }

    /**
     * Adds nothing beyond attachView and detachView.
     */
    interface Presenter extends MvpPresenter<NewsView> {

    }
}
