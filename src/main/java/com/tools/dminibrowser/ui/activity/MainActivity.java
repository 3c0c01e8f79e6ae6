/*
 * Runs the browser's main screen, switching between a home panel (shortcut grid, weather, news,
 * search) and the current web page, and sending every way in to a URL load on the current
 * AgentWebFragment. Taps, launch intents, local broadcasts and results from child activities all
 * go through the same helpers: setShortUrl, setLoadingState, updateBottomBar and showHome. Shared
 * state, mostly from MainView, includes currentWebFragment, the parallel lists tabFragments,
 * tabBitmaps and tabTitles (index 0 is the current tab), mUrl, currentUrl, pendingLoad and
 * gestureLockFlag. Which of webFragmentContainer, centerLayout and errorContainer is visible
 * decides how the back and forward actions behave. The receiver and shortcut loader start in
 * initState, and the receiver is unregistered in onDestroy.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import com.bestgo.adsplugin.ads.AdNetwork;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.views.FloatWindowView;
import com.tools.dminibrowser.ui.views.GestureImageView;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;

import app.ui.AdManager;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.MiscUtils;
import app.ui.AnalyticsTracker;
import app.ui.ScreenshotSaver;
import app.ui.FloatWindowManager;
import app.ui.SearchUrlBuilder;
import app.ui.PopupHelper;
import app.ui.SoftKeyBoardListener;
import app.ui.TextToast;
import app.ui.AppTracker;

import java.util.ArrayList;

/**
 * Acts as the shortcut cursor's loader callbacks, the one click and focus listener for the toolbar
 * views, the item listener for the shortcut grid, and the gesture listener for the news icon at
 * the bottom of the home panel.
 */
public class MainActivity extends MainView implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        View.OnFocusChangeListener,
        HomeRecommendAdapter.HomeRecommendItemClickListener,
        GestureImageView.GestureListener {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so other screens can set it without a reference to this activity. onResume reads it
     * once, plays animateTabBarIn and clears it, so each request gives exactly one animation.
     */
    public static boolean needsRefresh = false;
    // 手势锁延时启动
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // 手势锁页面
            Intent lockIntent = new Intent(MainActivity.this,
                    GestureLockSplashActivity.class).
                    putExtra("SHOWAD", DMiniBrowserApp.adsEnabled);
            // Request code 96 has its own branch in onActivityResult, which plays the bounce
            // animation when the lock splash returns. onResume posts this runnable one second
            // after resume whenever the gesture lock is enabled.
            startActivityForResult(lockIntent, 96);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    };

    /**
     * Given to FloatWindowManager.showFloatWindow by onResume and showHome. When the float window
     * reports that full screen has ended, the toolbars come back through setIsFullScreen(false),
     * unless the activity is already finishing.
     */
    private FloatWindowView.OnFullScreenExitListener floatWindowListener = new FloatWindowView.OnFullScreenExitListener() {
        @Override
        public void onExitFullScreen() {
            if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                return;
            }
            // 恢复全屏
            setIsFullScreen(false);
        }
    };

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        // startTime is kept so that onDestroy can pass it to recordBrowseDuration and work out how
        // long this screen was open.
        AppTracker.getInstance(this).onMainStart();
        startTime = System.currentTimeMillis();
        AnalyticsTracker.getInstance(this).logEvent("主页面", "显示");
        AppSettings.setFirstInto(this, false);
        // 进入全屏广告
        if ("1".equals(AdManager.getInstance(getApplicationContext())
                .getConfig("enter_full_ad", "0"))) {
            // Each ad here is turned on only by a config value of exactly "1"; the default "0", or
            // any other value, skips the ad. Whether the interstitial was ready is logged before
            // showInterstitial is called either way.
            if (AdManager.getInstance(getApplicationContext()).isInterstitialReady()) {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                        "广告", "准备成功", "进入全屏");
            } else {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                        "广告", "准备失败", "进入全屏");
            }
            AdManager.getInstance(getApplicationContext()).showInterstitial("MainActivity");
        }
        // 软键盘弹出时隐藏底部工具栏
        SoftKeyBoardListener.attach(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShown(int height) {
                // The bottom bar is hidden while the soft keyboard is up and shown again when it
                // closes. onResume and setIsFullScreen can also change the same view, so the last
                // caller wins.
                homeBottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyBoardHidden(int height) {
                homeBottomBar.setVisibility(View.VISIBLE);
            }
        });
        // The activity starts on the home panel, so the top address toolbar is hidden until
        // showHome(true) or onResume shows a web page.
        initHomeFragment();
        homeToolbar.setVisibility(View.GONE);
        // Receivers and the shortcut loader are started before the launch intent is replayed, so a
        // broadcast or loader result that arrives early finds its targets in place.
        registerReceivers();
        restartShortcutLoader();
        // Sends the launch intent through the same extras handling used for later intents. It runs
        // after initHomeFragment because the ACTION_VIEW branch reads currentWebFragment and
        // rebuilds tabFragments.
        onNewIntent(getIntent());
        // animHandler is created only here. showHome checks it for null, so calls made before this
        // line skip removing the rotate runnable.
        animHandler = new Handler();
        updateNewsPoint(this, newsPointIcon);
        loadFullScreenSeconds();
        if (AppSettings.isSwitchPreload(this)) {
            startActivity(new Intent(this, PreloadActivity.class));
        }
        updateAdDisplayCount(this);
        resetDailyBrowseTime(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The superclass runs first; every field assigned below is declared in MainView and is
        // used by the listeners and state methods of this class.
        super.initViews();
        // 翻页容器
        tabSwitchLayout = findViewById(R.id.fl_main);
        // 添加首页按钮
        addHomeButton = findViewById(R.id.iv_add_home);
        // 新闻底部
        newsBottomFrame = findViewById(R.id.fl_news_bottom);
        newsBottomIcon = findViewById(R.id.iv_news_bottom);
        newsPointIcon = findViewById(R.id.iv_news_point);
        closeTipIcon = findViewById(R.id.iv_trans_scale);
        addressEdit = findViewById(R.id.auto_top_address);
        // 刷新
        refreshBtn = findViewById(R.id.iv_refresh);
        // 停止
        cancelBtn = findViewById(R.id.iv_refresh_close);
        centerSearchText = findViewById(R.id.tv_center_search);
        // 首页推荐列表
        popularNetRecycler = findViewById(R.id.rv_popular_net);
        // 返回
        backBtn = findViewById(R.id.iv_go_back);
        // 前进
        forwardButton = findViewById(R.id.iv_forward);
        // 首页按钮
        homeBtn = findViewById(R.id.iv_home_bottom);
        // 首页按钮容器
        homeBottomContainer = findViewById(R.id.fl_home_bottom);
        // 切换标签按钮
        switchPageContainer = findViewById(R.id.fl_switch_page);
        incognitoIcon = findViewById(R.id.iv_added_point);
        pageModeIcon = findViewById(R.id.iv_switch_page);
        // 设置按钮
        ivSetting = findViewById(R.id.iv_setting);
        // 顶部工具栏
        homeToolbar = findViewById(R.id.ll_home_toolbar);
        // 底部工具栏
        homeBottomBar = findViewById(R.id.ll_home_bottom);
        webFragmentContainer = findViewById(R.id.fl_web_fragment);
        webSaveContainer = findViewById(R.id.fl_web_save);
        centerLayout = findViewById(R.id.ll_center);
        progressBar = findViewById(R.id.pb);
        homeSearchIcon = findViewById(R.id.iv_home_search);
        pageCountLabel = findViewById(R.id.tv_page_count);
        // 标签页
        incognitoCountLabel = findViewById(R.id.tv_page_count_privacy);
        // 原生广告
        homeAdContainer = findViewById(R.id.fl_home_ad);
        // 横幅广告
        bannerAdContainer = findViewById(R.id.fl_banner_ad);
        gestureLockIcon = findViewById(R.id.iv_gesture_lock);
        downloadPopIcon = findViewById(R.id.iv_download_pop);
        // 设置按钮容器
        settingContainer = findViewById(R.id.fl_setting);
        downloadPointIcon = findViewById(R.id.iv_download_point);
        bookmarkedIcon = findViewById(R.id.iv_preload);
        savingLayout = findViewById(R.id.ll_save_time);
        savingText = findViewById(R.id.tv_save_time);
        errorContainer = findViewById(R.id.fl_error);
        oopsFreshContainer = findViewById(R.id.fl_oops_fresh);
        oopsHomeContainer = findViewById(R.id.fl_oops_home);
        doneText = findViewById(R.id.tv_done);
        shadowLayout = findViewById(R.id.ll_shadow);
        weatherLayout = findViewById(R.id.ll_weather);
        temperatureText = findViewById(R.id.tv_tempe);
        cityText = findViewById(R.id.tv_city);
        weatherIcon = findViewById(R.id.iv_weather);
        videoNewsIcon = findViewById(R.id.iv_fg_click);
        // Builds the content view for the add-to-home guide popup once, after addHomeButton
        // exists, because its touch handler forwards clicks to that button.
        initAddHomeNavView();
    }

    @Override
    protected void initListeners() {
        // Every clickable toolbar view shares one onClick dispatcher keyed by view id. addressEdit
        // also gets a focus listener so its text can be restored when it loses focus.
        super.initListeners();
        addHomeButton.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        homeBottomContainer.setOnClickListener(this);
        switchPageContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        addressEdit.setOnFocusChangeListener(this);
        homeSearchIcon.setOnClickListener(this);
        centerSearchText.setOnClickListener(this);
        gestureLockIcon.setOnClickListener(this);
        oopsFreshContainer.setOnClickListener(this);
        oopsHomeContainer.setOnClickListener(this);
        doneText.setOnClickListener(this);
        weatherLayout.setOnClickListener(this);
        // The news icon reports taps and swipes through GestureImageView.GestureListener, which
        // reaches onNewsClick and onNewsSwipe.
        newsBottomIcon.setGestureListener(this);
    }

    /**
     * 注册广播接收者
     */
    private void registerReceivers() {
        // Each action added here has a matching branch in LocalReceiver.onReceive. An action
        // missing from this filter never reaches the receiver, even if it has a branch there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tools.dminibrowser.finish.main");
        intentFilter.addAction("com.tools.dminibrowser.bookmark_item_click");
        intentFilter.addAction("com.tools.dminibrowser.bookmark_new_tab");
        intentFilter.addAction("com.tools.dminibrowser.start_search");
        intentFilter.addAction("com.tools.dminibrowser.privacy_home_quick");
        intentFilter.addAction("com.tools.dminibrowser.gesture_lock_start");
        intentFilter.addAction("com.tools.dminibrowser.clear_scale");
        intentFilter.addAction("com.tools.dminibrowser.click_item");
        intentFilter.addAction("com.tools.dminibrowser.privacy_refresh_close");
        intentFilter.addAction("com.tools.dminibrowser.update_city_action");
        intentFilter.addAction("com.tools.dminibrowser.update_weather_action");
        localReceiver = new LocalReceiver();
        // Only apps signed like this one hold the permission, so no other app can send these.
        registerReceiver(localReceiver, intentFilter, "com.tools.dminibrowser.permission.BROADCAST", null);
    }

    // 重新启动标签载入器
    private void restartShortcutLoader() {
        // restartLoader throws away any earlier loader with id 1005, so the shortcut grid is
        // rebuilt from a fresh home-folder query. The result arrives in onLoadFinished and then
        // populateShortcuts.
        getSupportLoaderManager().restartLoader(1005, null, this);
    }

    @Override
    protected void initAddHomeNavView() {
        // touchLocation holds the on-screen position of addHomeButton. onResume refreshes it, and
        // this handler compares raw touch coordinates against it.
        touchLocation = new int[2];
        addHomeNavView = LayoutInflater.from(this).inflate(R.layout.add_home_nav_layout, null);
        addHomeNavView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch on the popup counts as a tap on the add-home button when it lands
                    // within 40 dp across and 45 dp down of the stored point. For example, at 3x
                    // density a touch 60 px right and 30 px below comes to about 20 dp and 10 dp.
                    // The popup is then closed and the button clicked. Returning false lets the
                    // touch carry on.
                    if ((MiscUtils.pxToDp(MainActivity.this,
                            Math.abs(event.getRawX() - touchLocation[0])) < 40 &&
                            MiscUtils.pxToDp(MainActivity.this,
                                    Math.abs(event.getRawY() - touchLocation[1])) < 45)) {
                        if (navPopup != null) {
                            if (navPopup.isShowing()) {
                                navPopup.dismiss();
                            }
                            navPopup = null;
                        }
                        addHomeButton.performClick();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the first matching extra in this chain is handled. Each extra is removed after it
        // is read, so running the same intent again, as initState does with getIntent, does not
        // repeat the action.
        if (intent != null && intent.hasExtra("Splash")) {
            final String openPage = intent.getStringExtra("Splash");
            intent.removeExtra("Splash");
            loadGestureGuideUrl(openPage, this);
        } else if (intent != null && intent.hasExtra("NOTIFICATION_FOUR")) {
            final String openUrl = intent.getStringExtra("NOTIFICATION_FOUR");
            intent.removeExtra("NOTIFICATION_FOUR");
            // The notification URL is opened one second later on a new main-thread Handler.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onNotificationClick(MainActivity.this, openUrl);
                }
            }, 1000);
        } else if (intent != null && intent.hasExtra("ButtonId")) {
            final String openUrl = intent.getStringExtra("ButtonId");
            intent.removeExtra("ButtonId");
            // Unlike the branch above, this one ignores an empty URL.
            if (!TextUtils.isEmpty(openUrl)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onNotificationClick(MainActivity.this, openUrl);
                    }
                }, 1000);
            }
        } else if (intent != null && intent.hasExtra("CityName")) {
            // Stores the city with a leading "+", the same format the update_city_action broadcast
            // writes. The delayed click on weatherLayout then runs the ll_weather case of onClick,
            // which is loadWeatherSearch.
            cityPrefix = "+" + intent.getStringExtra("CityName");
            intent.removeExtra("CityName");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    weatherLayout.performClick();
                    AnalyticsTracker.getInstance(MainActivity.this).logEvent("主页面", "点击通知栏推送天气进入");
                }
            }, 500);
        }

        // Checked separately from the extras chain, so a VIEW intent is handled even when one of
        // the extras above was also present.
        if (intent.getAction() != null && intent.getAction()
                .equals(Intent.ACTION_VIEW) && intent.getDataString() != null) {
            AnalyticsTracker.getInstance(this).logEvent("主页面", "外部点击进入的网址");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The load is posted 500 ms later, while the UI below is reset at once. If the
                    // fragment or its web view is not ready, the exception is logged and the
                    // address bar shows a URL that never loads.
                    try {
                        currentWebFragment.getAgentWeb().getLoader()
                                .loadUrl(intent.getDataString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "null current fragment: ------------>");
                    }
                }
            }, 500);
            setShortUrl(intent.getDataString());
            resetFragmentFlags();
            setLoadingState(true);
            updateBottomBar(this);
            addressEdit.setText(intent.getDataString());
            // Every other tab is dropped and only the current fragment is kept, while all
            // screenshots are cleared. That leaves one fragment and zero bitmaps, which is the
            // "one bitmap short" case that updateScreenshots fills by adding a new screenshot.
            tabFragments.clear();
            tabFragments.add(currentWebFragment);
            tabBitmaps.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the home panel is visible, the news entry takes the place of the home button at
        // the bottom.
        if (centerLayout.getVisibility() == View.VISIBLE) {
            homeBottomContainer.setVisibility(View.INVISIBLE);
            newsBottomFrame.setVisibility(View.VISIBLE);
        }
        // "--" is the placeholder temperature. While it is still shown, the location service is
        // started so weather data can arrive later through the update broadcasts.
        if (temperatureText.getText() != null && temperatureText.getText().equals("--")) {
            // 开启位置服务
            startService(new Intent(this, LatLongitudeService.class));
        }
        try {
            if (touchLocation != null) {
                // Refreshed on every resume because the button's on-screen position can change,
                // and the nav popup's touch test depends on it.
                addHomeButton.getLocationOnScreen(touchLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("1".equals(AdManager.getInstance(getApplicationContext())
                .getConfig("native_home_ad", "0"))) {
            showAd(homeAdContainer, NativeAdType.NATIVE_HOME, false, "MainActivity");
        }
        if ("1".equals(AdManager.getInstance(getApplicationContext())
                .getConfig("banner_ad", "0"))) {
            showAd(bannerAdContainer, NativeAdType.NATIVE_BANNER, false, "MainActivity");
            // The banner is loaded whenever it is enabled, but it is visible only while a web page
            // is shown, not on the home panel.
            if (webFragmentContainer.getVisibility() != View.VISIBLE) {
                bannerAdContainer.setVisibility(View.GONE);
            } else {
                bannerAdContainer.setVisibility(View.VISIBLE);
            }
        } else {
            bannerAdContainer.setVisibility(View.GONE);
        }
        // Both the normal and the incognito counters show the same tab count.
        pageCountLabel.setText("" + tabFragments.size());
        incognitoCountLabel.setText("" + tabFragments.size());
        // The incognito look is used when either privacy flag is set: general privacy mode, or
        // privacy after a gesture unlock.
        if (!AppSettings.isPrivacyOpen(this) &&
                !AppSettings.isPrivacyForLockOpen(this)) {
            setIncognitoModeDisplay(false, this);
        } else {
            setIncognitoModeDisplay(true, this);
        }
        // In full-screen mode the window flag is set and the float window appears only over a
        // visible page, because it is the only way back out of full screen. Otherwise the float
        // window is hidden and the bars are shown again.
        if (AppSettings.isFullScreen(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                // 显示浮窗
                FloatWindowManager.showFloatWindow(getApplicationContext(), floatWindowListener);
            }
            // 设置全屏模式
            setIsFullScreen(true);
        } else {
            // 隐藏浮窗
            FloatWindowManager.hideFloatWindow(getApplicationContext());
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                homeToolbar.setVisibility(View.VISIBLE);
            }
            homeBottomBar.setVisibility(View.VISIBLE);
        }
        // 是否显示手势锁
        if (AppSettings.isShowGestureLock(this) && mRunnable != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (needsRefresh) {
            animateTabBarIn();
            needsRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        // The float window is shown only while the activity is resumed. onResume shows it again
        // when full screen is on and a page is visible.
        super.onPause();
        // 隐藏浮窗
        FloatWindowManager.hideFloatWindow(getApplicationContext());
    }

    @Override
    protected void initData() {
        super.initData();
        recommendList = new ArrayList<>();
        // The shortcut grid has four columns. The adapter starts with no data, and
        // populateShortcuts fills it once the home-folder loader finishes.
        popularNetRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // 数据适配器
        recommendAdapter = new HomeRecommendAdapter(this, null);
        recommendAdapter.setOnHomeRecommendItemClickListener(this);
        popularNetRecycler.setAdapter(recommendAdapter);
    }

    /**
     * Encodes the current web view's history: 0 means neither direction, 1 back only, 2 forward
     * only, 3 both. goBack and goForward branch on these codes. If there is no fragment or
     * AgentWeb, the answer is 0.
     */
    public int getNavState() {
        if (currentWebFragment == null || currentWebFragment.getAgentWeb() == null) {
            return 0;
        }
        WebView webView = currentWebFragment.getAgentWeb().getWebCreator().get();
        if (webView.canGoBack() && webView.canGoForward()) {
            return 3;// 可以前进和后退
        } else if (webView.canGoBack()) {
            return 1;// 可以后退
        } else if (webView.canGoForward()) {
            return 2;// 可以前进
        }
        return 0;// 均不可以前进和后退
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断输入法是否打开
        if (getCurrentFocus() != null) {
            // While any view has focus, a touch that reaches the activity hides the keyboard and
            // returns that result instead of the default handling.
            return hideKeyboard(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onNewsClick() {
        AnalyticsTracker.getInstance(this).logEvent("首页新闻", "点击进入新闻");
        // 隐藏红点
        newsPointIcon.setVisibility(View.GONE);
        startActivity(new Intent(this, VideoNewsActivity.class));
        overridePendingTransition(R.anim.in_from_bottom, 0);
    }

    @Override
    public void onNewsSwipe() {
        AnalyticsTracker.getInstance(this).logEvent("首页新闻", "滑动进入新闻");
        // 隐藏红点
        newsPointIcon.setVisibility(View.GONE);
        startActivity(new Intent(this, VideoNewsActivity.class));
        overridePendingTransition(R.anim.in_from_bottom, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gesture_lock:
                AnalyticsTracker.getInstance(this).logEvent("首页顶部隐私锁", "点击");
                // 隐私手势锁
                Intent intent = new Intent(this, GestureLockActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_done:
                AnalyticsTracker.getInstance(this).logEvent("首页编辑模式", "点击done");
                exitEditMode();
                break;
            case R.id.iv_add_home:
                AnalyticsTracker.getInstance(this).logEvent("添加首页导航栏", "点击");
                // 标记点击过添加到首页导航栏
                AppSettings.setAlreadyClickAddHomeNav(this, true);
                addCurrentToHome();
                break;
            case R.id.auto_top_address:
                AnalyticsTracker.getInstance(this).logEvent("首页顶部搜索", "点击");
                // The search screen opens only when the current web view has a URL, and it
                // receives that URL as "Top_Url". Its result comes back with result code 87 and a
                // "Query" extra.
                if (currentWebFragment == null ||
                        currentWebFragment.getAgentWeb() == null ||
                        currentWebFragment.getAgentWeb().getWebCreator() == null ||
                        currentWebFragment.getAgentWeb().getWebCreator().get() == null ||
                        currentWebFragment.getAgentWeb().getWebCreator().get().getUrl() == null) {
                    break;
                }
                AnalyticsTracker.getInstance(this).logEvent("首页顶部搜索", "点击");
                startActivityForResult(new Intent(this, HomeSearchActivity.class).
                        putExtra("Top_Url",
                                currentWebFragment.getAgentWeb().getWebCreator().get().getUrl()), 87);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_refresh:
                AnalyticsTracker.getInstance(this).logEvent("首页顶部刷新", "点击");
                // Refresh and stop share one button. After toggling, the bookmark indicator is
                // reset because the page state has changed.
                toggleRefreshStop();
                resetBookmarkIcon();
                break;
            case R.id.iv_go_back:
                // The back button refreshes the nav button states before moving. goForward
                // refreshes them inside itself.
                updateNavButtons(this);
                goBack();
                break;
            case R.id.iv_forward:
                goForward();
                break;
            case R.id.iv_refresh_close:
                AnalyticsTracker.getInstance(this).logEvent("首页底部叉号", "点击");
                currentWebFragment.getAgentWeb().getLoader().stopLoading();
                resetBookmarkIcon();
                break;
            case R.id.fl_home_bottom:
                AnalyticsTracker.getInstance(this).logEvent("首页底部home键", "点击");
                // The load is stopped at once, and the home panel appears 200 ms later through
                // showHome(false).
                setLoadingState(false);
                if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
                    currentWebFragment.getAgentWeb().getLoader().stopLoading();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHome(false);
                    }
                }, 200);
                break;
            case R.id.fl_switch_page:
                AnalyticsTracker.getInstance(this).logEvent("首页底部切换标签键", "点击");
                // Titles are rebuilt and the current tab's screenshot refreshed before
                // updateScreenshots opens the tab manager, so the manager sees lists that match.
                buildTabTitles();
                updateScreenshots();
                break;
            case R.id.fl_setting:
                AnalyticsTracker.getInstance(this).logEvent("首页底部设置键", "点击");
                downloadPointIcon.setVisibility(View.GONE);
                Intent settingIntent = new Intent(this, DialogSettingActivity.class);
                // URL and title are sent only when a fragment exists. "IsEnableAddBook" is true
                // only while a page is shown. Result code 85 from this dialog is handled in
                // onActivityResult.
                if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
                    settingIntent.putExtra("WebUrl",
                            currentWebFragment.getAgentWeb().getWebCreator().get().getUrl());
                    settingIntent.putExtra("WebTitle",
                            currentWebFragment.getAgentWeb().getWebCreator().get().getTitle());
                }
                settingIntent.putExtra("IsEnableAddBook", webFragmentContainer.getVisibility() == View.VISIBLE);
                startActivityForResult(settingIntent, 85);
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_center_search:
                AnalyticsTracker.getInstance(this).logEvent("首页中部搜索", "点击");
                // The interstitial shows at most once per lifetime of this activity, because the
                // flag is cleared here and set back to true only in onDestroy.
                if (DMiniBrowserApp.adsEnabled) {
                    if (AdManager.getInstance(getApplicationContext()).isInterstitialReady()) {
                        AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                                "广告", "准备成功", "中部全屏");
                    } else {
                        AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                                "广告", "准备失败", "中部全屏");
                    }
                    AdManager.getInstance(this).showInterstitial("MainActivity");
                    DMiniBrowserApp.adsEnabled = false;
                }
                startActivityForResult(new Intent(this, HomeSearchActivity.class), 87);
                overridePendingTransition(0, 0);
                break;
            case R.id.fl_oops_fresh:
                AnalyticsTracker.getInstance(this).logEvent("首页oops刷新", "点击");
                reloadPage();
                break;
            case R.id.fl_oops_home:
                AnalyticsTracker.getInstance(this).logEvent("首页oops主页", "点击");
                showHome(false);
                break;
            case R.id.ll_weather:
                // 天气
                AnalyticsTracker.getInstance(this).logEvent("首页天气", "点击进入搜索");
                loadWeatherSearch(this);
                break;
            default:
                break;
        }
    }

    public void openWeatherAd() {
        startActivity(new Intent(this, WeatherAdActivity.class));
    }

    // 退出编辑模式
    private void exitEditMode() {
        // Undoes onItemLongClick: the adapter leaves edit mode, the shadow is hidden, and the
        // center search becomes clickable again. The back-key branch in onKeyDown does the same
        // steps.
        if (recommendAdapter != null && recommendAdapter.isEditMode()) {
            recommendAdapter.setEditMode(false);
            shadowLayout.setVisibility(View.GONE);
            centerSearchText.setClickable(true);
        }
    }

    // 重新加载网页
    private void reloadPage() {
        // Any exception, such as a missing fragment or web view, is caught and printed. The steps
        // after the failing call are then skipped.
        try {
            currentWebFragment.getAgentWeb().getLoader().reload();
            resetBookmarkIcon();
            updateBottomBar(this);
            setLoadingState(true);
            errorContainer.setVisibility(View.GONE);
            addressEdit.setText(currentWebFragment.getAgentWeb()
                    .getWebCreator().get().getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showErrorPage() {
        // Shows the error page in place of the web page and the home panel. goBack and onKeyDown
        // read errorContainer's visibility to decide where back should go.
        webSaveContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
        webFragmentContainer.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
    }

    // 前进
    private void goForward() {
        // Forward runs the web view's own history when it can and a page is visible. On the home
        // panel it goes back to the hidden page, through showHome(true), if the fragment still has
        // a URL. With code 1 (back only) the second branch is skipped, so forward does nothing on
        // the home panel.
        updateNavButtons(this);
        AgentWebFragment.skipFullScreen = false;
        if ((getNavState() == 2 || getNavState() == 3)
                && webFragmentContainer.getVisibility() == View.VISIBLE) {
            currentWebFragment.getAgentWeb().getWebCreator().get().goForward();
        } else if (getNavState() == 2 || getNavState() == 0 ||
                getNavState() == 3) {
            if (webFragmentContainer.getVisibility() == View.GONE && currentWebFragment != null &&
                    currentWebFragment.getAgentWeb() != null &&
                    currentWebFragment.getAgentWeb().getWebCreator()
                            .get().getUrl() != null) {
                showHome(true);
                addressEdit.setText(currentWebFragment.getAgentWeb()
                        .getWebCreator().get().getUrl());
            }
        }
    }

    // 后退
    private void goBack() {
        // Back has three cases. With back history and a page or error visible, it goes back in
        // history; if the error page is up, the web container is hidden first. Without back
        // history, it stops loading and returns to the home panel, reopening the gesture lock
        // first when gestureLockFlag is set. When the home panel is already showing, it only stops
        // any load and clears the address.
        AgentWebFragment.skipFullScreen = false;
        if ((getNavState() == 1 || getNavState() == 3)
                && (webFragmentContainer.getVisibility() == View.VISIBLE ||
                errorContainer.getVisibility() == View.VISIBLE)) {
            // 可以后退
            if (errorContainer.getVisibility() == View.VISIBLE) {
                // Example: the error page is up with state 1. The web container is hidden, goBack
                // runs, and a later showHome or page callback decides what to show next.
                webFragmentContainer.setVisibility(View.GONE);
            }
            currentWebFragment.getAgentWeb().getWebCreator().get().goBack();
        } else if (getNavState() != 1 &&
                (webFragmentContainer.getVisibility() == View.VISIBLE ||
                        centerLayout.getVisibility() == View.INVISIBLE ||
                        errorContainer.getVisibility() == View.VISIBLE)) {
            // 不可以后退 并且Fragment和首页修改成当前状态
            AgentWebFragment.skipFullScreen = true;
            if (currentWebFragment != null &&
                    currentWebFragment.getAgentWeb() != null) {
                currentWebFragment.getAgentWeb().getLoader().stopLoading();
            }
            setLoadingState(false);
            addressEdit.setText("");
            if (gestureLockFlag) {
                openGestureLock();
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHome(false);
                        }
                    }, 500);
                }
            } else {
                showHome(false);
            }
        } else if (getNavState() != 1) {
            if (centerLayout.getVisibility() == View.VISIBLE) {
                // 不可以后退 并且要修复首页已经显示的不正常状态
                if (currentWebFragment != null &&
                        currentWebFragment.getAgentWeb() != null) {
                    AgentWebFragment.autoFullScreenEnabled = false;
                    currentWebFragment.getAgentWeb().getLoader().stopLoading();
                }
                setLoadingState(false);
                addressEdit.setText("");
            }
        }
    }

    /**
     * Clears gestureLockFlag, which the gesture_lock_start broadcast sets, so the lock reopens
     * once per visit to a locked URL, not on every back press.
     */
    private void openGestureLock() {
        startActivity(new Intent(this, GestureLockActivity.class).
                putExtra("ReInto", "reInto"));
        overridePendingTransition(0, 0);
        gestureLockFlag = false;
    }

    /**
     * tabBitmaps is kept parallel to tabFragments, with index 0 as the current tab. With equal,
     * non-empty lists, bitmap 0 is replaced; if bitmaps are one short, a new one is put at index
     * 0. Example: 3 tabs and 3 bitmaps replace bitmap 0; 3 tabs and 2 bitmaps become 3 and 3. A
     * tab whose saved URL is "home" gets the home picture. If the web view capture fails, a
     * capture of the activity is used. The tab manager opens in every case.
     */
    private void updateScreenshots() {
        if ((MiscUtils.captureActivityScreen(this) != null ||
                MiscUtils.captureWebViewScreen(currentWebFragment) != null) &&
                tabFragments.size() == tabBitmaps.size() && tabFragments.size() > 0) {
            // 刷新当前页截屏
            tabBitmaps.remove(0);
            if (MiscUtils.captureWebViewScreen(currentWebFragment) != null) {
                if (currentWebFragment != null && !TextUtils.isEmpty(currentWebFragment.getSavedUrl())
                        && currentWebFragment.getSavedUrl().equals("home")) {
                    tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                            R.mipmap.home_pic));
                } else {
                    tabBitmaps.add(0, MiscUtils.captureWebViewScreen(currentWebFragment));
                }
            } else {
                AnalyticsTracker.getInstance(this).logEvent("截屏0", "失败");
                tabBitmaps.add(0, MiscUtils.captureActivityScreen(this));
            }
        } else if ((MiscUtils.captureActivityScreen(this) != null ||
                MiscUtils.captureWebViewScreen(currentWebFragment) != null) &&
                tabFragments.size() == tabBitmaps.size() + 1) {
            if (MiscUtils.captureWebViewScreen(currentWebFragment) != null) {
                // 添加当前页截屏
                if (currentWebFragment != null && !TextUtils.isEmpty(currentWebFragment.getSavedUrl())
                        && currentWebFragment.getSavedUrl().equals("home")) {
                    tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                            R.mipmap.home_pic));
                } else {
                    tabBitmaps.add(0, MiscUtils.captureWebViewScreen(currentWebFragment));
                }
            } else {
                AnalyticsTracker.getInstance(this).logEvent("截屏1", "失败");
                tabBitmaps.add(0, MiscUtils.captureActivityScreen(this));
            }
        }
        openTabManager(this);
    }

    // 更新到首页导航栏图标
    public void updateHomeNavIcon(String url) {
        // Because && binds tighter than ||, each URL prefix pairs with its own name in
        // getHomeFourNav. The icon turns purple for a built-in site still listed there, or for a
        // URL already in the home folder, and white for a URL that could still be added. An empty
        // URL leaves the icon unchanged.
        if (url.contains("https://m.facebook.com") &&
                AppSettings.getHomeFourNav(this).contains("Facebook") ||
                url.contains("https://m.youtube.com") &&
                        AppSettings.getHomeFourNav(this).contains("Youtube") ||
                url.contains("https://www.amazon.com") &&
                        AppSettings.getHomeFourNav(this).contains("Amazon") ||
                url.contains("mail.google.com") &&
                        AppSettings.getHomeFourNav(this).contains("Gmail")) {
            addHomeButton.setImageDrawable(getResources().getDrawable(R.mipmap.home_navi_purple));
        } else if (!TextUtils.isEmpty(url) && !BookmarkUtils
                .isInHomeFolder(getContentResolver(), url)) {
            addHomeButton.setImageDrawable(getResources().getDrawable(R.mipmap.home_navi_white));
        } else if (!TextUtils.isEmpty(url)) {
            addHomeButton.setImageDrawable(getResources().getDrawable(R.mipmap.home_navi_purple));
        }
    }

    /**
     * Returns true only in the case that updateHomeNavIcon paints white: a non-empty URL that is
     * not one of the listed built-in sites and not already in the home folder. Any exception gives
     * false.
     */
    private boolean isAddableUrl(String url) {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(url) && url.contains("https://m.facebook.com") &&
                    AppSettings.getHomeFourNav(this).contains("Facebook") ||
                    !TextUtils.isEmpty(url) && url.contains("https://m.youtube.com") &&
                            AppSettings.getHomeFourNav(this).contains("Youtube") ||
                    !TextUtils.isEmpty(url) && url.contains("https://www.amazon.com") &&
                            AppSettings.getHomeFourNav(this).contains("Amazon") ||
                    !TextUtils.isEmpty(url) && url.contains("https://mail.google.com")
                            && AppSettings.getHomeFourNav(this).contains("Gmail")) {
                flag = false;
            } else if (!TextUtils.isEmpty(url) && !BookmarkUtils
                    .isInHomeFolder(getContentResolver(), url)) {
                flag = true;
            } else if (!TextUtils.isEmpty(url)) {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Adds the current page to the home folder only if it is neither a listed built-in site nor
     * already there, then turns the icon purple and plays the tip animation. Otherwise a "do not
     * add again" toast is shown. Without a web view nothing happens.
     */
    private void addCurrentToHome() {
        WebView webView = null;
        if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
            try {
                webView = currentWebFragment.getAgentWeb().getWebCreator().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            if (webView.getUrl() != null &&
                    AppSettings.getHomeFourNav(this) != null &&
                    (webView.getUrl().contains("https://m.facebook.com") &&
                            AppSettings.getHomeFourNav(this).contains("Facebook") ||
                            webView.getUrl().contains("https://m.youtube.com") &&
                                    AppSettings.getHomeFourNav(this).contains("Youtube") ||
                            webView.getUrl().contains("https://www.amazon.com") &&
                                    AppSettings.getHomeFourNav(this).contains("Amazon") ||
                            webView.getUrl().contains("https://mail.google.com") &&
                                    AppSettings.getHomeFourNav(this).contains("Gmail"))) {
                TextToast.showLong(this, R.string.do_not_add_again);
            } else if (!TextUtils.isEmpty(webView.getUrl()) && !BookmarkUtils
                    .isInHomeFolder(getContentResolver(), webView.getUrl())) {
                BookmarkUtils.addToHomeFolder(getContentResolver(), webView.getTitle(), webView.getUrl());
                addHomeButton
                        .setImageDrawable(getResources().getDrawable(R.mipmap.home_navi_purple));
                AnalyticsTracker.getInstance(this).logEvent("添加首页导航网址", webView.getUrl());
                animateTipSwap();
            } else {
                TextToast.showLong(this, R.string.do_not_add_again);
            }
        }
    }

    // 播放下载飞入动画
    public void playNavAnimation() {
        // The first AlphaAnimation goes from 1 to 1, so it only holds the pop icon still for one
        // second. Its end starts the set, which shrinks the icon to nothing around its center
        // while moving it down by 0.8 of its own height. The set's 500 ms duration applies to both
        // of its parts.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0.8f);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The download dot preference is set when the shrink starts, and the visible dot
                // appears when it ends, taking the place of the pop icon.
                AppSettings.setShowDownloadPoint(MainActivity.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                downloadPopIcon.setVisibility(View.GONE);
                downloadPointIcon.setVisibility(View.VISIBLE);
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                downloadPopIcon.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        downloadPopIcon.setVisibility(View.VISIBLE);
        downloadPopIcon.startAnimation(alphaAnimation);
    }

    @Override
    public void onItemClick(int position, String name, String url) {
        // In edit mode a tap deletes the shortcut. The ",name" entry is cut from the home nav
        // string (for example "X,A,B" becomes "X,B"), the bookmark is removed, and the adapter
        // drops that position.
        if (recommendAdapter != null && recommendAdapter.isEditMode()) {
            AnalyticsTracker.getInstance(this).logEvent("首页快捷网址", "编辑模式点击删除");
            // 处理标记
            AppSettings.setHomeFourNav(this, AppSettings.
                    getHomeFourNav(this).replace("," + name, ""));
            BookmarkUtils.removeFromHomeFolder(getContentResolver(), url);
            if (recommendAdapter != null && recommendAdapter.getList() != null) {
                recommendAdapter.getList().remove(position);
                recommendAdapter.notifyDataSetChanged();
            }
        } else {
            // 浏览模式 跳转到浏览页面
            mUrl = url;
            if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
                AnalyticsTracker.getInstance(this).logEvent("首页四个网站", "点击");
                // 打开浏览页面
                pendingLoad = true;
                hideKeyboard(this);
                resetFragmentFlags();
                setShortUrl(url);
                if (AppSettings.isSetGestureLock(this) && AppSettings.getPrivacyNet(this).contains(url)) {
                    startActivityForResult(new Intent(this, GestureLockActivity.class).
                            putExtra("PRIVACY_NET", "privacy_net"), 89);
                } else {
                    AppSettings.setPrivacyForLock(this, false);
                    currentWebFragment.getAgentWeb().getLoader().loadUrl(url);
                    AgentWebFragment.loadErrorOccurred = false;
                    addressEdit.setText(url);
                    setLoadingState(true);
                    currentUrl = url;
                    updateBottomBar(this);
                }
            }
            // Positions 0 to 3 are logged under fixed labels even if no fragment was ready to load
            // the URL.
            switch (position) {
                case 0:
                    AnalyticsTracker.getInstance(this).logEvent("FaceBook", "点击");
                    break;
                case 1:
                    AnalyticsTracker.getInstance(this).logEvent("YouTube", "点击");
                    break;
                case 2:
                    AnalyticsTracker.getInstance(this).logEvent("Amazon", "点击");
                    break;
                case 3:
                    AnalyticsTracker.getInstance(this).logEvent("Gmail", "点击");
                    break;
            }
        }
    }

    @Override
    public void onItemLongClick(int position, String name, String url) {
        // Long press turns on edit mode, so the next tap deletes. The shadow covers the panel and
        // center search is disabled until exitEditMode or back.
        if (recommendAdapter != null) {
            AnalyticsTracker.getInstance(this).logEvent("首页快捷网址", "长按设置成编辑模式");
            // 设置成编辑模式
            recommendAdapter.setEditMode(true);
            shadowLayout.setVisibility(View.VISIBLE);
            centerSearchText.setClickable(false);
        }
    }

    /**
     * Reached through the trailing empty item that populateShortcuts always adds.
     */
    @Override
    public void onAddMoreClick(int position) {
        // 添加首页标签页
        startActivity(new Intent(this, AddFavoriteActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, returning true. The order of checks is: leave edit mode; let
        // the fragment handle it, where the empty branch means it was handled; leave an error page
        // to home; return from a page or pending load to home, reopening the lock if flagged;
        // otherwise handleBack. Other keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recommendAdapter != null && recommendAdapter.isEditMode()) {
                // 退出编辑模式
                recommendAdapter.setEditMode(false);
                shadowLayout.setVisibility(View.GONE);
                centerSearchText.setClickable(true);
            } else if (currentWebFragment != null && currentWebFragment.onFragmentKeyDown(keyCode, event)) {
            } else if (errorContainer.getVisibility() == View.VISIBLE && centerLayout.getVisibility() != View.VISIBLE) {
                showHome(false);
            } else if (pendingLoad || webFragmentContainer.getVisibility() == View.VISIBLE ||
                    centerLayout.getVisibility() != View.VISIBLE || errorContainer.getVisibility() == View.VISIBLE) {
                // pendingLoad counts as "a page is in progress" even before the web container is
                // visible, so back returns home, not out of the activity.
                pendingLoad = false;
                if (gestureLockFlag) {
                    openGestureLock();
                    if (mHandler != null) {
                        // 返回时回到首页
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHome(false);
                            }
                        }, 500);
                    }
                } else if (centerLayout.getVisibility() != View.VISIBLE) {
                    showHome(false);
                } else {
                    handleBack(this);
                }
                setLoadingState(false);
                if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
                    AgentWebFragment.autoFullScreenEnabled = false;
                    currentWebFragment.getAgentWeb().getLoader().stopLoading();
                }
                addressEdit.setText("");
            } else {
                // 已经是首页
                handleBack(this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are checked first and request codes last. A request-89 or request-96 result
        // whose result code equals 85, 86, 300, 87 or 88 goes to those branches instead.
        if (resultCode == 85) {
            if (data != null && data.hasExtra("ExitPro")) {
                data.removeExtra("ExitPro");
                finish();
            } else {
                // After the settings dialog adds a bookmark, the confirmation popup is shown for
                // one second. The add-to-home guide then shows only if the user never tapped that
                // button, the page URL can be added, and the home panel is hidden.
                if (this != null && !this.isFinishing()) {
                    try {
                        mPopupWindow = PopupHelper.showBookmarkAddedPopup(this, centerLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        PopupHelper.dismissPopup();
                        // 引导添加首页导航
                        if (!AppSettings.isAlreadyClickAddHomeNav(getApplicationContext()) &&
                                isAddableUrl(currentWebFragment.getAgentWeb()
                                        .getWebCreator().get().getUrl()) &&
                                centerLayout.getVisibility() != View.VISIBLE) {
                            navPopup = PopupHelper.showAnchoredPopup(MainActivity.this,
                                    addHomeButton, addHomeNavView, 0);
                        }
                    }
                }, 1000);
            }
        } else if (resultCode == 86) {
            // From the tab manager. ADD_PAGE "YES" creates a blank tab marked "home", tagged
            // "PAGE_" plus the tab count, and puts it at index 0. No bitmap is added here; the
            // next updateScreenshots adds one, since bitmaps are then one short.
            if (data.hasExtra("ADD_PAGE")) {
                String result = data.getStringExtra("ADD_PAGE");
                data.removeExtra("ADD_PAGE");
                if (result != null && result.equals("YES")) {
                    currentWebFragment = AgentWebFragment.newInstance(null);
                    if (currentWebFragment != null) {
                        currentWebFragment.setSavedUrl("home");
                    }
                    showHome(false);
                    mFragmentManager.beginTransaction().add(R.id.fl_web_fragment,
                            currentWebFragment, "PAGE_" + tabFragments
                                    .size()).commit();
                    tabFragments.add(0, currentWebFragment);
                    pageCountLabel.setText("" + tabFragments.size());
                    incognitoCountLabel.setText("" + tabFragments.size());
                    // 点击显示空白Fragment
                    showCurrentFragment();
                }
            } else if (data.hasExtra("MULTI_SEL_ITEM")) {
                // 将选中的放到index为0的位置，但是不会移除这个tab
                int result = data.getIntExtra("MULTI_SEL_ITEM", 0);
                data.removeExtra("MULTI_SEL_ITEM");
                // Moves the chosen tab to the front of all three parallel lists. Example: tabs
                // [A,B,C] with result 2 become [C,A,B], and bitmaps and titles move the same way,
                // so indexes stay matched.
                currentWebFragment = tabFragments.get(result);
                if (tabFragments.size() > result) {
                    tabFragments.remove(result);
                }
                tabFragments.add(0, currentWebFragment);
                // Bitmap
                Bitmap bitmap = tabBitmaps.get(result);
                if (tabBitmaps.size() > result) {
                    tabBitmaps.remove(result);
                }
                tabBitmaps.add(0, bitmap);
                String title = tabTitles.get(result);
                if (tabTitles.size() > result) {
                    tabTitles.remove(result);
                }
                tabTitles.add(0, title);
                // 显示当前页面
                showCurrentFragment();
                try {
                    // An empty saved URL means the tab holds a real page, shown through
                    // showHome(true) if its web view has a URL. A saved URL of "home" shows the
                    // home panel.
                    if (currentWebFragment != null && TextUtils.isEmpty(currentWebFragment.getSavedUrl())) {
                        if (currentWebFragment.getAgentWeb() != null &&
                                currentWebFragment.getAgentWeb().getWebCreator() != null &&
                                currentWebFragment.getAgentWeb().getWebCreator().get() != null &&
                                currentWebFragment.getAgentWeb().getWebCreator().get().getUrl() != null) {
                            showHome(true);
                        } else {
                            // 显示主页
                            showHome(false);
                        }
                    } else if (currentWebFragment != null && currentWebFragment.getSavedUrl().equals("home")) {
                        showHome(false);
                    }
                    addressEdit.setText(currentWebFragment.getAgentWeb()
                            .getWebCreator().get().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.hasExtra("MULTI_CLOSE_ITEM")) {
                data.removeExtra("MULTI_CLOSE_ITEM");
                // After tabs are closed, a new blank tab goes to the front with its capture, or
                // the home picture if capture fails or throws, so bitmaps stay the same length as
                // tabs.
                currentWebFragment = AgentWebFragment.newInstance(null);
                showHome(false);
                mFragmentManager.beginTransaction().add(R.id.fl_web_fragment,
                        currentWebFragment, "PAGE_" + tabFragments
                                .size()).commit();
                tabFragments.add(0, currentWebFragment);
                try {
                    if (MiscUtils.captureWebViewScreen(currentWebFragment) != null) {
                        tabBitmaps.add(0, MiscUtils.captureWebViewScreen(currentWebFragment));
                    } else {
                        tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                                R.mipmap.home_pic));
                    }
                } catch (Exception e) {
                    tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                            R.mipmap.home_pic));
                    e.printStackTrace();
                }
                pageCountLabel.setText("" + tabFragments.size());
                incognitoCountLabel.setText("" + tabFragments.size());
                // 点击显示空白Fragment
                showCurrentFragment();
            }
        } else if (resultCode == 300) {// 保存截屏
            // Saves a screenshot, trying the web view first, then the activity screen, then the
            // bundled home picture.
            if (MiscUtils.captureWebViewScreen(currentWebFragment) == null) {
                if (MiscUtils.captureActivityScreen(this) != null) {
                    ScreenshotSaver.saveBitmap(this, MiscUtils.captureActivityScreen(this));
                } else {
                    ScreenshotSaver.saveBitmap(this,
                            BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.home_pic));
                }
            } else {
                ScreenshotSaver.saveBitmap(this, MiscUtils.captureWebViewScreen(currentWebFragment));
            }
        } else if (resultCode == 87) {
            if (data.hasExtra("Query")) {
                hideKeyboard(this);
                // The raw query is kept in mUrl and checked against the privacy list. The built
                // search URL is what loads and goes into currentUrl. A "TOP" extra, sent by the
                // top address bar, skips turning on the loading state.
                if (!TextUtils.isEmpty(data.getStringExtra("Query"))
                        && currentWebFragment != null
                        && currentWebFragment.getAgentWeb() != null) {
                    AnalyticsTracker.getInstance(this).logEvent("首页中部搜索框", "搜索");
                    resetFragmentFlags();
                    mUrl = data.getStringExtra("Query");
                    setShortUrl(SearchUrlBuilder.buildSearchUrl(this, mUrl));
                    if (AppSettings.isSetGestureLock(this)
                            && AppSettings.getPrivacyNet(this).contains(mUrl)) {
                        startActivityForResult(new Intent(MainActivity.this,
                                GestureLockActivity.class).
                                putExtra("PRIVACY_NET", "privacy_net"), 89);
                    } else {
                        AppSettings.setPrivacyForLock(this, false);
                        currentWebFragment.getAgentWeb().getLoader()
                                .loadUrl(SearchUrlBuilder.buildSearchUrl(this, mUrl));
                        if (!data.hasExtra("TOP")) {
                            setLoadingState(true);
                        } else {
                            data.removeExtra("TOP");
                        }
                        currentUrl = SearchUrlBuilder
                                .buildSearchUrl(this, mUrl);
                        updateBottomBar(this);
                        pendingLoad = true;
                        setTitle(SearchUrlBuilder.buildSearchUrl(this, mUrl));
                    }
                }
            }
        } else if (resultCode == 88) {
            finish();
        } else if (requestCode == 89) {
            if (data != null && data.hasExtra("UnLock_Success")) {
                data.removeExtra("UnLock_Success");
                // After a successful unlock the privacy-for-lock flag is set to true, where normal
                // loads set it to false, so onResume shows the incognito look for this page.
                AppSettings.setPrivacyForLock(this, true);
                if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null &&
                        !TextUtils.isEmpty(mUrl)) {
                    AnalyticsTracker.getInstance(this).logEvent("首页加锁网址", mUrl);
                    currentWebFragment.getAgentWeb().getLoader().loadUrl(mUrl);
                    AgentWebFragment.loadErrorOccurred = false;
                    addressEdit.setText(mUrl);
                    setLoadingState(true);
                    currentUrl = mUrl;
                    updateBottomBar(this);
                }
            }
        } else if (requestCode == 96) {
            playBounceAnimation(this);
        }
    }

    /**
     * 设置全屏模式
     */
    public void setIsFullScreen(boolean flag) {
        // Full screen hides the top toolbar, and hides the bottom bar only while the full-screen
        // setting is on and a page is visible. Leaving full screen brings back the top toolbar
        // only over a page, and the bottom bar always.
        if (flag) {
            // 顶部搜索章隐藏
            if (homeToolbar.getVisibility() != View.GONE) {
                homeToolbar.setVisibility(View.GONE);
            }
            if (homeBottomBar.getVisibility() != View.GONE) {
                if (AppSettings.isFullScreen(this) &&
                        webFragmentContainer.getVisibility()
                                == View.VISIBLE) {
                    homeBottomBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                // 顶部搜索章显示
                if (homeToolbar.getVisibility() != View.VISIBLE) {
                    homeToolbar.setVisibility(View.VISIBLE);
                }
            }
            // 底部控制章显示
            if (homeBottomBar.getVisibility() != View.VISIBLE) {
                homeBottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showHome(boolean flag) {
        // Stops any bookmark icon animation and its pending end runnable first, so a late runnable
        // cannot show the icon again after the switch.
        bookmarkedIcon.clearAnimation();
        if (animHandler != null) {
            animHandler.removeCallbacks(rotateEndRunnable);
        }
        bookmarkedIcon.setVisibility(View.GONE);
        addHomeButton.setVisibility(View.VISIBLE);
        updateNavButtons(this);
        // true means "show the current page" and works only if the web view has a URL; otherwise,
        // like false, it falls back to resetToHome. Which container appears depends on
        // AgentWebFragment.loadErrorOccurred: the error page or the web page.
        if (flag) {
            if (AppSettings.isFullScreen(this)) {
                FloatWindowManager.showFloatWindow(getApplicationContext(), floatWindowListener);
                homeToolbar.setVisibility(View.GONE);
                homeBottomBar.setVisibility(View.GONE);
            } else {
                homeToolbar.setVisibility(View.VISIBLE);
                homeBottomBar.setVisibility(View.VISIBLE);
            }
            // 判断WebFragment对象和url是否存在
            if (currentWebFragment != null &&
                    currentWebFragment.getAgentWeb() != null &&
                    currentWebFragment.getAgentWeb().getWebCreator() != null &&
                    currentWebFragment.getAgentWeb().getWebCreator().get() != null &&
                    currentWebFragment.getAgentWeb().getWebCreator().get().getUrl() != null) {
                centerLayout.setVisibility(View.GONE);
                homeBottomContainer.setVisibility(View.VISIBLE);
                newsBottomFrame.setVisibility(View.GONE);
                if (AgentWebFragment.loadErrorOccurred) {
                    errorContainer.setVisibility(View.VISIBLE);
                    webFragmentContainer.setVisibility(View.GONE);
                } else {
                    errorContainer.setVisibility(View.GONE);
                    webFragmentContainer.setVisibility(View.VISIBLE);
                }
                webSaveContainer.setVisibility(View.VISIBLE);
                // An empty saved URL marks the tab as a real page, not "home". The tab-select
                // branch of onActivityResult and updateScreenshots rely on this.
                currentWebFragment.setSavedUrl("");
                updateTheme(this);
                // 引导添加首页导航
                if (AppSettings.isShowAddHomeNav(this) && isAddableUrl(currentWebFragment.getAgentWeb()
                        .getWebCreator().get().getUrl()) && centerLayout.getVisibility() != View.VISIBLE) {
                    // The add-to-home guide appears at most once: the setting is turned off right
                    // after the popup is shown.
                    navPopup = PopupHelper.showAnchoredPopup(this,
                            addHomeButton,
                            addHomeNavView,
                            MiscUtils.dpToPx(this, 10));
                    AppSettings.setShowAddHomeNav(this, false);
                }
                if ("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("banner_ad", "0"))) {
                    bannerAdContainer.setVisibility(View.VISIBLE);
                }
                gestureLockIcon.setVisibility(View.GONE);
                weatherLayout.setVisibility(View.GONE);
            } else {
                resetToHome(this);
            }
        } else {
            // 重置成首页
            resetToHome(this);
        }
    }

    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the address bar loses focus it shows pendingUrl if that is set and differs from the
        // page title, or the title if pendingUrl is empty. If pendingUrl equals the title, the
        // typed text stays. Nothing happens while there is no page title.
        if (!hasFocus &&
                currentWebFragment != null &&
                currentWebFragment.getAgentWeb() != null &&
                currentWebFragment.getAgentWeb().getWebCreator() != null &&
                currentWebFragment.getAgentWeb().getWebCreator().get() != null &&
                currentWebFragment.getAgentWeb().getWebCreator()
                        .get().getTitle() != null) {
            if (!TextUtils.isEmpty(pendingUrl) && !pendingUrl.equals(currentWebFragment.getAgentWeb()
                    .getWebCreator().get().getTitle())) {
                addressEdit.setText(pendingUrl);
            } else if (TextUtils.isEmpty(pendingUrl)) {
                addressEdit.setText(currentWebFragment.getAgentWeb()
                        .getWebCreator().get().getTitle());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Browse time is recorded from startTime before teardown. adsEnabled is reset so the next
        // session can show the center-search interstitial again.
        recordBrowseDuration(this, startTime);
        DMiniBrowserApp.adsEnabled = true;
        super.onDestroy();
        AppSettings.setPrivacyForLock(this, false);
        // 隐藏浮窗
        FloatWindowManager.hideFloatWindow(getApplicationContext());
        // 退出全屏广告
        if ("1".equals(AdManager.getInstance(getApplicationContext())
                .getConfig("exit_full_ad", "0"))) {
            if (AdManager.getInstance(getApplicationContext()).isInterstitialReady()) {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                        "广告", "准备成功", "退出全屏");
            } else {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam(
                        "广告", "准备失败", "退出全屏");
            }
            AdManager.getInstance(this).showInterstitialWith(AdNetwork.Admob, "MainActivity");
        }
        // Pairs with registerReceivers in initState. Open popups are dismissed, and the delayed
        // lock runnable is removed and set to null so it cannot start the lock screen after
        // destroy.
        unregisterReceiver(localReceiver);
        dismissPopups();
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            mHandler = null;
        }
        if (animHandler != null) {
            animHandler = null;
        }
    }

    private void dismissPopups() {
        // 退出关闭剩余Poplayer
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        if (navPopup != null) {
            if (navPopup.isShowing()) {
                navPopup.dismiss();
            }
            navPopup = null;
        }
    }

    /**
     * An inner class so each action can change the activity's fields and views directly. The URL
     * for bookmark actions comes from AppSettings.getCurrentClickUrl, not from an extra on the
     * intent.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.tools.dminibrowser.finish.main")) {
                finish();
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.bookmark_item_click")) {
                resetFragmentFlags();
                setShortUrl(AppSettings.getCurrentClickUrl(context));
                // A locked URL is kept in mUrl, and the lock screen is started with "book_item".
                // The start_search broadcast, received after unlocking, then loads mUrl with the
                // privacy-for-lock flag on.
                if (AppSettings.isSetGestureLock(MainActivity.this)
                        && AppSettings.getPrivacyNet(MainActivity.this).contains(AppSettings.getCurrentClickUrl(context))) {
                    mUrl = AppSettings.getCurrentClickUrl(context);
                    startActivity(new Intent(MainActivity.this,
                            GestureLockActivity.class).
                            putExtra("PRIVACY_NET", "book_item").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    AppSettings.setPrivacyForLock(context, false);
                    currentWebFragment.getAgentWeb().getLoader()
                            .loadUrl(AppSettings.getCurrentClickUrl(context));
                    addressEdit.setText(AppSettings.getCurrentClickUrl(context));
                    setLoadingState(true);
                    updateBottomBar(context);
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.bookmark_new_tab")) {
                // 新建一个标签页,并且显示出来
                currentWebFragment = AgentWebFragment.newInstance(null);
                addressEdit.setText(AppSettings.getCurrentClickUrl(context));
                resetFragmentFlags();
                setShortUrl(AppSettings.getCurrentClickUrl(context));
                mFragmentManager.beginTransaction()
                        .add(R.id.fl_web_fragment, currentWebFragment, "PAGE_" + tabFragments.size())
                        .commitNowAllowingStateLoss();
                tabFragments.add(0, currentWebFragment);
                try {
                    if (MiscUtils.captureWebViewScreen(currentWebFragment) != null) {
                        tabBitmaps.add(0, MiscUtils.captureWebViewScreen(currentWebFragment));
                    } else {
                        tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                                R.mipmap.home_pic));
                    }
                } catch (Exception e) {
                    tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(),
                            R.mipmap.home_pic));
                    e.printStackTrace();
                }
                pageCountLabel.setText("" + tabFragments.size());
                incognitoCountLabel.setText("" + tabFragments.size());
                showCurrentFragment();
                if (AppSettings.isSetGestureLock(MainActivity.this)
                        && AppSettings.getPrivacyNet(MainActivity.this).contains(AppSettings.getCurrentClickUrl(context))) {
                    mUrl = AppSettings.getCurrentClickUrl(context);
                    startActivity(new Intent(MainActivity.this,
                            GestureLockActivity.class).
                            putExtra("PRIVACY_NET", "book_item").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    AppSettings.setPrivacyForLock(context, false);
                    currentWebFragment.getAgentWeb().getLoader()
                            .loadUrl(AppSettings.getCurrentClickUrl(context));
                    showHome(true);
                    updateBottomBar(context);
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.start_search")) {
                // Loads the stored mUrl with the privacy-for-lock flag set. Nothing happens if
                // mUrl is empty or no fragment is ready.
                if (currentWebFragment != null && currentWebFragment
                        .getAgentWeb() != null && !TextUtils.isEmpty(mUrl)) {
                    AppSettings.setPrivacyForLock(context, true);
                    currentWebFragment.getAgentWeb().getLoader().loadUrl(mUrl);
                    addressEdit.setText(mUrl);
                    setLoadingState(true);
                    updateBottomBar(context);
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.privacy_home_quick")) {
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.gesture_lock_start")) {
                final String url = intent.getStringExtra("Gesture_Url");
                intent.removeExtra("Gesture_Url");

                // Fragment flags are reset even when the URL is empty. gestureLockFlag is set only
                // for a non-empty URL, so the next return to the home panel reopens the lock.
                resetFragmentFlags();
                if (!TextUtils.isEmpty(url)) {
                    setShortUrl(url);
                    currentUrl = url;
                    if (AppSettings.isSetGestureLock(MainActivity.this)
                            && AppSettings.getPrivacyNet(MainActivity.this).contains(url)) {
                        mUrl = url;
                        startActivity(new Intent(MainActivity.this,
                                GestureLockActivity.class).
                                putExtra("PRIVACY_NET", "book_item").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        AppSettings.setPrivacyForLock(context, false);
                        // 显示搜索的网页
                        currentWebFragment.getAgentWeb().getLoader()
                                .loadUrl(url);
                        addressEdit.setText(url);
                        setLoadingState(true);
                        updateBottomBar(context);
                    }
                    gestureLockFlag = true;
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.clear_scale")) {
                // 清除缩放状态
                tabSwitchLayout.clearAnimation();
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.click_item")) {
                animateTabBarShow();
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.privacy_refresh_close")) {
                try {
                    if (AppSettings.isPrivacyOpen(context) ||
                            AppSettings.isPrivacyForLockOpen(context)) {
                        // The stop button takes the primary color in privacy modes and the normal
                        // click color otherwise.
                        MiscUtils.tintImage(context, cancelBtn,
                                R.mipmap.cancel, R.color.colorPrimary);
                    } else {
                        MiscUtils.tintImage(context, cancelBtn,
                                R.mipmap.cancel, R.color.color_click_forward);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.update_city_action")) {
                if (intent.hasExtra("City") && intent.getStringExtra("City") != null) {
                    // 更新城市
                    if (cityText != null) {
                        // cityPrefix gets a leading "+" only if non-empty, while the label shows
                        // the plain city name.
                        cityPrefix = intent.getStringExtra("City");
                        if (!TextUtils.isEmpty(cityPrefix)) {
                            cityPrefix = "+" + cityPrefix;
                        }
                        cityText.setText(intent.getStringExtra("City"));
                    }
                }
            } else if (intent != null && intent.getAction().equals("com.tools.dminibrowser.update_weather_action")) {
                updateWeatherFromIntent(context, intent);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; every loader created here queries the home bookmark folder.
        return BookmarkUtils.getHomeFolderLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished query rebuilds the whole shortcut list from the cursor.
        populateShortcuts(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Reads the title, url and favicon columns from each row. iconRes stays -1 when the URL is
     * null. A null, closed or empty cursor leaves only the trailing add item. Example: two rows
     * give three items, with the "+" item last.
     */
    public void populateShortcuts(Loader<Cursor> loader, Cursor c) {
        int iconRes;
        if (c != null && !c.isClosed() && c.getCount() > 0) {
            if (recommendList != null) {
                recommendList.clear();
            }
            c.moveToFirst();
            do {
                String title = c.getString(c.getColumnIndex("title"));
                String url = c.getString(c.getColumnIndex("url"));
                byte[] favicon = c.getBlob(c.getColumnIndex("favicon"));
                iconRes = -1;
                if (url != null) {
                    iconRes = MiscUtils.getSiteIconRes(url);
                }
                recommendList.add(new GestureLockModel(title, favicon, url, iconRes));
            } while (c.moveToNext());
        } else {
            if (recommendList != null) {
                recommendList.clear();
            }
        }
        // 加号
        recommendList.add(new GestureLockModel("", ""));
        if (recommendAdapter != null) {
            recommendAdapter.setData(recommendList);
        }
    }
}
