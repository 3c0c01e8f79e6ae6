/*
 * Plays one video in an embedded WebView and lists related videos under it. initState reads the
 * entity from the intent extra and finishes when it is absent. It then sets up the WebView so
 * that, when its page finishes, the video starts through a JavaScript loadVideoById call, and it
 * starts a search for related videos. The search runs on a single worker thread with the shared
 * queryParams map; the result is stored in relatedVideoBean and handed to the main thread as
 * mHandler message 1, which converts it and appends it to the list. Tapping a related item loads
 * that video in the same WebView and shows its title.
 */
package com.tools.dminibrowser.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.ui.ApiClient;
import app.ui.MediaEntityMapper;
import app.ui.AppUtils;
import app.ui.WebViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description : VideoNewsDetaiForWebViewActivity版本
 *
 * 不打开YouTube app播放
 */
public class VideoNewsDetaiForWebViewActivity extends BaseActivity {

    @BindView(R.id.video_layout)
    WebView mVideoLayout;
    @BindView(R.id.video_load_progress)
    ProgressBar mVideoProgressBar;
    @BindView(R.id.video_title)
    TextView mVideoTitleView;
    @BindView(R.id.related_vedio_recycler_view)
    RecyclerView mRelatedVideoRecyclerView;
    /**
     * Runs the blocking search call off the main thread, one request at a time; created in
     * initState and shut down in onDestroy.
     */
    private ExecutorService executor;

    private YouTubeVideoEntity videoEntity;
    /**
     * When false, the search asks only for embeddable videos and the mapper receives true as its
     * second argument.
     */
    private boolean youtubeInstalled;
    private LinearLayoutManager layoutManager;
    private List<YouTubeVideoEntity> relatedVideos;
    /**
     * Request parameters reused across searches: keys put here stay in place for later requests
     * unless overwritten.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private VedioNewsDetailRecyclerAdapter relatedAdapter;
    /**
     * Written on the worker thread and read by the handler after message 1.
     */
    private YouTubeVedioBean relatedVideoBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_news_detai_for_web_view;
    }

    @Override
    protected void onDestroy() {
        // The worker ends with the screen, so leaving it leaves no thread behind.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without the entity there is nothing to play, so the screen finishes before any views or
        // threads are set up.
        videoEntity = getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
        if (videoEntity == null) {
            finish();
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        youtubeInstalled = AppUtils.isAppInstalled(this, "com.google.android.youtube");

        if (!TextUtils.isEmpty(videoEntity.getTitle())) {
            mVideoTitleView.setText(videoEntity.getTitle());
        }

        // Created empty before the adapter; entries are added later by appendRelatedVideos.
        relatedVideos = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        setupWebView();

        relatedAdapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);

        relatedAdapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter.VideoItemClickListener() {

            @Override
            public void onItemClick(int position, final YouTubeVideoEntity video) {
                if (video != null) {
                    // Before the first page has finished, the WebView is set up again with a
                    // client that plays the tapped video when the page finishes. After that, the
                    // video is swapped in directly through loadVideoById.
                    if(!pageLoaded){
                        WebViewUtils.setWebView(mVideoLayout);
                        mVideoProgressBar.setVisibility(View.VISIBLE);
                        mVideoLayout.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                pageLoaded = true;
                                mVideoProgressBar.setVisibility(View.GONE);
                                mVideoLayout.loadUrl("javascript:loadVideoById('"+video.getVideoId()+"','1','small')");
                            }
                        });
                    }else{
                        mVideoProgressBar.setVisibility(View.GONE);
                        mVideoLayout.loadUrl("javascript:loadVideoById('"+video.getVideoId()+"','1','small')");
                    }
                    mVideoTitleView.setText(video.getTitle());
                }
            }
        });

        mRelatedVideoRecyclerView.setLayoutManager(layoutManager);
        mRelatedVideoRecyclerView.setAdapter(relatedAdapter);

        initQueryParams();
        // The first search has no page token and relates to the opened video.
        loadRelatedVideos(null, videoEntity.getVideoId());
    }

    /** 设置webview, 加载进度条 */
    private void setupWebView() {
        // onPageFinished sets pageLoaded, which makes later item taps call loadVideoById directly;
        // the null check stops the callback if the view field has been cleared.
        WebViewUtils.setWebView(mVideoLayout);
        mVideoProgressBar.setVisibility(View.VISIBLE);
        mVideoLayout.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if(mVideoLayout == null){
                    return;
                }
                mVideoProgressBar.setVisibility(View.GONE);
                mVideoLayout.loadUrl("javascript:loadVideoById('"+videoEntity.getVideoId()+"','1','small')");
            }
        });
    }

    /**
     * Called on the main thread by mHandler; the adapter is set again before notifyDataSetChanged
     * redraws the list.
     */
    public void appendRelatedVideos(List<YouTubeVideoEntity> entities) {
        relatedVideos.addAll(entities);
        mRelatedVideoRecyclerView.setAdapter(relatedAdapter);
        relatedAdapter.notifyDataSetChanged();
    }

    private void loadRelatedVideos(String nextPageToken, String videoId) {
        // Empty or null arguments leave any earlier values of these keys in place.
        if (!TextUtils.isEmpty(nextPageToken)) {
            queryParams.put("pageToken", nextPageToken);
        }
        if (!TextUtils.isEmpty(videoId)) {
            queryParams.put("relatedToVideoId", videoId);
        }

        // The request runs synchronously on the worker through execute(). Only a non-null body is
        // passed to the main thread; an IOException is just printed, which leaves the list
        // unchanged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Call<YouTubeVedioBean> searchListCall = ApiClient.getInstance().getYouTubeService()
                            .searchVideos(queryParams);
                    Response<YouTubeVedioBean> response = searchListCall.execute();
                    relatedVideoBean = response.body();

                    if (relatedVideoBean != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initQueryParams() {
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        // maxResults caps each search page at 25 videos; relevanceLanguage is the device's
        // language code, for example "en".
        queryParams.put("fields", VideoNewsDetailActivity.FIELDS_QUERY);
        queryParams.put("maxResults", "25");
        queryParams.put("part", "id,snippet");
        queryParams.put("type", "video");
        queryParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        if (!youtubeInstalled) {
            queryParams.put("videoEmbeddable", "true");
        }
    }
    /**
     * Shared by both page-finished clients and the item click listener, which all run on the main
     * thread.
     */
    boolean pageLoaded = false;
    /**
     * Created by the field initializer on the thread that constructs the activity, the main
     * thread, so handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // youtubeInstalled == false passes true when the app is missing; the third
                    // argument is an empty string.
                    appendRelatedVideos(MediaEntityMapper.toYouTubeEntitiesFromBean(relatedVideoBean, youtubeInstalled == false, ""));
                    break;
            }
        }
    };
}
