/*
 * Plays a video passed in the intent inside a fragment and lists related videos under it.
 * initState reads the entity and closes the screen if it is absent. It then fills the shared
 * request map, and loadRelatedVideos runs a search on a single-thread executor. The background
 * task stores the response in a field and posts a message, and the handler maps that response and
 * appends it to the list. Tapping a list item switches the fragment's video and the title; back
 * first leaves fullscreen, and destroy shuts the executor down.
 */
package com.tools.dminibrowser.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.fragment.VideoFragment;

import app.ui.ApiClient;
import app.ui.MediaEntityMapper;
import app.ui.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoNewsDetailActivity extends BaseActivity {

    /**
     * 设置请求字段，只获取需要的字段
     */
    public static String FIELDS_QUERY = "items(id/kind,id/videoId,snippet/title,snippet/description," +
            "snippet/publishedAt,snippet/thumbnails),nextPageToken";

    @BindView(R.id.video_layout)
    FrameLayout mVideoLayout;
    @BindView(R.id.video_title)
    TextView mVideoTitleView;
    @BindView(R.id.related_vedio_recycler_view)
    RecyclerView mRelatedVideoRecyclerView;
    private FragmentManager mFragmentManager;
    private YouTubeVideoEntity videoEntity;
    private VideoFragment videoFragment;
    private LinearLayoutManager layoutManager;
    private VedioNewsDetailRecyclerAdapter relatedAdapter;
    private List<YouTubeVideoEntity> relatedVideos;
    /**
     * Set once in initState from the package check; its negation is passed to the mapper, and when
     * it is false the search asks for embeddable videos only.
     */
    private boolean youtubeInstalled;

    /**
     * Last search result, written on the executor thread and read by the handler once the message
     * arrives; each load overwrites it.
     */
    private YouTubeVedioBean relatedResponse;

    /**
     * Shared across loads: buildRequestParams fills the fixed keys and loadRelatedVideos adds
     * pageToken and relatedToVideoId, which nothing removes, so they carry over to later requests.
     */
    private Map<String, String> requestParams = new HashMap<>();

    private static final int MSG_LOAD_RELATED_VIDEOS = 0x01;
    /**
     * Created with the activity on the main thread, so list and adapter changes run there rather
     * than on the executor thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_RELATED_VIDEOS:
                    // Reads relatedResponse when the message is handled, so it maps whichever
                    // response was stored last.
                    addRelatedVideos(MediaEntityMapper
                            .toYouTubeEntitiesFromBean(relatedResponse, !youtubeInstalled, ""));
                    break;
            }
        }
    };
    private ExecutorService executor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_news_detail;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        // Binding must come first because the title and recycler views are used below.
        ButterKnife.bind(this);
        videoEntity = getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
        // Without an entity there is no video id to play or search by.
        if (videoEntity == null) {
            finish();
            return;
        }
        // Checked before buildRequestParams, which reads this flag to decide on videoEmbeddable.
        youtubeInstalled = AppUtils.isAppInstalled(this, "com.google.android.youtube");
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (!TextUtils.isEmpty(videoEntity.getTitle())) {
            mVideoTitleView.setText(videoEntity.getTitle());
        }
        relatedVideos = new ArrayList<>();
        mFragmentManager = getSupportFragmentManager();
        layoutManager = new LinearLayoutManager(this);
        // Placed after the null check because the fragment is built from videoEntity's video id.
        initVideoFragment();
        // The adapter gets the same list instance that addRelatedVideos appends to, so
        // notifyDataSetChanged sees the new items.
        relatedAdapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);
        relatedAdapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(int position, YouTubeVideoEntity entity) {
                // Reuses the existing fragment instead of opening a new screen, and keeps the
                // title in step with the playing video.
                if (videoFragment != null && entity != null) {
                    videoFragment.changeVideo(entity.getVideoId());
                    mVideoTitleView.setText(entity.getTitle());
                }
            }
        });
        mRelatedVideoRecyclerView.setLayoutManager(layoutManager);
        mRelatedVideoRecyclerView.setAdapter(relatedAdapter);
        // Must run before the first load, because loadRelatedVideos only adds keys to the map.
        buildRequestParams();
        // A null page token skips the pageToken key, so this asks for the first page of videos
        // related to the current one.
        loadRelatedVideos(null, videoEntity.getVideoId());
    }

    private void initVideoFragment() {
        videoFragment = VideoFragment.newInstance(videoEntity.getVideoId());
        // replace swaps out any fragment already in the container; the tag is the entity id as
        // text.
        mFragmentManager.beginTransaction()
                .replace(R.id.video_layout, videoFragment, videoEntity.getId() + "")
                .commit();
    }

    /**
     * Appends rather than replaces, so pages accumulate; it touches views and is reached through
     * the handler on the main thread.
     */
    public void addRelatedVideos(List<YouTubeVideoEntity> additionalVideos) {
        relatedVideos.addAll(additionalVideos);
        mRelatedVideoRecyclerView.setAdapter(relatedAdapter);
        relatedAdapter.notifyDataSetChanged();
    }

    private void loadRelatedVideos(String pageToken, String relatedToVideoId) {
        // A null or empty argument leaves any earlier value for that key in place.
        if (!TextUtils.isEmpty(pageToken)) {
            requestParams.put("pageToken", pageToken);
        }
        if (!TextUtils.isEmpty(relatedToVideoId)) {
            requestParams.put("relatedToVideoId", relatedToVideoId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks this executor thread; body() is null for an unsuccessful
                    // response, and then no message is sent and the list stays as it is.
                    relatedResponse = ApiClient.getInstance().getYouTubeService()
                            .searchVideos(requestParams).execute().body();
                    if (relatedResponse != null) {
                        mHandler.sendEmptyMessage(MSG_LOAD_RELATED_VIDEOS);
                    }
                } catch (IOException e) {
                    // Network failures are only printed, and the list is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each request asks for up to 25 video results; for a device language of "en",
     * relevanceLanguage becomes "en".
     */
    private void buildRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("fields", FIELDS_QUERY);
        requestParams.put("maxResults", "25");
        requestParams.put("part", "id,snippet");
        requestParams.put("type", "video");
        requestParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        if (!youtubeInstalled) {
            requestParams.put("videoEmbeddable", "true");
        }
    }

    @Override
    public void onBackPressed() {
        // isFullScreen is static on VideoFragment, so the check does not go through this
        // activity's fragment instance.
        if (VideoFragment.isFullScreen()) {
            videoFragment.exitFullscreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a search already running finish but accepts no new tasks.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }
}
