/*
 * Download manager screen with two pages in a ViewPager: an AgentWeb download list and a file
 * list, switched by tab labels and tracked by an indicator. A prompt offering to protect downloads
 * with a gesture lock opens automatically only on the first visit, based on a stored flag that is
 * cleared right after reading. While no download lock is set, a lock badge shown in onResume can
 * reopen the prompt. Accepting the prompt opens GestureLockActivity with the DOWNLOAD_PRIVACY
 * extra. The screen also stores the AgentWeb external cache path in a static field.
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

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.fragment.AgentDownloadFragment;
import com.tools.dminibrowser.ui.fragment.FileFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import app.ui.AnalyticsTracker;
import app.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = DownloadFileActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView downloadTab;
    private TextView historyTab;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private LinearLayout indicatorLayout;//ViewPager指示器
    private BookHistoryPagerAdapter pagerAdapter;
    private LinearLayout passwordLayout;
    private TextView noThanksText;
    private TextView protectText;
    private FrameLayout lockPopLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_file_layout;
    }

    /**
     * Static, so it outlives this instance. It stays null until an initState lookup succeeds and
     * keeps its old value if a later lookup throws.
     */
    public static String externalCachePath;

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "显示");
        // passwordLayout must already be bound here. The prompt is shown only while the
        // first-visit flag is set, and the next line clears that flag unconditionally, so later
        // visits start with the prompt hidden.
        if (AppSettings.isDownloadPrivacyFirst(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        AppSettings.setDownloadPrivacyFirst(this, false);

        try {
            // Any exception is only printed, so the screen still opens when the cache path cannot
            // be obtained.
            externalCachePath = AgentWebConfig.getExternalCachePath(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so after a lock is set in GestureLockActivity the badge
        // disappears on return.
        if (AppSettings.isDownloadPrivacyHaveLock(this)) {
            lockPopLayout.setVisibility(View.GONE);
        } else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivBack = findViewById(R.id.iv_book_back);
        downloadTab = findViewById(R.id.tv_download);
        historyTab = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_down_file);
        indicatorLayout = findViewById(R.id.ll_indicator);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksText = findViewById(R.id.tv_no_thanks);
        protectText = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        // The pager is built during view binding, so it exists before initListeners and initState
        // run.
        initViewPager();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ivBack.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        noThanksText.setOnClickListener(this);
        protectText.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // List order fixes the page indexes used by the tab clicks: 0 is the download list and 1
        // is the file list.
        fragments.add(new AgentDownloadFragment());
        fragments.add(new FileFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_lock_pop:
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击lock");
                // Reopens the protection prompt without changing any setting. Lock state and the
                // first-visit flag are left as they are.
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_book_back:
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击返回");
                finish();
                break;
            case R.id.tv_history://历史页
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击历史");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_download://下载页
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击书签");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_no_thanks:
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击no_thanks");
                // Dismisses the prompt only. No lock is set, so the badge stays and can reopen it.
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsTracker.getInstance(this).logEvent("下载管理页面", "点击protect");
                passwordLayout.setVisibility(View.GONE);
                // The prompt is hidden before the lock screen opens. The extra marks the request
                // as setting up download protection rather than unlocking.
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;
            default:
        }
    }
}
