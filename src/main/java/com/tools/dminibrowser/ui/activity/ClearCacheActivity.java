/*
 * Shows a clear-data screen with five categories (cache, history, location, cookies and account),
 * each with a check icon that mirrors a persisted AppSettings flag. initViews binds the views,
 * initListeners sends clicks to onClick, and initState fills in the history count, cache size and
 * icons. initState reads the view fields, so it relies on initViews having run before it. Tapping
 * a row flips its flag and icon, and the bottom button runs clearSelectedData, which clears each
 * flagged category and, after a fixed delay, refreshes the counts and resets all five flags.
 * ClearDialogActivity reads and toggles the same AppSettings flags.
 */
package com.tools.dminibrowser.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.CacheUtils;
import app.ui.SourcePrefs;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener,ActivityCallback {
        /**
         * The check icons show R.mipmap.selected or unselected. Within this class they are updated
         * every time a flag changes, so they always show the stored value.
         */
        private ImageView cacheCheck;
        private ImageView hisCheck;
        private TextView mTvSize;
        private TextView hisCount;
        private TextView clearDataButton;
        private ProgressBar progressBar;
        private ImageView backButton;
        private ImageView locationCheck;
        private ImageView cookiesCheck;
        private ImageView accountCheck;
        private TextView locationCount;
        private TextView cookiesCount;
        private TextView accountCount;
        /**
         * The row layouts receive the clicks, not the icons, so a tap anywhere on a row toggles
         * it.
         */
        private LinearLayout cacheLayout;
        private LinearLayout hisLayout;
        private LinearLayout locationLayout;
        private LinearLayout cookiesLayout;
        private LinearLayout accountLayout;
        public static final String TAG = ClearCacheActivity.class.getSimpleName();
        @Override
        public int getLayoutId() {
                return R.layout.activity_clear_cache_layout;
        }

        @Override
        public void initState(@Nullable Bundle savedInstanceState) {
                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理缓存页面", "显示");
                // The history count comes from a BookmarkUtils cursor. A cursor with 12 rows shows
                // "12items" with no space, while a null, empty or closed cursor shows "0items".
                Cursor his = BookmarkUtils.queryHistory(getContentResolver());
                if(his!=null&&his.getCount()>0&&!his.isClosed()) {
                        hisCount.setText(his.getCount() + "items");
                        his.close();
                }else {
                        hisCount.setText("0items");
                        // Both branches close the cursor when it is non-null, so the query does
                        // not leave it open.
                        if (his != null) {
                                his.close();
                        }
                }

                mTvSize.setText(CacheUtils.getCacheSize(this));
                // Each icon is set from its stored flag, so choices made earlier on this screen or
                // in ClearDialogActivity show up here.
                if (AppSettings.isClearHistory(ClearCacheActivity.this)) {
                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                if (AppSettings.isClearCache(ClearCacheActivity.this)) {
                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                // The last three flags use the same selected/unselected mapping, written as
                // ternaries.
                locationCheck.setImageDrawable(getResources().getDrawable(AppSettings.isClearLocation(this) ? R.mipmap.selected : R.mipmap.unselected));
                cookiesCheck.setImageDrawable(getResources().getDrawable(AppSettings.isClearCookies(this) ? R.mipmap.selected : R.mipmap.unselected));
                accountCheck.setImageDrawable(getResources().getDrawable(AppSettings.isClearAccount(this) ? R.mipmap.selected : R.mipmap.unselected));
        }

        @Override
        protected void initViews() {
                // The base class setup runs first, then every field is bound. initState and
                // onClick dereference these fields without null checks.
                super.initViews();
                cacheCheck = findViewById(R.id.iv_cache_check);
                hisCheck = findViewById(R.id.iv_his_check);
                mTvSize = findViewById(R.id.tv_cache_size);
                hisCount = findViewById(R.id.tv_his_count);
                clearDataButton = findViewById(R.id.tv_clear_data);
                progressBar = findViewById(R.id.pb);
                backButton = findViewById(R.id.iv_back);
                locationCheck = findViewById(R.id.iv_location_info);
                locationCount = findViewById(R.id.tv_location_count);
                cookiesCheck = findViewById(R.id.iv_cookies_check);
                cookiesCount = findViewById(R.id.tv_cookies_count);
                accountCheck = findViewById(R.id.iv_account_check);
                accountCount = findViewById(R.id.tv_account_count);
                cacheLayout = findViewById(R.id.ll_cache);
                hisLayout = findViewById(R.id.ll_his);
                locationLayout = findViewById(R.id.ll_location);
                cookiesLayout = findViewById(R.id.ll_cook);
                accountLayout = findViewById(R.id.ll_account);
        }

        @Override
        protected void initListeners() {
                super.initListeners();
                // Only the back button, the five row layouts and the clear button get this
                // listener, and onClick switches on their ids.
                backButton.setOnClickListener(this);
                cacheLayout.setOnClickListener(this);
                hisLayout.setOnClickListener(this);
                clearDataButton.setOnClickListener(this);
                locationLayout.setOnClickListener(this);
                cookiesLayout.setOnClickListener(this);
                accountLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // Any id not listed in the cases falls through and nothing happens.
                switch (v.getId()) {
                        case R.id.iv_back:
                                finish();
                                break;
                        case R.id.ll_cache:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击缓存框");
                                // The icon is set from the flag before the flag is flipped, so it
                                // ends up showing the new state. For example, with the flag true
                                // the icon becomes unselected and the flag is then written as
                                // !true = false. The four row cases below follow the same pattern.
                                if (AppSettings.isClearCache(ClearCacheActivity.this)) {
                                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                // The flag is read again from AppSettings rather than kept in a
                                // field, so the stored value decides the toggle.
                                AppSettings.setClearCache(ClearCacheActivity.this, !AppSettings.isClearCache(ClearCacheActivity.this));
                                break;
                        case R.id.ll_his:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击历史框");
                                if (AppSettings.isClearHistory(ClearCacheActivity.this)) {
                                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearHistory(ClearCacheActivity.this, !AppSettings.isClearHistory(ClearCacheActivity.this));
                                break;
                        case R.id.ll_location:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击位置信息框");
                                if (AppSettings.isClearLocation(ClearCacheActivity.this)) {
                                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearLocation(ClearCacheActivity.this, !AppSettings.isClearLocation(ClearCacheActivity.this));
                                break;
                        case R.id.ll_cook:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击cookies框");
                                if (AppSettings.isClearCookies(ClearCacheActivity.this)) {
                                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearCookies(ClearCacheActivity.this, !AppSettings.isClearCookies(ClearCacheActivity.this));
                                break;
                        case R.id.ll_account:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击账户信息框");
                                if (AppSettings.isClearAccount(ClearCacheActivity.this)) {
                                        accountCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        accountCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearAccount(ClearCacheActivity.this, !AppSettings.isClearAccount(ClearCacheActivity.this));
                                break;
                        // Clearing acts on the stored flags only, never on the icons.
                        case R.id.tv_clear_data:
                                AnalyticsTracker.getInstance(ClearCacheActivity.this).logEvent("清理数据界面", "点击底部清理按钮");
                                clearSelectedData();
                                break;
                }
        }

        private void clearSelectedData() {
                // Each category is checked on its own, so any mix of the five can be cleared in
                // one tap, and nothing is cleared when all flags are false.
                if (AppSettings.isClearCache(ClearCacheActivity.this)) {
                        CacheUtils.clearCache(ClearCacheActivity.this);
                }
                if (AppSettings.isClearHistory(ClearCacheActivity.this)) {
                        BookmarkUtils.clearData(getContentResolver(), true, false);
                }
                if (AppSettings.isClearCookies(ClearCacheActivity.this)) {
                        // Cookies are removed through AgentWebConfig, with null passed as the
                        // argument.
                        AgentWebConfig.removeAllCookies(null);
                }
                if (AppSettings.isClearLocation(ClearCacheActivity.this)) {
                        // The location option clears the WebView cache and also writes an empty
                        // preload-net value through AppSettings.
                        CacheUtils.clearWebViewCache(ClearCacheActivity.this);
                        AppSettings.setPreloadNet(ClearCacheActivity.this,"");
                }
                if (AppSettings.isClearAccount(ClearCacheActivity.this)){
                        // Account data is cleared from the preferences returned by
                        // AppPreferences.getSharedPreferences.
                        SourcePrefs.clearPassAbout(AppPreferences.getInstance(this).getSharedPreferences());
                }


                // The progress bar is shown only after all the clear calls have been made, and the
                // delayed task below hides it.
                progressBar.setVisibility(View.VISIBLE);
                // Refresh the counters and reset every selection once clearing has had time to finish
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                // The Handler was created on the UI thread in onClick, so this
                                // runs there 2000 ms later and may touch views. The delay is fixed
                                // and does not depend on when the clear calls finish.
                                Cursor his = BookmarkUtils.queryHistory(getContentResolver());
                                // The count text follows the same rules as in initState: N rows
                                // give "Nitems", and anything else gives "0items".
                                if(his!=null&&his.getCount()>0&&!his.isClosed()){
                                        hisCount.setText(his.getCount() + "items");
                                        his.close();
                                }else {
                                        hisCount.setText("0items");
                                }
                                mTvSize.setText(CacheUtils.getCacheSize(ClearCacheActivity.this));

                                progressBar.setVisibility(View.GONE);
                                // All five flags are reset to false after every clear, whatever
                                // was selected, so the next visit starts with nothing checked. The
                                // icons below are reset to match.
                                AppSettings.setClearHistory(ClearCacheActivity.this,false);
                                AppSettings.setClearCache(ClearCacheActivity.this,false);
                                AppSettings.setClearCookies(ClearCacheActivity.this,false);
                                AppSettings.setClearLocation(ClearCacheActivity.this,false);
                                AppSettings.setClearAccount(ClearCacheActivity.this,false);
                                cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                accountCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                        }
                }, 2000);
        }

        /**
         * Fixed at false; every activity in this group gives the same answer.
         */
        @Override
        public boolean isCallbackEnabled() {
                return false;
        }

}
