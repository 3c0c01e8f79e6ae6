/*
 * Loads pages of YouTube search results for a category and hands them to the attached news view,
 * with ad placeholders mixed in. Each load fills the shared queryParams map and swaps the category
 * for a random keyword. It then runs fetchVideos, whose map step also records nextPageToken for
 * the next loadMore call. loadNews tries locally stored videos before the network, and first pages
 * fetched by loadNews and refresh are written back to the local store. Work runs on the io
 * scheduler, results arrive on the main thread, and subscriptions are tracked in the base
 * disposables.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.model.YouTubeVideoEntityComparator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Presenter of news list.
 */
public class NewsListPresenter extends BasePresenter<NewsContract.NewsView>
        implements NewsContract.Presenter {

    /**
     * Written by each fetch with the response's token, which may be null, and read by loadMore;
     * the preset value is what loadMore sends if no response has set it yet.
     */
    private String nextPageToken = "CBkQAA";

    private boolean embeddableOnly;
    /**
     * One map is shared by every request: setupQueryParams, pickSearchQuery and loadMore change it
     * in place, and fetchVideos passes this same map to the search call.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private Context mContext;
    /**
     * A keyword is drawn on each pickSearchQuery call, so repeated loads of one category search
     * for different terms.
     */
    private Random random;
    /**
     * Keyword pools, one per category; pickSearchQuery draws one word uniformly from the pool that
     * matches the category.
     */
    private String[] recommendKeywords = new String[]{"recommend", "hot", "popular", "push", "funny", "joy"};
    private String[] adultKeywords = new String[]{"sex", "sexy", "enchanting", "erotic", "adult"};
    private String[] musicKeywords = new String[]{"mv", "music", "rock", "jazz", "ballad"};
    private String[] crimeKeywords = new String[]{"crime", "offense", "misdoing", "legal"};
    private String[] sportsKeywords = new String[]{"sports", "sport", "athletics", "football"};
    private String[] entertainmentKeywords = new String[]{"entertainment", "enjoy", "funny", "comedy"};
    private String[] businessKeywords = new String[]{"business", "finance", "wealth"};
    private String[] techKeywords = new String[]{"tech", "technology", "science"};

    public NewsListPresenter(boolean embeddableOnly, Context context) {
        this.embeddableOnly = embeddableOnly;
        this.mContext = context;
        this.random = new Random();
    }

    /**
     * A pageToken left by loadMore is dropped, so a new load starts from the first page. "q" is
     * replaced right after by pickSearchQuery.
     */
    private void setupQueryParams() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.remove("pageToken");
        queryParams.put("fields", "items(id/kind,id/videoId,snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails),nextPageToken");
        // Six results per page; with ads mixed in, a full page becomes nine list items.
        queryParams.put("maxResults", "6");
        queryParams.put("part", "id,snippet");
        queryParams.put("q", "recommend");
        queryParams.put("type", "video");
        // The device language code, for example "en" for an English locale, is sent to bias the
        // results.
        queryParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        if (!embeddableOnly) {
            queryParams.put("videoEmbeddable", "true");
        }
    }

    /**
     * Requires an attached view and a non-null searchQuery, which serves both as the category for
     * pickSearchQuery and as the argument to queryVideos and saveVideos.
     */
    public void loadNews(final String searchQuery) {
        setupQueryParams();
        pickSearchQuery(searchQuery);

        // concat subscribes to the network search only after the local query completes, and
        // first() cancels once a non-empty list arrives, so a local hit skips the request; if
        // neither source yields items, the empty ArrayList default is shown.
        view.showLoading();

        // Local videos and fetched videos; the first non-empty list is shown
        addDisposable(Observable.concat(loadLocalVideos(searchQuery),
                fetchVideos(queryParams, searchQuery, true)
        ).filter(newsBeans ->
                newsBeans != null && newsBeans.size() > 0)
                .first(new ArrayList<>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(newsBeans -> {
                    view.hideLoading();
                    view.showNews(newsBeans);
                    },
                throwable -> {
                    // A failure in either the local query or the network search ends the chain
                    // here.
                    view.showError();
                }));
    }

    /**
     * Continues the current query: q and the other parameters stay as the last load left them and
     * only pageToken changes, so loadNews must have run first.
     */
    public void loadMore(String searchQuery) {
        // A null or empty token from the last response removes pageToken, so the request returns
        // the first page again.
        if (!TextUtils.isEmpty(nextPageToken)) {
            queryParams.put("pageToken", nextPageToken);
        } else {
            queryParams.remove("pageToken");
        }

        view.showLoading();

        // refresh is false here, so extra pages are shown but never written to local storage.
        addDisposable(fetchVideos(queryParams, searchQuery, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsBeans -> {
                view.hideLoading();
                view.showMoreNews(newsBeans);
            },
                throwable -> {
                    view.showError();
                        },
                // An empty page emits nothing, so the loading state also ends on completion.
                () -> view.hideLoading()
                ));
    }

    /**
     * queryParams stay as loadMore left them apart from a new random q; only loadNews rebuilds
     * them through setupQueryParams.
     */
    public void refresh(String searchQuery) {
        view.showLoading();

        pickSearchQuery(searchQuery);
        addDisposable(fetchVideos(queryParams, searchQuery, true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsBeans -> {
                    view.hideLoading();
                    view.showRefreshedNews(newsBeans);
                },
                throwable -> {
                    view.showError();
                        },
                () -> view.hideLoading()
                ));
    }

    /**
     * Matches searchQuery exactly against seven category names, and any other value, including
     * free text or "tech", falls through to the tech pool. For example, "sports" puts one of its
     * four words into q. A null searchQuery throws NullPointerException.
     */
    private void pickSearchQuery(String searchQuery) {
        if (searchQuery.equals("recommend")) {
            queryParams.put("q", recommendKeywords[random.nextInt(recommendKeywords.length)]);
        } else if (searchQuery.equals("sex")) {
            queryParams.put("q", adultKeywords[random.nextInt(adultKeywords.length)]);
        } else if (searchQuery.equals("mv")) {
            queryParams.put("q", musicKeywords[random.nextInt(musicKeywords.length)]);
        } else if (searchQuery.equals("crime")) {
            queryParams.put("q", crimeKeywords[random.nextInt(crimeKeywords.length)]);
        } else if (searchQuery.equals("sports")) {
            queryParams.put("q", sportsKeywords[random.nextInt(sportsKeywords.length)]);
        } else if (searchQuery.equals("entertainment")) {
            queryParams.put("q", entertainmentKeywords[random.nextInt(entertainmentKeywords.length)]);
        } else if (searchQuery.equals("business")) {
            queryParams.put("q", businessKeywords[random.nextInt(businessKeywords.length)]);
        } else {
            queryParams.put("q", techKeywords[random.nextInt(techKeywords.length)]);
        }
    }

    /**
     * Each emitted response passes through map, filter, doOnNext and flatMap in that order, on the
     * io thread chosen by the caller.
     */
    private Observable<List<INewsBean>> fetchVideos(Map<String, String> queryParams, final String searchQuery, final boolean refresh) {
        return ApiClient.getInstance().getYouTubeService()
                .searchVideosRx(queryParams)
                .map(new Function<YouTubeVedioBean, List<YouTubeVideoEntity>>() {
                    @Override
                    public List<YouTubeVideoEntity> apply(YouTubeVedioBean youTubeVedioBean) throws Exception {
                        // The token is stored before mapping, so loadMore reads the token of the
                        // latest response, even when that response's list turns out empty.
                        nextPageToken = youTubeVedioBean.getNextPageToken();
                        // The mapper receives the negated embeddableOnly flag and the category
                        // string; the list is then sorted in place with
                        // YouTubeVideoEntityComparator.
                        List<YouTubeVideoEntity> videos = MediaEntityMapper.toYouTubeEntitiesFromBean(youTubeVedioBean, !embeddableOnly, searchQuery);
                        Collections.sort(videos, new YouTubeVideoEntityComparator());
                        return videos;
                    }
                })
                .filter(new Predicate<List<YouTubeVideoEntity>>() {
                    @Override
                    public boolean test(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        // An empty result emits nothing, so no show callback runs; loadMore and
                        // refresh end the loading state when the search completes.
                        return youTubeVideoEntities != null && youTubeVideoEntities.size() > 0;
                    }
                })
                .doOnNext(new Consumer<List<YouTubeVideoEntity>>() {
                    @Override
                    public void accept(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        // Only loadNews and refresh pass true, so only first pages are saved; the
                        // save runs as its own subscription and does not delay delivery.
                        if (refresh) {
                            saveVideos(youTubeVideoEntities, searchQuery);
                        }
                    }
                })
                .flatMap(new Function<List<YouTubeVideoEntity>, Observable<List<INewsBean>>>() {
                    @Override
                    public Observable<List<INewsBean>> apply(List<YouTubeVideoEntity> videoEntities) throws Exception {
                        // An ad is placed before every odd-indexed video
                        List<INewsBean> displayObjects = new ArrayList<>();
                        for (int i = 0; i < videoEntities.size(); i++) {
                            // Java's remainder keeps the sign, so i = 0 gives -1 and no ad, while
                            // i = 1, 3 and 5 give 0. Six videos become v0, ad, v1, v2, ad, v3, v4,
                            // ad, v5.
                            if ((i - 1) % 2 == 0) {
                                displayObjects.add(new AdBean());
                            }
                            displayObjects.add(videoEntities.get(i));
                        }
                        // fromArray with a single list argument emits that whole list as one item.
                        return Observable.fromArray(displayObjects);
                    }
                });
    }

    private Observable<List<INewsBean>> loadLocalVideos(String searchQuery) {
        // Same shape as fetchVideos, but with no token, sorting or saving: one stored query result
        // becomes one display list.
        return VideoRepository.getInstance(mContext).queryVideos(searchQuery).toObservable()
                .filter(new Predicate<List<YouTubeVideoEntity>>() {
                    @Override
                    public boolean test(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        // A null or empty stored list emits nothing, so concat in loadNews moves
                        // on to the network search.
                        return youTubeVideoEntities != null && youTubeVideoEntities.size() > 0;
                    }
                })
                .flatMap(new Function<List<YouTubeVideoEntity>, Observable<List<INewsBean>>>() {
                    @Override
                    public Observable<List<INewsBean>> apply(List<YouTubeVideoEntity> videoEntities) throws Exception {
                        List<INewsBean> displayObjects = new ArrayList<>();
                        for (int i = 0; i < videoEntities.size(); i++) {
                            // Same ad placement as fetchVideos: three stored videos give v0, ad,
                            // v1, v2.
                            if ((i - 1) % 2 == 0) {
                                displayObjects.add(new AdBean());
                            }
                            displayObjects.add(videoEntities.get(i));
                        }
                        return Observable.fromArray(displayObjects);
                    }
                });
    }

    /**
     * The subscription is not added to disposables, so detachView does not cancel it; on either
     * outcome its only effect is a log line.
     */
    private void saveVideos(List<YouTubeVideoEntity> videos, final String searchQuery) {
        VideoRepository.getInstance(mContext).replaceVideos(videos, searchQuery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("NewsListPresenter", "accept: ------>insert succeed");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("NewsListPresenter", "accept: ------->insert failed");
                    }
                });
    }
}
