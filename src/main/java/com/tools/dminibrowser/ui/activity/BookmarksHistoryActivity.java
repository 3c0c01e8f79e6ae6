/*
 * Shows bookmarks and history as two pages of a ViewPager, switched by swiping or by tapping the
 * two tab labels. The indicator follows the page, and the privacy prompt and lock entry follow the
 * same rules as the download page. initViews binds the views and builds the pager, and
 * initListeners then attaches the click handlers.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.fragment.BookmarksFragment;
import com.tools.dminibrowser.ui.fragment.HistoryFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import app.ui.ActivityCallback;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 *  收藏历史页面
 */

public class BookmarksHistoryActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {


    public static final String TAG = BookmarksHistoryActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView bookmarksTab;
    private TextView historyTab;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView noThanksText;
    private TextView protectText;
    private BookHistoryPagerAdapter pagerAdapter;
    /**
     * Page order matters: index 0 is bookmarks and 1 is history, which the tab clicks rely on.
     */
    private List<Fragment> fragments;
    private LinearLayout passwordLayout;
    private FrameLayout lockPopLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_history_layout;
    }


    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "显示");

        //判断是否是第一次进入
        if (AppSettings.isBookHisPrivacyFirst(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        AppSettings.setBookHisPrivacyFirst(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否已经设置过密码
        if (AppSettings.isBookHisPrivacyHaveLock(this)) {
            lockPopLayout.setVisibility(View.GONE);
        } else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_book_back);
        bookmarksTab = findViewById(R.id.tv_bookmarks);
        historyTab = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_book_his);
        indicatorLayout = findViewById(R.id.ll_indicator);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksText = findViewById(R.id.tv_no_thanks);
        protectText = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        // Called after viewPager and indicatorLayout are found, since it needs both.
        initViewPager();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        bookmarksTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        noThanksText.setOnClickListener(this);
        protectText.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    /**
     * {@link com.tools.dminibrowser.ui.fragment.BookmarksFragment}
     * {@link com.tools.dminibrowser.ui.fragment.HistoryFragment}
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new BookmarksFragment());
        fragments.add(new HistoryFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // The indicator is driven by page-change events, so tab clicks and swipes update it the
        // same way.
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_lock_pop:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击lock");
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_book_back:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击返回");
                finish();
                break;
            case R.id.tv_bookmarks:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击书签");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击历史");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_no_thanks:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击protect");
                passwordLayout.setVisibility(View.GONE);
                // The extra tells GestureLockActivity which page's lock is being set, unlike the
                // download page's DOWNLOAD_PRIVACY extra.
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("BOOK_HISTORY_PRIVACY", "book_history_privacy"));
                break;
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
