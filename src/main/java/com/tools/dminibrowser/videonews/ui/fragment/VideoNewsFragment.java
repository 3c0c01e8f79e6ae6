/*
 * Shows one category's video list with pull-to-refresh and endless scrolling, driven by a
 * NewsListPresenter, and receives results through the NewsContract.NewsView methods. The first
 * load waits until the page is both visible and has its views. initViews and setUserVisibleHint
 * each check the other's flag, and loadRequested ensures the load starts only once. Items live in
 * one list handed to the adapter, which is notified after each change, and a tap opens a detail
 * screen chosen by whether the YouTube app is installed.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.activity.VideoNewsDetaiForWebViewActivity;
import com.tools.dminibrowser.ui.activity.VideoNewsDetailActivity;
import com.tools.dminibrowser.utils.EndlessRecyclerOnScrollListener;
import com.tools.dminibrowser.videonews.base.MvpBaseFragment;

import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.AppUtils;
import app.ui.MvpPresenter;
import app.ui.NewsContract;
import app.ui.NewsListPresenter;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsFragment
        extends MvpBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, NewsBaseAdapter.OnItemClickListener, NewsContract.NewsView
{

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private String videoType;
    private NewsBaseAdapter adapter;
    private List<INewsBean> items;
    /**
     * Set when the presenter is created; onItemClick reads it later to pick the detail screen.
     */
    private boolean isYouTubeAvailable = false;

    @Override
    protected MvpPresenter createPresenter(){
        return createYouTubePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_news_layout;
    }

    protected NewsListPresenter createYouTubePresenter(){
        // The same install check is handed to the presenter, so the list source and the detail
        // screen follow one result.
        isYouTubeAvailable = AppUtils.isAppInstalled(mContext, "com.google.android.youtube");

        return new NewsListPresenter(isYouTubeAvailable, mContext);
    }

    @Override
    protected void initViews() {
        AppSettings.setNewsRedPoint(mContext, System.currentTimeMillis());

        // Relies on the arguments bundle that newInstance sets.
        videoType = getArguments().getString("VideoType");

        // The event is logged before the null fallback below, so it carries the raw argument
        // value.
        AnalyticsTracker.getInstance(mContext).logEvent("\u65b0\u95fb\u754c\u9762", videoType);

        if (videoType == null) {
            videoType = "sex";
        }
        initRecyclerView();

        initialized = true;

        // load only once, when the page is visible
        if (isUserVisible && !loadRequested) {
            // loadRequested is set before the presenter call so setUserVisibleHint cannot start a
            // second load.
            loadRequested = true;
            mSwipeRefresh.setRefreshing(true);
            ((NewsListPresenter)presenter).loadNews(videoType);
        }

        // setUserVisibleHint can arrive before the views exist, so it only loads once this flag is
        // true; before that, the load above in initViews covers the visible case.
        isViewReady = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded even when no load starts, so a later initViews can begin the
        // deferred load.
        isUserVisible = isVisibleToUser;

        if (isUserVisible && !loadRequested && isViewReady) {
            loadRequested = true;

            mSwipeRefresh.setRefreshing(true);
            ((NewsListPresenter)presenter).loadNews(videoType);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records visibility; it never starts a load itself.
        isUserVisible = !hidden;
    }

    protected boolean initialized = false;
    private boolean loadRequested = false;
    /**
     * Starts true so a page that never receives a visibility hint still loads in initViews.
     */
    private boolean isUserVisible = true;
    private boolean isViewReady = false;

    private void initRecyclerView() {
        mSwipeRefresh.setEnabled(true);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        mRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        items = new ArrayList<>();
        adapter = new NewsBaseAdapter(mContext, items, videoType);
        adapter.setOnItemClickListener(this);
        mRv.setAdapter(adapter);
        // onLoadMore asks the presenter for more items of the same category; currentPage is not
        // passed on.
        mRv.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                AnalyticsTracker.getInstance(mContext).logEvent("\u89c6\u9891\u754c\u9762", "\u52a0\u8f7d\u66f4\u591a\u89c6\u9891");
                AnalyticsTracker.getInstance(mContext).logStringParam("\u65b0\u95fb\u754c\u9762", videoType, "\u52a0\u8f7d\u66f4\u591a\u89c6\u9891");

                ((NewsListPresenter)presenter).loadMore(videoType);
            }
        });
    }

    @Override
    public void onRefresh() {
        AnalyticsTracker.getInstance(mContext).logEvent("\u89c6\u9891\u754c\u9762", "\u66f4\u65b0\u89c6\u9891");
        AnalyticsTracker.getInstance(mContext).logStringParam("\u65b0\u95fb\u754c\u9762", videoType, "\u66f4\u65b0\u89c6\u9891");

        // hideLoading and showError are the places where this spinner is turned off again.
        mSwipeRefresh.setRefreshing(true);
        ((NewsListPresenter)presenter).refresh(videoType);
    }

    @Override
    public void showNews(List<INewsBean> list) {
        // Appends with no null check, so it relies on initRecyclerView having created items.
        items.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRefreshedNews(List<INewsBean> list) {
        if(items == null)
            items = new ArrayList<>();
        // Clears and refills the existing list object, which is the one handed to the adapter in
        // initRecyclerView, instead of swapping in a new list.
        items.clear();
        items.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMoreNews(List<INewsBean> list) {
        if(items == null)
            items = new ArrayList<>();
        // pos is the first new index. For example, 20 items plus 10 new ones inserts positions 20
        // to 29.
        int pos = items.size();
        items.addAll(list);
        if (adapter != null) {
            // Notifying only the new range leaves the rows already shown bound as they are,
            // instead of rebinding the whole list.
            adapter.notifyItemRangeInserted(pos, items.size() - pos);
        }
    }

    @Override
    public void onItemClick(int pos, YouTubeVideoEntity entity) {
        Intent intent = new Intent();
        // The flag from createYouTubePresenter picks the native detail screen or the web view one;
        // both get the entity under the same extra key.
        if(isYouTubeAvailable)
            intent.setClass(getActivity(), VideoNewsDetailActivity.class);
        else
            intent.setClass(getActivity(), VideoNewsDetaiForWebViewActivity.class);
        intent.putExtra("extra_youtube_news_entity_detail", entity);
        startActivity(intent);
    }

    public static VideoNewsFragment newInstance(String type) {
        VideoNewsFragment fragment = new VideoNewsFragment();
        Bundle bundle = new Bundle();
        // The category travels in the arguments under "VideoType", the key initViews reads back.
        bundle.putString("VideoType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the spinner started by initViews, setUserVisibleHint or onRefresh, after the base
        // handling runs.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void showError() {
        super.showError();
        // An error also has to clear the spinner, or it would keep spinning after a failed load.
        mSwipeRefresh.setRefreshing(false);
    }
}
