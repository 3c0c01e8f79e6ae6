/*
 * Hosts a tabbed pager of video-news pages, one VideoNewsFragment per fixed category string.
 * initState binds the views, logs a display event and runs the launch intent through the
 * notification check. It then fills the category list before building the pager, because
 * initViewPager reads categories to create both the fragments and the tab titles. The close view
 * logs an event and finishes the activity.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;
import app.ui.TabLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsActivity extends BaseActivity implements ActivityCallback {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private VideoNewsAdapter pagerAdapter;
    private List<String> categories;
    private List<VideoNewsFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.video_news_activity_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);

        AnalyticsTracker.getInstance(this).logEvent("\u65b0\u95fb\u754c\u9762", "\u663e\u793a");

        // Sending the launch intent through onNewIntent makes the same notification check run on
        // first launch and for intents delivered later to an existing instance.
        onNewIntent(getIntent());

        // Must run before initViewPager, which iterates categories; swapping the two calls would
        // read a null list.
        initCategories();

        initViewPager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(null == intent)
            return;

        if(intent.hasExtra("Notification")){
            // Removing the extra stops the notification event from being logged again if the same
            // intent is handled a second time.
            intent.removeExtra("Notification");

            AnalyticsTracker.getInstance(this).logEvent("\u65b0\u95fb\u754c\u9762", "\u70b9\u51fb\u901a\u77e5\u8fdb\u6765\u7684\u754c\u9762");
        }
    }

    /**
     * The order here is the tab order, and each string is both the category given to its fragment
     * and the tab title.
     */
    private void initCategories() {
        categories = new ArrayList<>();
        categories.add("recommend");
        categories.add("sex");
        categories.add("mv");
        categories.add("crime");
        categories.add("sports");
        categories.add("entertainment");
        categories.add("business");
        categories.add("tech");
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            fragments.add(VideoNewsFragment.newInstance(categories.get(i)));
        }
        pagerAdapter = new VideoNewsAdapter(getSupportFragmentManager(), fragments, categories);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (8) keeps every created page alive, so switching tabs
        // does not tear down and rebuild their lists.
        mViewPager.setOffscreenPageLimit(categories.size());
        // setupWithViewPager creates the tabs from the adapter's getPageTitle, so the tabs show
        // the category strings.
        mTabLayout.setupWithViewPager(mViewPager);
        TabLayoutUtil.equalizeTabs(mTabLayout);
    }

    @OnClick({R.id.iv_close_news})
    public void onViewClicked() {
        AnalyticsTracker.getInstance(this).logEvent("\u65b0\u95fb\u754c\u9762", "\u70b9\u51fb\u4e0b\u65b9\u5173\u95ed");
        finish();
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
