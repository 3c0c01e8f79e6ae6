/*
 * Abstract base for the main browser screen: it holds the screen's views and switches between a
 * home layout (centerLayout, news frame, weather) and a page layout (web container, toolbar, page
 * bottom bar). Loaders such as onNotificationClick, loadGestureGuideUrl and loadWeatherSearch send
 * a URL to currentWebFragment's loader, then call setLoadingState and updateBottomBar to show the
 * page layout; resetToHome switches back. Button tints follow privacy flags from AppSettings: some
 * methods check both isPrivacyOpen and isPrivacyForLockOpen, others only isPrivacyOpen. The static
 * tabFragments, tabBitmaps, tabTitles and mFragmentManager are shared by every instance, and
 * initHomeFragment seeds the first tab and sets the manager that showCurrentFragment uses. It also
 * keeps open counts and browse-time totals in AppSettings and logs analytics events when
 * thresholds are reached.
 */
package com.tools.dminibrowser.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.views.GestureImageView;
import com.tools.dminibrowser.ui.views.HorizontalProgressBarWithNumber;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;

import app.ui.AdManager;
import app.ui.AppSettings;
import app.ui.Rotate3dAnimation;
import app.ui.MiscUtils;
import app.ui.DefaultBrowserHelper;
import app.ui.AnalyticsTracker;
import app.ui.SearchUrlBuilder;
import app.ui.ScreenUtils;
import app.ui.TextToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MainView extends BaseActivity {

    /**
     * Seconds value that loadFullScreenSeconds reads from remote config; it stays 3 when parsing
     * fails.
     */
    public static int fullScreenSeconds = 3;
    // Data holders
    public static List<AgentWebFragment> tabFragments = new ArrayList<>();
    /**
     * Screenshot for each tab, kept at the same index as its fragment in tabFragments;
     * initHomeFragment puts both at index 0. Both lists are static, so every instance shares them.
     */
    public static List<Bitmap> tabBitmaps = new ArrayList<>();
    public static String shortUrl = "";
    MainActivity.LocalReceiver localReceiver;
    /**
     * Set by the first back press in the double-press exit path and cleared by a Timer 2000 ms
     * later. A second press while it is true leaves the activity.
     */
    private static Boolean backPressedOnce = false;
    /**
     * Static. initHomeFragment assigns it, and showCurrentFragment commits its show/hide
     * transactions through it.
     */
    public static FragmentManager mFragmentManager;

    // UI elements
    EditText addressEdit;
    FrameLayout newsBottomFrame, homeBottomContainer, webFragmentContainer, oopsFreshContainer, webSaveContainer, bannerAdContainer, errorContainer, oopsHomeContainer;
    LinearLayout weatherLayout, homeBottomBar, tabSwitchLayout, homeToolbar, savingLayout, centerLayout, shadowLayout;
    RecyclerView popularNetRecycler;
    HomeRecommendAdapter recommendAdapter;
    HorizontalProgressBarWithNumber progressBar;
    ImageView homeSearchIcon, gestureLockIcon, ivSetting, backBtn, homeBtn, incognitoIcon, closeTipIcon, pageModeIcon,
            downloadPointIcon, refreshBtn, forwardButton, addHomeButton, bookmarkedIcon, cancelBtn;
    protected ImageView videoNewsIcon;
    FrameLayout switchPageContainer, settingContainer, homeAdContainer;
    ImageView newsPointIcon, downloadPopIcon;
    View addHomeNavView;
    TextView pageCountLabel, incognitoCountLabel, centerSearchText, savingText, cityText, doneText, temperatureText;

    /**
     * One title per tab that has a live AgentWeb. buildTabTitles rebuilds it and openTabManager
     * passes it to MultiTabActivity.
     */
    public static List<String> tabTitles;
    /**
     * Set to true by onNotificationClick, loadGestureGuideUrl and loadWeatherSearch after they
     * start a load.
     */
    protected boolean pendingLoad = false;

    // Popups
    PopupWindow mPopupWindow, navPopup;

    // Weather data
    ImageView weatherIcon;
    /**
     * cityPrefix is appended as-is to the weather search query in loadWeatherSearch.
     */
    String cityPrefix = "", pendingUrl;

    boolean gestureLockFlag = false;

    /**
     * Mirrors the refresh button: true while the button shows the close icon. Both
     * toggleRefreshStop and setRefreshState change it.
     */
    boolean loading = false;
    /**
     * The tab shown to the user. Every loader and tint method reads its AgentWeb and WebView.
     */
    AgentWebFragment currentWebFragment;

    List<GestureLockModel> recommendList;
    Handler mHandler = new Handler();
    /**
     * The current bookmark rotation. startBookmarkRotation replaces it on each call, and
     * rotateEndRunnable replays it.
     */
    Rotate3dAnimation rotateAnimation;
    Handler animHandler;
    /**
     * URL from the last onNotificationClick. It is stored even when the load waits on the gesture
     * lock screen.
     */
    String mUrl;
    GestureImageView newsBottomIcon;
    /**
     * Pivot of the bookmark rotation, computed in startBookmarkRotation.
     */
    float centerX, centerY;
    /**
     * Restarts the bookmark rotation. It is posted on animHandler 1000 ms after each turn ends,
     * which makes the rotation repeat until resetBookmarkIcon removes it.
     */
    Runnable rotateEndRunnable = () -> {
        if (rotateAnimation != null) {
            bookmarkedIcon.startAnimation(rotateAnimation);
        }
    };

    /**
     * Saved-URL marker for a tab showing the home screen; buildTabTitles titles every such tab
     * "Home".
     */
    private static final String HOME_KEY = "home";

    /**
     * Back handling has three branches. If the first-time default-browser prompt has not been
     * shown and this app is not the default browser, the prompt opens once and the stored flag
     * stops it from repeating. If instead do-not-ask is set, leaving needs two presses within 2000
     * ms. Otherwise ClearDialogActivity opens for request code 88.
     */
    protected void handleBack(Activity mActivity) {
        // isFirst stays true until setFirstSetDefault(true) is stored in the first branch below.
        boolean isFirst = !AppSettings.isFirstSetDefault(mActivity);

        // 检查是否已设置默认浏览器
        if (isFirst && (TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(mActivity)) ||
                (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(mActivity)) &&
                        !DefaultBrowserHelper.getDefaultBrowserPackage(mActivity).equals(getPackageName())))) {
            // The condition reduces to: no default browser is set, or the default browser's
            // package is not this app's package.
            mActivity.startActivity(new Intent(mActivity, SetDefaultBrowserDialogActivity.class));
            AppSettings.setFirstSetDefault(this, true);
        } else if (AppSettings.isDoNotAskMeAgain(this)) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                TextToast.showShort(this, R.string.press_again_exit);
                // A new Timer is created for each first press. After 2000 ms it sets the flag back
                // to false, so a press after that counts as a first press again.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                // Second press: opens PrivacyClearActivity for request code 88 and finishes this
                // activity right away.
                startActivityForResult(new Intent(mActivity, PrivacyClearActivity.class), 88);
                finish();
            }
        } else {
            // The extra tells ClearDialogActivity which activity opened it.
            startActivityForResult(new Intent(mActivity, ClearDialogActivity.class)
                    .putExtra("mActivityTag", "MainActivity"), 88);
        }
    }

    /**
     * 重置 Fragment 的标志位
     */
    protected void resetFragmentFlags() {
        // These are the same three static AgentWebFragment values that the URL loaders set before
        // loading; loadWeatherSearch reuses this method for them.
        AgentWebFragment.clearHistoryPending = true;
        AgentWebFragment.autoFullScreenEnabled = true;
        AgentWebFragment.skipFullScreen = false;
    }
    /**
     * 更新小红点的显示和统计事件
     */
    protected void updateNewsPoint(Activity activity, ImageView redDot) {
        // 检查是否已经过了12小时
        if (System.currentTimeMillis() - AppSettings.getNewsRedPoint(activity) >= 12 * 60 * 60 * 1000) {
            // 12小时后，显示小红点
            AnalyticsTracker.getInstance(activity).logEvent("小红点", "显示");
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in int. When the stored time is at
            // least that old, the dot shows and a show event is logged; otherwise the dot is
            // hidden and a hide event is logged.
            redDot.setVisibility(View.VISIBLE);
        } else {
            // 12小时内，隐藏小红点
            AnalyticsTracker.getInstance(activity).logEvent("小红点", "隐藏");
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * 加载手势动画引导的 URL
     *
     * @param gestureGuideUrl 手势动画引导的 URL
     */
    protected void loadGestureGuideUrl(String gestureGuideUrl, Activity activity) {
        // Needs a non-empty URL and the whole chain of fragment, AgentWeb and loader; if anything
        // is missing, nothing happens, not even the title update.
        if (!TextUtils.isEmpty(gestureGuideUrl) && currentWebFragment != null && currentWebFragment.getAgentWeb() != null && currentWebFragment.getAgentWeb().getLoader() != null) {

            // clearHistoryPending is raised only when the page layout is hidden, that is, while
            // the home screen is showing.
            if (webFragmentContainer.getVisibility() != View.VISIBLE) {
                AgentWebFragment.clearHistoryPending = true;
            }
            AnalyticsTracker.getInstance(this).logEvent("手势页面引导动画", "网址加载");
            AgentWebFragment.autoFullScreenEnabled = true;
            AgentWebFragment.skipFullScreen = false;
            // The raw text passes through SearchUrlBuilder.buildSearchUrl, and that result feeds
            // shortUrl, the loader and the address bar.
            setShortUrl(SearchUrlBuilder.buildSearchUrl(this, gestureGuideUrl));
            currentWebFragment.getAgentWeb().getLoader().loadUrl(SearchUrlBuilder.buildSearchUrl(this, gestureGuideUrl));
            // 更新 UI 状态
            setLoadingState(true);
            // updateBottomBar switches to the page layout and decides the bookmark icon from
            // currentUrl, which this method leaves unchanged.
            updateBottomBar(activity);
            pendingLoad = true;
            setTitle(SearchUrlBuilder.buildSearchUrl(this, gestureGuideUrl));
        }
    }

    public void setShortUrl(String shortUrl) {
        MainView.shortUrl = shortUrl;
        try {
            if (MainView.shortUrl.contains("https://")) {
                MainView.shortUrl = MainView.shortUrl.replace("https://", "");
            }
            if (MainView.shortUrl.contains("http://")) {
                MainView.shortUrl = MainView.shortUrl.replace("http://", "");
            }
            if (MainView.shortUrl.contains("www.")) {
                MainView.shortUrl = MainView.shortUrl.replace("www.", "");
            }
            // Strings of five or fewer characters are kept whole.
            if (MainView.shortUrl.length() > 5) {
                MainView.shortUrl = MainView.shortUrl.substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建首页 Fragment 并初始化标签页列表
     */
    protected void initHomeFragment() {
        // Stored in the static field so that showCurrentFragment can use it later.
        mFragmentManager = getSupportFragmentManager();
        // The new tab is tagged with HOME_KEY, so buildTabTitles titles it "Home".
        currentWebFragment = AgentWebFragment.newInstance(null);
        if (currentWebFragment != null) {
            currentWebFragment.setSavedUrl(HOME_KEY);
        }
        // commitNow attaches the fragment at once under tag PAGE_0, so the screenshot and
        // showCurrentFragment below already find it in the manager.
        mFragmentManager.beginTransaction().add(R.id.fl_web_fragment, currentWebFragment, "PAGE_0").commitNow();
        // Clearing both static lists drops tabs left by an earlier instance. The new tab becomes
        // the only entry, so both counters show 1.
        tabFragments.clear();
        tabBitmaps.clear();
        tabFragments.add(0, currentWebFragment);
        try {
            // Falls back to the home_pic resource when the capture returns null or throws, so
            // tabBitmaps always gains an entry at index 0 to match tabFragments.
            if (MiscUtils.captureWebViewScreen(currentWebFragment) != null) {
                tabBitmaps.add(0, MiscUtils.captureWebViewScreen(currentWebFragment));
            } else {
                tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            }
        } catch (Exception e) {
            tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            e.printStackTrace();
        }
        showCurrentFragment();
        pageCountLabel.setText("" + tabFragments.size());
        incognitoCountLabel.setText("" + tabFragments.size());
    }

    /**
     * 加载通知栏点击传入的 URL
     */
    protected void onNotificationClick(Activity activity, String mUrl) {
        // Same guard chain as loadGestureGuideUrl: an empty URL or a missing loader does nothing.
        if (!TextUtils.isEmpty(mUrl) && currentWebFragment != null && currentWebFragment.getAgentWeb() != null && currentWebFragment.getAgentWeb().getLoader() != null) {
            if (webFragmentContainer.getVisibility() != View.VISIBLE) {
                AgentWebFragment.clearHistoryPending = true;
            }
            // Two events are logged: a generic one and one that carries the URL itself.
            AnalyticsTracker.getInstance(this).logEvent("通知栏点击", "网址加载");
            AnalyticsTracker.getInstance(this).logEvent("通知栏点击具体Url", mUrl);
            AgentWebFragment.autoFullScreenEnabled = true;
            AgentWebFragment.skipFullScreen = false;
            setShortUrl(mUrl);
            this.mUrl = mUrl;
            // With a gesture lock set and the URL in the privacy list, the page is not loaded
            // here; GestureLockActivity opens instead, for request code 89.
            if (AppSettings.isSetGestureLock(this) && AppSettings.getPrivacyNet(this).contains(mUrl)) {
                // 受保护的网址需先通过手势锁验证
                activity.startActivityForResult(new Intent(activity, GestureLockActivity.class)
                        .putExtra("PRIVACY_NET", "privacy_net"), 89);
            } else {
                // Clears the lock-based privacy flag before loading an unprotected URL.
                AppSettings.setPrivacyForLock(this, false);
                currentWebFragment.getAgentWeb().getLoader().loadUrl(mUrl);
                setLoadingState(true);
                // currentUrl is set before updateBottomBar, which reads it to choose between the
                // bookmark icon and the add-home button.
                currentUrl = mUrl;
                updateBottomBar(activity);
            }
            // These two steps run on both branches, so the address bar shows the URL even while
            // the lock screen is up.
            pendingLoad = true;
            setTitle(mUrl);
        }
    }

    int[] touchLocation;


    // Weather search helper
    protected void loadWeatherSearch(MainActivity activity) {
        // cityPrefix is appended with no separator.
        String weatherUrl = "https://www.google.com/search?q=weather" + cityPrefix;
        // The load steps need the AgentWeb. The layout switch, title and ad prefetch below run
        // even without it.
        if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null) {
            resetFragmentFlags();
            AgentWebFragment.pendingMenuAction = true;
            setShortUrl(weatherUrl);
            currentWebFragment.getAgentWeb().getLoader().loadUrl(weatherUrl);
            setLoadingState(true);
        }

        updateBottomBar(activity);
        pendingLoad = true;
        // The address bar text puts a '+' before cityPrefix, unlike weatherUrl.
        setTitle("https://www.google.com/search?q=weather+" + cityPrefix);

        // Prefetches the weather native ad only while the weather ad has not been shown and no ad
        // is already loaded.
        if (!AppSettings.isWeatherAdShow(this) && !AdManager.getInstance(getApplicationContext()).isAdLoaded(NativeAdType.NATIVE_WEATHER)) {
            AdManager.getInstance(getApplicationContext()).loadAd(NativeAdType.NATIVE_WEATHER);
        }
    }

    /**
     * Empty or null text leaves the address bar unchanged. A String argument picks this overload
     * over Activity.setTitle(CharSequence), so calls with a String edit addressEdit, not the
     * window title.
     */
    public void setTitle(String url) {
        if (!TextUtils.isEmpty(url)) {
            addressEdit.setText(url);
        }
    }

    /**
     * Shrinks tabSwitchLayout over 200 ms toward a pivot at 5% of its width and 77% of its height.
     * When the animation ends, MultiTabActivity opens for request code 86 with tabTitles. The
     * extra is cast to ArrayList, which holds when buildTabTitles has built tabTitles.
     */
    protected void openTabManager(final Activity mActivity) {
        // 设置缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1, ScreenUtils.getWidthRatio(this),  // 宽度缩放比
                1, ScreenUtils.getHeightRatio(this, 215),  // 高度缩放比
                Animation.RELATIVE_TO_SELF, 0.05f,  // 相对自身的缩放中心点
                Animation.RELATIVE_TO_SELF, 0.77f
        );
        scaleAnimation.setDuration(200);
        // Fill-after keeps the layout drawn at its shrunken size while the new activity fades in,
        // until another animation is started on tabSwitchLayout.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // 动画监听器
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后启动新的 Activity
                Intent multiTabIntent = new Intent(mActivity, MultiTabActivity.class);
                multiTabIntent.putStringArrayListExtra("PAGE_TITLE", (ArrayList<String>) tabTitles);
                mActivity.startActivityForResult(multiTabIntent, 86);
                // 应用切换动画
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 启动动画
        tabSwitchLayout.startAnimation(scaleAnimation);
    }


    /**
     * Grows tabSwitchLayout from 40% to full size over 250 ms around a pivot at 5% width and 80%
     * height. Without fill-after, the view draws normally once the animation ends.
     */
    protected void animateTabBarShow() {
        // 创建缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.4f, 1, 0.4f, 1,  // 宽度和高度的缩放比例
                Animation.RELATIVE_TO_SELF, 0.05f,  // 相对自身的缩放中心点
                Animation.RELATIVE_TO_SELF, 0.8f
        );

        // 设置动画属性
        scaleAnimation.setDuration(250);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // 启动动画
        tabSwitchLayout.startAnimation(scaleAnimation);
    }

    /**
     * Flips between stop and reload. While loading, it switches to the refresh icon and stops the
     * page; otherwise it switches to the close icon and reloads. The loader is only called on the
     * page layout, so on the home screen only the icon and the flag change.
     */
    protected void toggleRefreshStop() {
        if (loading) {
            loading = false;
            refreshBtn.setImageDrawable(getResources().getDrawable(R.mipmap.ic_refresh));
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                currentWebFragment.getAgentWeb().getLoader().stopLoading();
            }
        } else {
            loading = true;
            refreshBtn.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                currentWebFragment.getAgentWeb().getLoader().reload();
            }
        }
    }

    /**
     * Stops the bookmark rotation loop. clearAnimation ends the running turn and removeCallbacks
     * drops a restart already posted on animHandler; both are needed to stop the cycle. The icon
     * becomes INVISIBLE, the add-home button shows again, and the saving banner is hidden at once.
     */
    protected void resetBookmarkIcon() {
        bookmarkedIcon.clearAnimation();
        if (animHandler != null) {
            animHandler.removeCallbacks(rotateEndRunnable);
        }
        bookmarkedIcon.setVisibility(View.INVISIBLE);
        addHomeButton.setVisibility(View.VISIBLE);
        savingLayout.clearAnimation();
        savingLayout.setVisibility(View.GONE);
    }

    /**
     * closeTipIcon shrinks to nothing about its centre while sliding half the parent's width right
     * and the parent's full height down. Both run over 500 ms because the set's duration is
     * applied to its children. When the slide ends, the tip is hidden and incognitoIcon is shown.
     */
    protected void animateTipSwap() {
        // Scale animation
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setFillAfter(true);

        // Translate animation
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
        );

        // Listener to handle the visibility of icons
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeTipIcon.setVisibility(View.GONE);
                incognitoIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // With fill-after, the icon stays at its shrunken, moved end state until it is set GONE.
        translateAnim.setFillAfter(true);

        // Combine animations
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleAnim);
        animSet.setDuration(500);
        animSet.addAnimation(translateAnim);

        // 启动动画
        closeTipIcon.setVisibility(View.VISIBLE);
        closeTipIcon.startAnimation(animSet);
    }

    /**
     * Rebuilds tabTitles as a new list from each tab's WebView title. Tabs without an AgentWeb are
     * skipped, so tabTitles can be shorter than tabFragments. With no tabs, the previous list
     * stays in place.
     */
    protected void buildTabTitles() {
        if (tabFragments != null && tabFragments.size() > 0) {
            String title;
            tabTitles = new ArrayList<>();
            for (AgentWebFragment fragment : tabFragments) {
                if (fragment.getAgentWeb() != null) {
                    try {
                        // The WebView chain can throw; the title then becomes empty and falls
                        // through to "Home" below.
                        title = fragment.getAgentWeb().getWebCreator().get().getTitle();
                    } catch (Exception e) {
                        title = "";
                        e.printStackTrace();
                    }
                    // Three cases give "Home": the current tab while the home screen is shown, an
                    // empty title, and any tab tagged with HOME_KEY.
                    if (centerLayout.getVisibility() == View.VISIBLE && fragment == currentWebFragment) {
                        title = "Home";
                    } else if (TextUtils.isEmpty(title)) {
                        title = "Home";
                    }
                    if (fragment != null && !TextUtils.isEmpty(fragment.getSavedUrl()) && fragment.getSavedUrl().equals(HOME_KEY)) {
                        title = "Home";
                    }
                    tabTitles.add(title);
                }
            }
        }
    }

    /**
     * Shows only currentWebFragment and hides every other tab in one transaction. With no tabs,
     * nothing is committed.
     */
    protected void showCurrentFragment() {
        // A transaction is begun even when there are no tabs, but it is only committed inside the
        // check.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (tabFragments != null && tabFragments.size() > 0) {
            for (AgentWebFragment fragment : tabFragments) {
                if (fragment == currentWebFragment) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
            // commitNowAllowingStateLoss applies the change at once and does not throw if the
            // activity state was already saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Concrete subclasses provide the setup of the add-home navigation view.
     */
    protected abstract void initAddHomeNavView();

    /**
     * Page-layout palette: a dark toolbar, and a white or privacy-coloured bottom bar chosen by
     * either privacy flag. The same two flags choose the normal or privacy tint for home,
     * settings, cancel and back. Refresh, the address text and the incognito counter always use
     * colorPrimary.
     */
    protected void updateTheme(Activity mActivity) {
        homeToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.color_bottom_white));
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.color_click_forward);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.color_click_forward);
            MiscUtils.tintImage(mActivity, cancelBtn, R.mipmap.cancel, R.color.color_click_forward);
        } else {
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.colorPrimary);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.colorPrimary);
            MiscUtils.tintImage(mActivity, cancelBtn, R.mipmap.cancel, R.color.colorPrimary);
        }
        incognitoCountLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        addressEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        MiscUtils.tintImage(mActivity, refreshBtn, R.mipmap.ic_refresh, R.color.colorPrimary);

        if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
            MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_click_forward);
        } else {
            MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.colorPrimary);
        }
    }

    /**
     * The argument, not AppSettings, decides between the incognito and normal bar. The normal
     * branch leaves the cancel button's tint and the incognito counter's colour unchanged. The
     * back and forward tints afterwards depend on which layout is visible.
     */
    protected void setIncognitoModeDisplay(boolean bIncognitoModeDisplay, Activity mActivity) {
        if (bIncognitoModeDisplay) {
            // Incognito mode: dark theme
            pageModeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_incognito_detail));
            incognitoCountLabel.setVisibility(View.VISIBLE);
            pageCountLabel.setVisibility(View.GONE);
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.colorPrimary);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.colorPrimary);
            incognitoCountLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            MiscUtils.tintImage(mActivity, cancelBtn, R.mipmap.cancel, R.color.colorPrimary);
        } else {
            // Normal mode
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            pageModeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(View.VISIBLE);
            incognitoCountLabel.setVisibility(View.GONE);
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.color_click_forward);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.color_click_forward);
        }
        // updateNavButtons runs only on the page layout; on the home screen the forward tint comes
        // from updateForwardButton below.
        if (centerLayout.getVisibility() != View.VISIBLE) {
            updateNavButtons(mActivity);
        }
        // On the page layout, back is always given the active tint, replacing whatever
        // updateNavButtons chose.
        if (webFragmentContainer.getVisibility() == View.VISIBLE) {
            if (!AppSettings.isPrivacyOpen(this) && !AppSettings.isPrivacyForLockOpen(this)) {
                MiscUtils.tintImage(this, backBtn, R.mipmap.ic_go_back, R.color.color_click_forward);
            } else {
                MiscUtils.tintImage(this, backBtn, R.mipmap.ic_go_back, R.color.colorPrimary);
            }
        }
        // On the home screen, back gets the disabled tint used elsewhere, with a privacy variant.
        if (centerLayout.getVisibility() == View.VISIBLE) {
            updateForwardButton(mActivity);
            if (!AppSettings.isPrivacyOpen(this) && !AppSettings.isPrivacyForLockOpen(this)) {
                MiscUtils.tintImage(this, backBtn, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
            } else {
                MiscUtils.tintImage(this, backBtn, R.mipmap.ic_go_back, R.color.color_incog_unsel);
            }
        }
    }

    /**
     * Picks each arrow's tint from the WebView's history. The active tint is color_click_forward,
     * or colorPrimary in privacy mode, when the view can move that way; the disabled tint is
     * color_center_home_search_black, or color_incog_unsel, when it cannot. Either privacy flag
     * selects the privacy variants. Nothing happens unless the whole chain to the WebView exists.
     */
    public void updateNavButtons(Activity mActivity) {
        if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null && currentWebFragment.getAgentWeb().getWebCreator() != null && currentWebFragment.getAgentWeb().getWebCreator().get() != null) {
            WebView currentWebView = currentWebFragment.getAgentWeb().getWebCreator().get();
            // Branches in order: both directions possible; then back only, where forward is
            // already known to be false, so the disabled forward tint applies; then no back
            // history, where forward follows canGoForward.
            if (currentWebView.canGoBack() && currentWebView.canGoForward()) {
                if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_click_forward);
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                } else {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.colorPrimary);
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.colorPrimary);
                }
            } else if (currentWebView.canGoBack()) {
                if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_click_forward);
                } else {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.colorPrimary);
                }
                if (!currentWebView.canGoForward()) {
                    if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                        MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
                    } else {
                        MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_incog_unsel);
                    }
                } else if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                } else {
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.colorPrimary);
                }
            } else if (!currentWebView.canGoBack()) {
                if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
                } else {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_incog_unsel);
                }
                if (!currentWebView.canGoForward()) {
                    if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                        MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
                    } else {
                        MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_incog_unsel);
                    }
                } else if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                } else {
                    MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.colorPrimary);
                }
            }

            // On the page layout, back always ends with the active tint, even with no history.
            // Example: a fresh tab with nothing behind it gets a disabled forward arrow but an
            // active back arrow.
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                if (!AppSettings.isPrivacyOpen(mActivity) && !AppSettings.isPrivacyForLockOpen(mActivity)) {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_click_forward);
                } else {
                    MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.colorPrimary);
                }
            }
        }
    }

    /**
     * Shows the home layout: news frame, weather, gesture lock and centerLayout are shown;
     * toolbar, web container, error and banner are hidden; and progress is cleared. The lock-based
     * privacy flag is cleared first, and the tints below then check only isPrivacyOpen. The
     * current tab is tagged with HOME_KEY.
     */
    protected void resetToHome(Activity mActivity) {
        AppSettings.setPrivacyForLock(mActivity, false);
        // INVISIBLE keeps the page container's layout space while the news frame is shown.
        homeBottomContainer.setVisibility(View.INVISIBLE);
        newsBottomFrame.setVisibility(View.VISIBLE);
        webSaveContainer.setVisibility(View.GONE);
        homeBottomBar.setVisibility(View.VISIBLE);
        homeToolbar.setVisibility(View.GONE);
        webFragmentContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        gestureLockIcon.setVisibility(View.VISIBLE);
        weatherLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        bannerAdContainer.setVisibility(View.GONE);
        setLoadingState(false);
        // On the home screen, the forward button always takes the cancel button's place.
        cancelBtn.setVisibility(View.GONE);
        forwardButton.setVisibility(View.VISIBLE);
        if (currentWebFragment != null) {
            currentWebFragment.setSavedUrl(HOME_KEY);
        }
        incognitoIcon.setVisibility(View.GONE);
        homeToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Update incognito mode display based on preferences
        updateIncognitoBar(mActivity);

        addressEdit.setTextColor(getResources().getColor(R.color.color_text_black));
        MiscUtils.tintImage(mActivity, refreshBtn, R.mipmap.ic_refresh, R.color.color_center_home_search_black);

        // Adjust back button tint based on privacy
        if (AppSettings.isPrivacyOpen(mActivity)) {
            MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_incog_unsel);
        } else {
            MiscUtils.tintImage(mActivity, backBtn, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
        }

        updateForwardButton(mActivity);
    }

    /**
     * Tints the forward button depending on whether the current page has a URL.
     */
    protected void updateForwardButton(Activity mActivity) {
        // The active tint needs only some URL in the WebView, not forward history, and only
        // isPrivacyOpen picks the palette.
        if (currentWebFragment != null && currentWebFragment.getAgentWeb() != null && currentWebFragment.getAgentWeb().getWebCreator() != null && currentWebFragment.getAgentWeb().getWebCreator().get() != null && currentWebFragment.getAgentWeb().getWebCreator().get().getUrl() != null) {
            if (AppSettings.isPrivacyOpen(mActivity)) {
                MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.colorPrimary);
            } else {
                MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
            }

        } else {
            // No URL loaded, forward should be disabled
            if (AppSettings.isPrivacyOpen(mActivity)) {
                MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_incog_unsel);
            } else {
                MiscUtils.tintImage(mActivity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
            }
        }
    }

    /**
     * Updates the bottom bar styling based on incognito mode preference.
     */
    protected void updateIncognitoBar(Activity mActivity) {
        // Same bar styling as setIncognitoModeDisplay, but it reads isPrivacyOpen itself and also
        // recolours the incognito counter in normal mode.
        if (AppSettings.isPrivacyOpen(mActivity)) {
            // Incognito mode: dark theme
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.colorPrimary);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.colorPrimary);
            pageModeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_incognito_detail));
            incognitoCountLabel.setVisibility(View.VISIBLE);
            pageCountLabel.setVisibility(View.GONE);
            incognitoCountLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            // Normal mode: light theme
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MiscUtils.tintImage(mActivity, homeBtn, R.mipmap.ic_home, R.color.color_click_forward);
            MiscUtils.tintImage(mActivity, ivSetting, R.mipmap.ic_setting, R.color.color_click_forward);
            pageModeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(View.VISIBLE);
            incognitoCountLabel.setVisibility(View.GONE);
            incognitoCountLabel.setTextColor(getResources().getColor(R.color.color_click_forward));
        }
    }

    /**
     * Shows the temperature and weather icon carried by the intent extras.
     */
    protected void updateWeatherFromIntent(Context context, Intent intent) {
        // Both extras must be present, or nothing changes.
        if (intent.hasExtra("Tempe") && intent.hasExtra("Summary")) {
            double temperature = intent.getDoubleExtra("Tempe", 0.0);
            String summary = intent.getStringExtra("Summary");
            // Removing the extras makes a second call with the same Intent do nothing.
            intent.removeExtra("Tempe");
            intent.removeExtra("Summary");
            // Example: 68.0 °F gives (68 − 32) × 5 / 9 = 20. Math.round returns a long, so the
            // label shows a whole number.
            if (temperatureText != null) {
                // Fahrenheit to Celsius
                temperatureText.setText("" + Math.round((temperature - 32.0) * 5.0 / 9.0));
            }
            if (summary != null && weatherIcon != null) {
                // snow, sleet, rain and fog must match exactly after lowercasing, while cloudy and
                // clear may appear anywhere in the text, with cloudy tested first. Example:
                // "Mostly Cloudy" picks the cloud icon. Any other summary leaves the icon
                // unchanged.
                String lowerSummary = summary.toLowerCase();
                if (lowerSummary.equals("snow")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.sonw));
                } else if (lowerSummary.equals("sleet")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.sleet));
                } else if (lowerSummary.equals("rain")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.rain));
                } else if (lowerSummary.equals("fog")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fog));
                } else if (lowerSummary.contains("cloudy")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.cloud));
                } else if (lowerSummary.contains("clear")) {
                    weatherIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.sun));
                }
            }
        }
    }

    public void playSavingAnimation() {
        // Only pages in the preload list get the banner; an empty currentUrl returns at once.
        if (TextUtils.isEmpty(currentUrl) || !AppSettings.getPreloadNet(this).contains(currentUrl)) {
            return;
        }

        // Second animation (hide savings)
        ScaleAnimation scaleOut = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
        // Shrinks toward the top centre (pivot y of 0) over 300 ms, then hides the layout.
        scaleOut.setDuration(300);
        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                savingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // First animation (show savings)
        ScaleAnimation scaleIn = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
        // Grows from the top centre over 500 ms. On start it shows the layout and fills the text
        // with a random figure; on end it waits 1500 ms and then plays scaleOut, so the banner
        // stays on screen about 2.3 s in all.
        scaleIn.setDuration(500);
        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                savingLayout.setVisibility(View.VISIBLE);
                savingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.time_saving), MiscUtils.randomNumberString())));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // new Handler() binds to the calling thread's looper, here the UI thread, where
                // animation listeners run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savingLayout.startAnimation(scaleOut);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The animation starts only on the page layout; on the home screen nothing plays.
        if (webFragmentContainer.getVisibility() == View.VISIBLE) {
            savingLayout.startAnimation(scaleIn);
        }
    }

    /**
     * Progress is reset to 0 on every call. Turning loading off hides only the bar; homeToolbar
     * keeps its visibility.
     */
    public void setLoadingState(boolean loading) {
        progressBar.setProgress(0);
        if (loading) {
            // On the page layout, loading shows homeToolbar and leaves progressBar's visibility as
            // it was; on the home screen the bar itself is shown.
            if (webFragmentContainer.getVisibility() == View.VISIBLE) {
                homeToolbar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Any load hides the home-screen gesture lock icon and the weather block.
            gestureLockIcon.setVisibility(View.GONE);
            weatherLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the page layout: the toolbar and page bottom container appear, centerLayout becomes
     * INVISIBLE and the news frame is removed. The bottom bar colour follows either privacy flag.
     * If currentUrl is in the preload list, the bookmark icon replaces the add-home button and
     * starts spinning.
     */
    protected void updateBottomBar(Context context) {
        homeToolbar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps centerLayout's space in the layout.
        centerLayout.setVisibility(View.INVISIBLE);
        homeBottomContainer.setVisibility(View.VISIBLE);
        newsBottomFrame.setVisibility(View.GONE);

        homeToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        if (AppSettings.isPrivacyOpen(context) || AppSettings.isPrivacyForLockOpen(context)) {
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.privacy_color));
        } else {
            homeBottomBar.setBackgroundColor(getResources().getColor(R.color.color_bottom_white));
        }
        addressEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        MiscUtils.tintImage(this, refreshBtn, R.mipmap.ic_refresh, R.color.colorPrimary);

        // Reflects currentUrl as last set. onNotificationClick sets it just before calling here.
        if (!TextUtils.isEmpty(currentUrl) && AppSettings.getPreloadNet(this).contains(currentUrl)) {
            bookmarkedIcon.setVisibility(View.VISIBLE);
            addHomeButton.setVisibility(View.GONE);
            startBookmarkRotation(context);
        } else {
            bookmarkedIcon.setVisibility(View.GONE);
            addHomeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spins bookmarkedIcon a full turn about its centre over 800 ms. getWidth and getHeight return
     * 0 before layout, so 23 dp and 40 dp are used instead. Integer division drops halves: a 45 px
     * wide icon gives a centerX of 22.
     */
    protected void startBookmarkRotation(Context context) {
        centerX = bookmarkedIcon.getWidth() / 2;
        centerY = bookmarkedIcon.getHeight() / 2;
        if (centerX == 0) {
            centerX = MiscUtils.dpToPx(context, 23f);
        }
        if (centerY == 0) {
            centerY = MiscUtils.dpToPx(context, 40f);
        }

        rotateAnimation = new Rotate3dAnimation(context, 0f, 360f, centerX, centerY, 0.0F, true, true);
        rotateAnimation.setDuration(800);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The repeat depends on animHandler. When it is set, rotateEndRunnable restarts
                // the turn after 1000 ms, a cycle of 1.8 s; when it is null, the icon turns only
                // once.
                if (animHandler != null) {
                    animHandler.postDelayed(rotateEndRunnable, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bookmarkedIcon.startAnimation(rotateAnimation);
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    protected boolean hideKeyboard(MainActivity mActivity) {
        // Returns the InputMethodManager result, or false when anything throws, for example when
        // no view has focus and getCurrentFocus returns null.
        boolean hideFlag = false;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            hideFlag = imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hideFlag;
    }

    /**
     * Browse start time in ms. recordBrowseDuration takes a start time as an argument and ignores
     * values of 0 or less.
     */
    protected long startTime = 0;

    /**
     * Set by onNotificationClick when it loads a page. updateBottomBar and playSavingAnimation
     * check it against the preload list.
     */
    String currentUrl;

    /**
     * false means a load is running: the close icon and loading flag are set, and on the page
     * layout cancel takes forward's place. true restores the refresh icon and the forward button
     * on either layout.
     */
    public void setRefreshState(boolean finished) {
        if (!finished) {
            refreshBtn.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            this.loading = true;

            if (centerLayout.getVisibility() != View.VISIBLE) {
                cancelBtn.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.GONE);
            }

        } else {
            refreshBtn.setImageDrawable(getResources().getDrawable(R.mipmap.ic_refresh));
            this.loading = false;
            cancelBtn.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    protected void animateTabBarIn() {
        try {
            // Slides tabSwitchLayout up into place from one own height below, over 250 ms.
            TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            moveAnim.setDuration(250);
            tabSwitchLayout.startAnimation(moveAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pulses videoNewsIcon to 130% and back twice over 1000 ms, then hides it and opens
     * VideoNewsActivity sliding in from the bottom. It runs at the end of playBounceAnimation.
     */
    private void openVideoNews(Activity mActivity) {

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(videoNewsIcon, "scaleX", 1F, 1.3F, 1F, 1.3f, 1F).setDuration(1000);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(videoNewsIcon, "scaleY", 1F, 1.3F, 1F, 1.3f, 1F).setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                videoNewsIcon.setVisibility(View.GONE);
                mActivity.startActivity(new Intent(mActivity, VideoNewsActivity.class));
                mActivity.overridePendingTransition(R.anim.in_from_bottom, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Bounces the news frame up and back over 1500 ms. When it ends, the video news icon appears
     * and openVideoNews runs, so the launch comes about 2.5 s after this call.
     */
    protected void playBounceAnimation(Activity mActivity) {
        try {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(mActivity);
            // Integer division means a 96 px status bar gives −24. A bar under 4 px gives 0,
            // which is replaced, so the news frame then moves up 350 px.
            int top = -statusBarHeight / 4;
            if (top == 0) {
                top = -350;
            }

            // BounceInterpolator makes the return to 0 settle with bounces.
            ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(newsBottomFrame, "translationY", 0F, top, 0F);
            bounceAnimator.setDuration(1500);
            bounceAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    videoNewsIcon.setVisibility(View.VISIBLE);
                    openVideoNews(mActivity);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            bounceAnimator.setInterpolator(new BounceInterpolator());
            bounceAnimator.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadFullScreenSeconds() {
        try {
            // Reads config key second_full_time with default "3"; a non-numeric value falls back
            // to 3 through the catch.
            fullScreenSeconds = Integer.parseInt(AdManager.getInstance(getApplicationContext()).getConfig("second_full_time", "3"));
        } catch (Exception e) {
            e.printStackTrace();
            fullScreenSeconds = 3;
        }
    }

    /**
     * Counts app opens in a five-day window that starts at the stored timestamp; 5 × 24 × 60 × 60
     * × 1000 = 432,000,000 ms fits in int. Inside the window the count rises by one, and the event
     * is logged when the count was already 2 or more. Outside it, the window restarts now with a
     * count of 1. Example: the first open sets 1, the second reads 1 and stores 2, the third reads
     * 2 and logs.
     */
    protected void updateAdDisplayCount(Activity mActivity) {
        boolean is5Day = System.currentTimeMillis() - AppSettings.getOpenAppCount(mActivity) <= 5 * 24 * 60 * 60 * 1000;
        if (is5Day) {
            if (AppSettings.getFiveOpenAppCount(mActivity) >= 2) {
                AnalyticsTracker.getInstance(this).logEvent("5天打开应用3次以上", "广告投放统计");
            }
            AppSettings.setFiveOpenAppCount(mActivity, AppSettings.getFiveOpenAppCount(mActivity) + 1);
        } else {
            AppSettings.setOpenAppCount(mActivity, System.currentTimeMillis());
            AppSettings.setFiveOpenAppCount(mActivity, 1);
        }
    }

    /**
     * Resets the stored browse total once more than 24 hours (86,400,000 ms) have passed since the
     * stored mark. The window rolls from the last reset, not from midnight.
     */
    protected void resetDailyBrowseTime(Activity mActivity) {
        boolean isNewDay = System.currentTimeMillis() - AppSettings.getIsSameDay(mActivity) > 24 * 60 * 60 * 1000;
        if (isNewDay) {
            AppSettings.setIsSameDay(mActivity, System.currentTimeMillis());
            AppSettings.setScanDuration(mActivity, 0);
        }
    }

    /**
     * Adds now − startTime to the stored daily total and logs once the total reaches 5 × 60 × 1000
     * = 300,000 ms. Example: a stored 240,000 plus a 90,000 ms visit gives 330,000, which is
     * logged and stored. While the total stays at or above the limit, every call logs again. The
     * parameter hides the startTime field.
     */
    protected void recordBrowseDuration(Activity mActivity, long startTime) {
        long now = System.currentTimeMillis();
        long duration = now - startTime;
        if (startTime > 0 && AppSettings.getScanDuration(mActivity) + duration >= 5 * 60 * 1000) {
            AnalyticsTracker.getInstance(this).logEvent("一天浏览超过5分钟", "广告投放统计");
            Log.e("AAA", "getDurationBrowser: ------->");
        }
        // Without a recorded start there is no duration to add.
        if (startTime > 0) {
            AppSettings.setScanDuration(mActivity, AppSettings.getScanDuration(mActivity) + duration);
        }
    }

}
