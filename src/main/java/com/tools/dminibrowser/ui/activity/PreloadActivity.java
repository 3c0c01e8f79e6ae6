/*
 * Preloads the user's shortcut sites in a hidden window, so their pages load before the user opens
 * them. onCreate shrinks the window to one pixel and starts loader 99 for the home bookmark
 * folder. onCursorLoaded rebuilds sites from the enabled default shortcuts plus each cursor row,
 * then destroys the loader. loadSites starts an AgentWeb page for each URL not yet recorded in the
 * AppSettings preload string. mWebViewClient appends each finished URL to that string and destroys
 * its WebView, so later runs skip that URL.
 */
package com.tools.dminibrowser.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.library.AgentWeb;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import app.ui.ActivityCallback;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载
 */
public class PreloadActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, ActivityCallback {
    private List<GestureLockModel> sites;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance(PreloadActivity.this).logEvent("预加载界面", "显示");

        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A 1x1 window in the top-left corner keeps the activity practically invisible while its
        // WebViews still load.
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        setContentView(R.layout.activity_preload_layout);

        contentLayout = findViewById(R.id.ll_fragment);

        // Created before the loader starts and never set to null afterwards, so the null checks in
        // the later methods always find a list.
        sites = new ArrayList<>();
        startSiteLoader();
    }

    /**
     * 启动书签加载器
     */
    private void startSiteLoader() {
        // restartLoader drops any earlier loader with id 99, so the results come from a fresh
        // query. onCursorLoaded destroys the same id.
        getSupportLoaderManager().restartLoader(99, null, this);
    }

    private void loadSites() {
        for (int i = 0; i < sites.size(); i++) {
            if (!TextUtils.isEmpty(sites.get(i).getUrl())) {
                // contains is a substring test on the comma-joined preload string, so a URL counts
                // as done if it appears anywhere in it.
                if (!AppSettings.getPreloadNet(this).contains((sites.get(i).getUrl()))) {
                    preloadUrl(sites.get(i).getUrl());
                }
            }
        }
    }

    private void preloadUrl(String url) {
        // Each call builds a new AgentWeb whose WebView is added to contentLayout. onPageFinished
        // later destroys that WebView.
        AgentWeb.with(this)
                .setAgentWebParent(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready().go(url);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return BookmarkUtils.getHomeFolderLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Both branches add the defaults first, so an empty or missing cursor still preloads the
        // enabled shortcuts. The do-while is reached only when getCount() is above zero, so
        // moveToFirst lands on a row.
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            if (sites != null) {
                sites.clear();
            }

            addDefaultSites();
            cursor.moveToFirst();

            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                GestureLockModel site = new GestureLockModel(title, url);
                sites.add(site);

            } while (cursor.moveToNext());

        } else {
            if (sites != null) {
                sites.clear();
            }
            addDefaultSites();
        }

        loadSites();
        // Loading runs once: destroying loader 99 stops any further callbacks when the bookmark
        // data changes.
        getSupportLoaderManager().destroyLoader(99);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * 添加默认的快捷网页
     */
    private void addDefaultSites() {
        if (sites != null) {
            // The home navigation setting is read as a string and tested by substring for each of
            // the four names, and each name maps to a fixed URL.
            if (AppSettings.getHomeFourNav(this).contains("Facebook")) {
                GestureLockModel site_facebook = new GestureLockModel("Facebook",
                        "https://m.facebook.com");
                sites.add(site_facebook);
            }
            if (AppSettings.getHomeFourNav(this).contains("Youtube")) {
                GestureLockModel site_youtube = new GestureLockModel("Youtube",
                        "https://m.youtube.com");
                sites.add(site_youtube);
            }
            if (AppSettings.getHomeFourNav(this).contains("Amazon")) {
                GestureLockModel site_amazon = new GestureLockModel("Amazon",
                        "https://www.amazon.com");
                sites.add(site_amazon);
            }
            if (AppSettings.getHomeFourNav(this).contains("Gmail")) {
                GestureLockModel site_gmail = new GestureLockModel("Gmail",
                        "https://mail.google.com");
                sites.add(site_gmail);
            }
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Records each URL once by appending a comma and the URL to the stored list. The
            // analytics event is logged only for that first record.
            if (!AppSettings.getPreloadNet(PreloadActivity.this).contains(url)) {
                AppSettings.setPreloadNet(PreloadActivity.this, AppSettings.getPreloadNet(PreloadActivity.this) + "," + url);
                AnalyticsTracker.getInstance(PreloadActivity.this).logEvent("预加载的网址", url);
            }
            view.destroy();
        }
    };

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
