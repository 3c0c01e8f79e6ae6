/*
 * Builds a scrolling feed that mixes YouTube search results, ad slots and pairs of gifs from the
 * app's backend. Each load runs on one single-thread executor. It logs in with the user name and
 * its MD5 to get a token, fetches gifs, searches YouTube, and hands both results to addResults.
 * addResults posts the list change to the main thread, and the worker then sends message 0x34B,
 * whose handler stops the refresh spinner and redraws. The first page loads at start, the next
 * page when the list scrolls to its end, and a refresh on pull-down. The three differ in the gif
 * anchor id they send and in whether new items go at the end or the front.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeNewsComplexAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.DoubleGifsEntity;
import com.tools.dminibrowser.model.GetGifsParam;
import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.GifsEntity;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.LoginParam;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.utils.DividerLine;
import com.tools.dminibrowser.utils.EndlessRecyclerOnScrollListener;

import app.ui.AdManager;
import app.ui.ApiClient;
import app.ui.AnalyticsTracker;
import app.ui.AppUtils;
import app.ui.GifIdComparator;
import app.ui.MediaEntityMapper;
import app.ui.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_refresh_layout)
    SwipeRefreshLayout mSrlRefreshLayout;

    /**
     * Filled from the comedy string array in initState; refreshFeed picks one entry at random as
     * the search query.
     */
    private String[] searchQueries = null;
    /**
     * Token from the latest YouTube answer; loadNextPage sends it as pageToken to continue the
     * current search.
     */
    private String nextPageToken;
    private List<INewsBean> newsItems;
    private Random random;
    private boolean youtubeInstalled = false;
    private LinearLayoutManager layoutManager;
    private HomeNewsComplexAdapter newsAdapter;
    private String userName;
    /**
     * Sent with every gif request and passed to the gif mapper; nothing in this class changes it.
     */
    private int pageNumber = 1;
    private Map<String, String> youtubeQueryParams = new HashMap<>();
    /**
     * Ids of the first and last gif after sorting the latest batch; refresh sends topGifId and the
     * next-page load sends bottomGifId.
     */
    private Long topGifId = 0L;
    private Long bottomGifId = 0L;
    private ExecutorService executor;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * views and adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x34B:
                    mSrlRefreshLayout.setRefreshing(false);
                    newsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalyticsTracker.getInstance(this).logEvent("新闻界面", "显示");
        String strDisplayAd = AdManager.getInstance(getApplicationContext()).getString("native_other_ad", "0");
        if ("1".equals(strDisplayAd)) {
            AdManager.getInstance(getApplicationContext()).loadAd(1);
        }
        newsItems = new ArrayList<>();
        searchQueries = getResources().getStringArray(R.array.video_kind_comedy_array);
        random = new Random();
        newsAdapter = new HomeNewsComplexAdapter(this, newsItems, true);
        newsAdapter.replaceData(newsItems);

        // Decides which detail screen opens a video and whether the search asks only for
        // embeddable videos.
        youtubeInstalled = AppUtils.isAppInstalled(this, "com.google.android.youtube");
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerLine line = new DividerLine(LinearLayoutManager.VERTICAL);
        line.setSize(1);
        line.setColor(0xFF080808);
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setAdapter(newsAdapter);
        // Runs before refresh or scrolling can start, and it creates the executor that refreshFeed
        // and loadNextPage use without a null check.
        loadFirstPage();

        mSrlRefreshLayout.setOnRefreshListener(this);
        mSrlRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorPrimaryDark));

        newsAdapter.setOnItemClickListener(new HomeNewsComplexAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, INewsBean newsBean) {
                // Only video items open a detail screen; this listener ignores ads and gif pairs.
                if (newsBean instanceof YouTubeVideoEntity) {
                    YouTubeVideoEntity detailEntity = (YouTubeVideoEntity) newsBean;
                    Intent intent;
                    // With the YouTube app installed the native detail screen opens, otherwise the
                    // web-view one; both get the entity under the same extra key.
                    if (youtubeInstalled) {
                        intent = new Intent(NewsActivity.this, VideoNewsDetailActivity.class);
                    } else {
                        intent = new Intent(NewsActivity.this, VideoNewsDetaiForWebViewActivity.class);
                    }
                    intent.putExtra("extra_youtube_news_entity_detail", detailEntity);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onLoadMore(int currentPage) {
                // An empty list means the first page has not arrived, so scrolling does not start
                // a next-page load.
                if (newsItems.size() > 0) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // shutdown lets loads already queued finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshFeed();
    }

    private void loadFirstPage() {
        // The user name is read once and reused for every login request.
        if (TextUtils.isEmpty(userName)) {
            userName = AppUtils.getUserName(this);
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Sets the query parameters, including q, before the first request.
        buildYoutubeParams();

        // The 0x34B handler clears the spinner once the load finishes.
        mSrlRefreshLayout.setRefreshing(true);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Logs in on every load, so each request chain uses a fresh token.
                    String token = ApiClient.getInstance().getBackendService()
                            .login(new LoginParam(userName, Md5Utils.md5(userName)))
                            .execute()
                            .body()
                            .getData()
                            .getToken();
                    GifsBean gifsBean = ApiClient.getInstance().getBackendService()
                            .getGifs(new GetGifsParam(token, pageNumber, 0L, null))
                            .execute()
                            .body()
                            .getData();
                    YouTubeVedioBean vedioBean = ApiClient.getInstance().getYouTubeService()
                            .searchVideos(youtubeQueryParams)
                            .execute()
                            .body();
                    // Written on the worker thread and read by loadNextPage on the main thread
                    // before it queues its task.
                    nextPageToken = vedioBean.getNextPageToken();
                    addResults(gifsBean, vedioBean, true);
                    mHandler.sendEmptyMessage(0x34B);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadNextPage() {
        // Without a saved token the pageToken key is dropped, so the search starts again from its
        // first page.
        if (!TextUtils.isEmpty(nextPageToken)) {
            youtubeQueryParams.put("pageToken", nextPageToken);
        } else {
            youtubeQueryParams.remove("pageToken");
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = ApiClient.getInstance().getBackendService()
                            .login(new LoginParam(userName, Md5Utils.md5(userName)))
                            .execute()
                            .body()
                            .getData()
                            .getToken();
                    GifsBean gifsBean = ApiClient.getInstance().getBackendService()
                            .getGifs(new GetGifsParam(token, pageNumber, bottomGifId, true))
                            .execute()
                            .body()
                            .getData();
                    YouTubeVedioBean vedioBean = ApiClient.getInstance().getYouTubeService()
                            .searchVideos(youtubeQueryParams)
                            .execute()
                            .body();
                    nextPageToken = vedioBean.getNextPageToken();
                    addResults(gifsBean, vedioBean, true);
                    mHandler.sendEmptyMessage(0x34B);
                } catch (Exception e) {
                    // An error answer has no body; as on the first page, the load just ends.
                    e.printStackTrace();
                }
            }
        });

    }

    private void refreshFeed() {
        // Each refresh searches a random entry from the comedy array, from its first page. The
        // query stays in the map, so later pages use it too.
        youtubeQueryParams.put("q", searchQueries[random.nextInt(searchQueries.length)]);
        // Dropping the token makes the new query start at its first page.
        youtubeQueryParams.remove("pageToken");
        mSrlRefreshLayout.setRefreshing(true);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = ApiClient.getInstance().getBackendService()
                            .login(new LoginParam(userName, Md5Utils.md5(userName)))
                            .execute()
                            .body()
                            .getData()
                            .getToken();
                    GifsBean gifsBean = ApiClient.getInstance().getBackendService()
                            .getGifs(new GetGifsParam(token, pageNumber, topGifId, null))
                            .execute()
                            .body()
                            .getData();
                    YouTubeVedioBean vedioBean = ApiClient.getInstance().getYouTubeService()
                            .searchVideos(youtubeQueryParams)
                            .execute()
                            .body();
                    nextPageToken = vedioBean.getNextPageToken();
                    // false makes addResults put the fresh items at the top.
                    addResults(gifsBean, vedioBean, false);
                    mHandler.sendEmptyMessage(0x34B);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void buildYoutubeParams() {
        if (youtubeQueryParams == null) {
            youtubeQueryParams = new HashMap<>();
        }
        // fields limits the answer to video ids, title, description, publish time, thumbnails and
        // the next-page token. maxResults of 25 is more than the 20 groups addResults builds, so
        // at most 20 videos of each answer are used.
        youtubeQueryParams.put("fields",
                "items(id/kind,id/videoId,snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails),nextPageToken");
        youtubeQueryParams.put("maxResults", "25");
        youtubeQueryParams.put("part", "id,snippet");
        youtubeQueryParams.put("q", "funny");
        youtubeQueryParams.put("type", "video");
        // Ranks results by the device's language code, such as "en".
        youtubeQueryParams.put("relevanceLanguage", Locale.getDefault().getLanguage());

        if (!youtubeInstalled) {
            // Without the YouTube app, videos open in the web-view screen, so only embeddable ones
            // are requested.
            youtubeQueryParams.put("videoEmbeddable", "true");
        }
    }

    private void addResults(GifsBean gifsBean, YouTubeVedioBean vedioBean, boolean isNextPage) {

        if (newsItems == null) {
            newsItems = new ArrayList<>();
        }

        // Items are collected in a local list off the main thread and reach newsItems only in the
        // posted task below.
        List<INewsBean> mayBeNewItems = new ArrayList<>();
        List<GifsEntity> gifEntities = MediaEntityMapper.toGifEntities(pageNumber, gifsBean);
        List<YouTubeVideoEntity> youTubeEntities = MediaEntityMapper.toYouTubeEntitiesFromBean(vedioBean, !youtubeInstalled, "");
        // When either mapping gives null nothing is added, but the caller still sends 0x34B, so
        // the spinner stops and the list redraws unchanged.
        if (gifEntities == null || youTubeEntities == null) {
            return;
        }

        if (gifEntities.size() > 0) {
            // The anchor ids come from the two ends of the sorted list. They change only when the
            // batch has gifs; otherwise the previous ids stay.
            Collections.sort(gifEntities, new GifIdComparator());
            topGifId = gifEntities.get(0).getId();
            bottomGifId = gifEntities.get(gifEntities.size() - 1).getId();
        }

        // Each group is one video, one ad slot and a pair of gifs.
        for (int i = 0, j = 0; i < 20 && (gifEntities.size() > (j + 1)) && (youTubeEntities.size() > i); i++, j += 2) {
            mayBeNewItems.add(youTubeEntities.get(i));
            mayBeNewItems.add(new AdBean());
            GifsEntity firstGifsEntity = gifEntities.get(j);
            GifsEntity secondGifsEntity = gifEntities.get(j + 1);
            DoubleGifsEntity doubleGifsEntity = new DoubleGifsEntity();
            doubleGifsEntity.setOneGifsEntity(firstGifsEntity);
            doubleGifsEntity.setSecondGifsEntity(secondGifsEntity);
            mayBeNewItems.add(doubleGifsEntity);
        }
        // The list the adapter shows changes on the main thread only, ahead of the redraw that
        // the worker asks for next.
        mHandler.post(() -> {
            // Next pages go at the end; a refresh inserts its batch at index 0, keeping the
            // batch's own order above the older items.
            if (isNextPage) {
                newsItems.addAll(mayBeNewItems);

            } else {
                newsItems.addAll(0, mayBeNewItems);
            }
        });
    }

    /**
     * Bound to the close icon through the generated binding class.
     */
    @OnClick(R.id.iv_close_news)
    public void onViewClicked() {
        AnalyticsTracker.getInstance(this).logEvent("新闻界面", "点击下方关闭");
        finish();
    }
}
