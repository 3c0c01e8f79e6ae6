/*
 * Shows a popup menu over the browser page: a bottom panel of shortcuts and a top strip that
 * offers to make this app the default browser. The page URL, the title and an add-bookmark flag
 * arrive as intent extras and are read in onNewIntent, which initState also calls for the
 * launching intent. onResume refreshes the icons from AppSettings and replays the entrance
 * animation. Each click logs an analytics event and then either toggles a setting in place or
 * opens another screen and finishes, sometimes returning result code 85 or 300 to the caller.
 * finish is overridden so that every close skips the system transition.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.CombinationView;

import app.ui.ActivityCallback;
import app.ui.AdManager;
import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.DefaultBrowserHelper;
import app.ui.TextToast;

public class DialogSettingActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {
    public static final String TAG = DialogSettingActivity.class.getSimpleName();

    /**
     * Stays empty until an intent carries the WebUrl extra; while it is empty, addBookmark neither
     * adds nor removes.
     */
    private String webTitle = "";
    private String webUrl = "";
    /**
     * Read from the IsEnableAddBook extra with default false, and it gates only the adding branch
     * of addBookmark, not removal.
     */
    private boolean isEnableAddBook = false;
    /**
     * True while the current page is not bookmarked; onNewIntent sets it from the bookmark store
     * and addBookmark flips it back after a removal.
     */
    private boolean canAddBook = true;

    private CombinationView bookHistoryView;
    private CombinationView addBookView;
    private CombinationView downloadView;
    private CombinationView incognitoView;
    private CombinationView fullScreenView;
    private CombinationView adBlockView;
    private ImageView settingView;
    private ImageView closeView;
    private ImageView hideView;
    private FrameLayout nativeAdLayout;
    private LinearLayout setDefaultBrowserLayout;
    private LinearLayout cancelLayout;
    private TextView cancelText;
    private TextView setupText;
    private ImageView ivDownloadPoint;
    private LinearLayout llBottom;
    private LinearLayout llTop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_setting;
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {

        AnalyticsTracker.getInstance(this).logEvent("首页底部设置页面", "显示");

        // The native ad is loaded only when the config value is exactly "1"; the default "0" keeps
        // ads off when the key is absent. Slot 1 is the same slot that onResume shows.
        if ("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("native_other_ad", "0"))) {
            AdManager.getInstance(getApplicationContext()).loadAd(1);
        }
        // Only the initial state: onResume recomputes the strip from the system's actual default
        // browser, so this value is soon overwritten.
        setDefaultBrowserVisible(AppSettings.isSetDefaultBrowser(this));
        // Android calls onNewIntent only for later intents to an existing instance, so it is
        // invoked by hand for the launching intent. It touches addBookView, so the views must
        // already be bound.
        onNewIntent(getIntent());
        // The dot is only ever turned on here; tapping the download entry clears the stored flag.
        if (AppSettings.isShowDownloadPoint(this)) {
            ivDownloadPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, whether or not the ad config allows the ad to be shown.
        AnalyticsTracker.getInstance(this).logEvent("首页底部设置页面", "native广告显示");
        if ("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("native_other_ad", "0"))) {
            showAd(nativeAdLayout, 1, false, "DialogSettingActivity");
        }
        // The icons are re-read on each resume because other screens can change these settings
        // while this one is in the background.
        if (AppSettings.isPrivacyOpen(this)) {// 开启
            incognitoView.setTopImageDrawable(R.mipmap.incognito_purple);
        } else {
            incognitoView.setTopImageDrawable(R.mipmap.ic_setting_incognito);
        }
        if (AppSettings.isInterceptAd(this)) {
            adBlockView.setTopImageDrawable(R.mipmap.adblock_oepn);
        } else {
            adBlockView.setTopImageDrawable(R.mipmap.adblock);
        }
        // The strip is hidden only when the resolved default browser package equals this app's
        // package. An empty result or any other package shows it. For example, if another browser
        // is the default, the strip is shown.
        if (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this))) {
            if (DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
                setDefaultBrowserVisible(false);
            } else {
                setDefaultBrowserVisible(true);
            }
        } else {
            setDefaultBrowserVisible(true);
        }
        // Runs on every resume, so returning from another activity animates the panel in again.
        playEnterAnimation();
    }

    private void playEnterAnimation() {
        // Scales from 0 to 1 on both axes around a pivot at 87% of the panel's width on its bottom
        // edge, so the panel grows upward from near its bottom-right.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.87f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        scaleAnimation.setDuration(170);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The top strip fades in only after the 170 ms scale ends, so the two parts appear
                // one after the other.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                alphaAnimation.setDuration(350);
                llTop.startAnimation(alphaAnimation);
                llTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        llBottom.startAnimation(scaleAnimation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("WebUrl")) {
                // Values are taken only when WebUrl is present, so intents without it keep the
                // values from an earlier call.
                webUrl = intent.getStringExtra("WebUrl");
                webTitle = intent.getStringExtra("WebTitle");
                isEnableAddBook = intent.getBooleanExtra("IsEnableAddBook", false);
                // Removing the extras means that another pass over the same Intent object fails
                // hasExtra and leaves the stored fields as they are.
                intent.removeExtra("WebUrl");
                intent.removeExtra("WebTitle");
                intent.removeExtra("IsEnableAddBook");
            }
        }

        // 如果该网页已被收藏，那么当前书签显示为已添加。
        if (BookmarkUtils.isBookmarked(getContentResolver(), webUrl)) {
            // Runs on every call, even when no new extras came, so the icon and canAddBook always
            // match the current webUrl.
            addBookView.setTopImageDrawable(R.mipmap.ic_add_ed);
            canAddBook = false;
        } else {
            addBookView.setTopImageDrawable(R.mipmap.ic_add_book);
            canAddBook = true;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        bookHistoryView = findViewById(R.id.book_history);
        addBookView = findViewById(R.id.add_book);
        downloadView = findViewById(R.id.download);
        incognitoView = findViewById(R.id.incognito);
        fullScreenView = findViewById(R.id.full_screen);
        adBlockView = findViewById(R.id.ad_block);
        settingView = findViewById(R.id.setting);
        closeView = findViewById(R.id.iv_home_setting_close);
        hideView = findViewById(R.id.iv_home_setting_hide);
        setDefaultBrowserLayout = findViewById(R.id.ll_set_default_browser);
        cancelLayout = findViewById(R.id.ll_btn_set_cancel);
        cancelText = findViewById(R.id.tv_cancel);
        setupText = findViewById(R.id.tv_setup);
        nativeAdLayout = findViewById(R.id.fl_native_ad);
        ivDownloadPoint = findViewById(R.id.iv_download_point);
        llBottom = findViewById(R.id.ll_bottom);
        llTop = findViewById(R.id.ll_top);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The strip's cancel and set-up actions are wired through cancelText and setupText, not
        // through setDefaultBrowserLayout or cancelLayout.
        bookHistoryView.setOnClickListener(this);
        addBookView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        incognitoView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        adBlockView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        hideView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        setupText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击取消设置上部文字");
                // Hides the strip only for this display: the next onResume shows it again if the
                // app is still not the default browser.
                setDefaultBrowserVisible(false);
                break;
            case R.id.book_history:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击书签历史");
                // The lock screen is used only when a gesture lock exists and bookmark/history
                // locking is also on. The extra marks the request as a bookmark/history unlock.
                if (AppSettings.isSetGestureLock(DialogSettingActivity.this) && AppSettings.isBookHisPrivacyHaveLock(DialogSettingActivity.this)) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("BOOK_HISTORY_UNLOCK", "book_history_unlock"));
                    overridePendingTransition(0, 0);
                } else {
                    startActivity(new Intent(this, BookmarksHistoryActivity.class));
                }
                // The menu closes on both paths, whether the lock screen or the bookmarks screen
                // was opened.
                finish();
                break;
            case R.id.add_book:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击添加书签");
                addBookmark();
                break;
            case R.id.download:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击下载管理");
                if (AppSettings.isSetGestureLock(DialogSettingActivity.this) && AppSettings.isDownloadPrivacyHaveLock(DialogSettingActivity.this)) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_UNLOCK", "download_unlock"));
                    overridePendingTransition(0, 0);
                } else {
                    startActivity(new Intent(this, DownloadFileActivity.class));
                }
                // The download dot is cleared as soon as the user taps the entry, even if the lock
                // screen then blocks access.
                AppSettings.setShowDownloadPoint(this, false);
                finish();
                break;
            case R.id.incognito://隐私浏览,开启关闭隐身状态
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击隐私按钮");
                // The icon is chosen from the state before the toggle, and the stored flag is
                // flipped on the next line, so the icon shows the new state.
                if (AppSettings.isPrivacyOpen(this)) {//正处于隐身状态
                    incognitoView.setTopImageDrawable(R.mipmap.ic_setting_incognito);
                } else {
                    incognitoView.setTopImageDrawable(R.mipmap.incognito_purple);
                }
                AppSettings.setPrivacyOpen(DialogSettingActivity.this, !AppSettings.isPrivacyOpen(DialogSettingActivity.this));
                // Closing waits 500 ms, so the changed icon is visible briefly before result 85
                // goes back to the caller.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(85, new Intent());
                        finish();
                    }
                }, 500);
                break;
            case R.id.ad_block:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击广告拦截");
                // Toggled in place with a toast; unlike incognito, the menu stays open and no
                // result is set.
                if (AppSettings.isInterceptAd(this)) {
                    adBlockView.setTopImageDrawable(R.mipmap.adblock);
                    AppSettings.setInterceptAd(DialogSettingActivity.this, false);
                    TextToast.showShort(this, R.string.close_intercept_ad);
                } else {
                    adBlockView.setTopImageDrawable(R.mipmap.adblock_oepn);
                    AppSettings.setInterceptAd(DialogSettingActivity.this, true);
                    TextToast.showShort(this, R.string.open_intercept_ad);
                }
                break;
            case R.id.setting:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击设置按钮");
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            case R.id.iv_home_setting_close:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "退出程序");
                // With the do-not-ask flag set, the app goes straight to PrivacyClearActivity and
                // returns 85 with ExitPro=EXIT. Otherwise ClearDialogActivity opens, tagged with
                // this TAG, and no result is set.
                if (AppSettings.isDoNotAskMeAgain(this)) {
                    startActivity(new Intent(DialogSettingActivity.this, PrivacyClearActivity.class));
                    setResult(85, new Intent().putExtra("ExitPro", "EXIT"));
                    finish();
                } else {
                    startActivity(new Intent(this, ClearDialogActivity.class).putExtra("mActivityTag", TAG));
                    finish();
                }
                break;
            case R.id.iv_home_setting_hide:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击销毁底部搜索界面");
                // The menu is not finished here; the exit animation calls finish when it ends.
                playExitAnimation();
                break;
            case R.id.full_screen://全屏
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "点击全屏");
                // Stores false for full screen and returns result code 300 before closing.
                AppSettings.setFullScreen(DialogSettingActivity.this, false);
                setResult(300, new Intent());
                finish();
                break;
            case R.id.tv_setup:
                AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("首页底部搜索的界面", "setUp点击");
                // Opens the same SettingActivity as the gear button, adding the SET_UP_BROWSER
                // extra.
                startActivity(new Intent(DialogSettingActivity.this, SettingActivity.class).putExtra("SET_UP_BROWSER", "set_up_browser"));
                finish();
                break;
            default:
        }
    }

    /**
     * Traces: page not bookmarked with adding enabled saves the bookmark, returns 85 and finishes.
     * Page not bookmarked with adding disabled does nothing. Page already bookmarked skips the
     * save, removes the bookmark, resets the icon and leaves the menu open.
     */
    private void addBookmark() {
        if (isEnableAddBook) {
            if (!TextUtils.isEmpty(webUrl)) {
                if (canAddBook) {
                    AnalyticsTracker.getInstance(DialogSettingActivity.this).logEvent("添加成书签的网址", webUrl);
                    BookmarkUtils.saveBookmark(getContentResolver(), -1, 0, webTitle, webUrl, true);
                    setResult(85, new Intent());
                    finish();
                }
            }
        }
        // Removal does not depend on isEnableAddBook. finish() above does not return early, but
        // this block is skipped in that case because canAddBook is still true. After a removal
        // the next tap adds the page again.
        if (!TextUtils.isEmpty(webUrl)) {
            if (!canAddBook) {
                BookmarkUtils.removeBookmark(getContentResolver(), webUrl);
                addBookView.setTopImageDrawable(R.mipmap.ic_add_book);
                canAddBook = true;
            }
        }
    }

    /**
     * The strip and its cancel row are always shown or hidden together.
     */
    private void setDefaultBrowserVisible(boolean visible) {
        if (visible) {
            setDefaultBrowserLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            setDefaultBrowserLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        }
    }

    private void playExitAnimation() {
        // Shrinks from 1 to 0 toward 87% of the width and 87% of the height, a pivot slightly
        // above the bottom edge used by the entrance.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.87f,
                Animation.RELATIVE_TO_SELF, 0.87f);

        scaleAnimation.setDuration(250);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The top strip is hidden at once rather than faded, so only the bottom panel animates out
        // during the 250 ms.
        llTop.setVisibility(View.INVISIBLE);
        llBottom.startAnimation(scaleAnimation);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after every finish, including those that follow startActivity, so no close of
        // this menu gets the system exit animation.
        overridePendingTransition(0, 0);
    }
}
