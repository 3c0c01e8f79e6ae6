/*
 * Screen for drawing a gesture pattern, either to set a new lock or to check an existing one, and
 * for a list of recommended sites whose lock state can be toggled. The site list comes from a
 * loader restarted in initState. loadModels turns each cursor row into a GestureLockModel, marks
 * it blocked when its URL is an entry of the comma-separated privacy string in AppSettings, sorts
 * the rows and hands them to the adapter. Gesture results arrive through listeners on
 * GestureLockViewGroup, and lockSource, read from the launching intent, decides whether a match
 * returns a result, broadcasts, starts another screen or shows the site list. The shared mRunnable
 * hides the hint and resets the pattern view after delayMillis, and LocalReceiver can cancel its
 * pending posts.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.GestureLockAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.model.SortModelByBlocked;
import com.tools.dminibrowser.model.SortModelByVisits;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import app.ui.ActivityCallback;
import app.ui.AdManager;
import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.GestureLockCallback;
import app.ui.MiscUtils;
import app.ui.PopupHelper;
import app.ui.ResetListener;
import app.ui.TextToast;
import app.ui.ToggleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GestureLockActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, GestureLockAdapter.GestureItemClickListener, ActivityCallback {

    private ImageView backButton;
    private TextView siteLockerText;
    private TextView forgotPasswordText;
    private TextView setSiteText;
    private TextView subTitleText;
    private TextView gesturePopText;
    private TextView mTvReset;
    private GestureLockViewGroup gestureView;
    private ImageView setTopImage;
    private View setTopView;
    private RecyclerView lockRecycler;
    private GestureLockAdapter adapter;
    private LinearLayout bottomLayout;
    private FrameLayout mFlAd;
    private LinearLayout unsetLayout;
    private LinearLayout mLlDraw;
    private FrameLayout clickGestureFrame;
    private ImageView bgClickImage, fgClickImage, stepOneImage, stepTwoImage;
    private View mViewClose;
    private TextView addHomeText;
    private LinearLayout passwordLayout;
    private TextView noThanksButton, setText;
    private FrameLayout passProFrame;

    /**
     * Set by reset(). While true, the next matched gesture clears the stored pattern so a new one
     * can be drawn, instead of counting as an unlock. Cleared in bindGestureEvents and
     * finishSetupFlow.
     */
    private boolean isResetting = false;
    /**
     * URL of the row whose lock icon was last tapped. finishSetupFlow locks this site once a first
     * pattern has been saved.
     */
    private String mUrl = "";
    /**
     * Pattern held before it is cleared after a correct security answer. onStop writes it back if
     * no new pattern was finished.
     */
    private String savedPassword;
    private PopupWindow mPopupWindow;
    private View popView;
    private TextView deleteButton;
    private String longPressedUrl;
    /**
     * Holds the value of the first matching launch extra, or "splash" once showDrawPatternState
     * has run. After a matched gesture it selects the action: return a result, broadcast, open
     * another screen, or show the site list.
     */
    private String lockSource = "";
    /**
     * URL handed to MainActivity when an unlock succeeds with lockSource "splash".
     */
    private String splashUrl = "";
    /**
     * Adapter position of the last lock-icon tap. finishSetupFlow refreshes only this row.
     */
    private int mPosition;
    /**
     * True only between a correct security answer and either a saved new pattern, the end of
     * setup, or the next onStop. While it is true, onStop restores savedPassword.
     */
    private boolean isVerified = false;

    /**
     * Delay in milliseconds before mRunnable hides the hint text and resets the pattern view.
     */
    private int delayMillis = 1000;
    private Handler mHandler;
    private LocalReceiver receiver;
    /**
     * Reused on every load. loadModels clears it before refilling it, so rows from an earlier
     * cursor never stay behind.
     */
    private List<GestureLockModel> modelList;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadModels(loader, (Cursor) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "显示");
        // Counts how many times this screen has been created. onStart shows the security-question
        // prompt only when the count is exactly 2.
        AppSettings.setSecondInto(this, AppSettings.getSecondInto(this) + 1);
        // Reads the launch intent the same way as later intents, so lockSource is set before
        // onResume checks it.
        onNewIntent(getIntent());
        updateLockView();
        initLoader();
        initPopView();

        receiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy. The action lets other code cancel the
        // pending hint reset.
        IntentFilter filter = new IntentFilter("com.tools.dminibrowser.cancel_reset");
        registerReceiver(receiver, filter);

        // Every hint change posts mRunnable on this handler, so gesture callbacks need it to exist
        // before they fire.
        mHandler = new Handler();
    }

    private void initPopView() {
        // Inflated once and reused for every long-press popup. Its delete button is handled in
        // onClick.
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        deleteButton = popView.findViewById(R.id.tv_his_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("PRIVACY_NET")) {
            lockSource = intent.getStringExtra("PRIVACY_NET");
            intent.removeExtra("PRIVACY_NET");
        } else if (intent != null && intent.hasExtra("ReInto")) {
            lockSource = intent.getStringExtra("ReInto");
            intent.removeExtra("ReInto");
        } else if (intent != null && intent.hasExtra("BOOK_HISTORY_PRIVACY")) {
            lockSource = intent.getStringExtra("BOOK_HISTORY_PRIVACY");
            intent.removeExtra("BOOK_HISTORY_PRIVACY");
        } else if (intent != null && intent.hasExtra("BOOK_HISTORY_UNLOCK")) {
            lockSource = intent.getStringExtra("BOOK_HISTORY_UNLOCK");
            intent.removeExtra("BOOK_HISTORY_UNLOCK");
        } else if (intent != null && intent.hasExtra("DOWNLOAD_PRIVACY")) {
            lockSource = intent.getStringExtra("DOWNLOAD_PRIVACY");
            intent.removeExtra("DOWNLOAD_PRIVACY");
        } else if (intent != null && intent.hasExtra("DOWNLOAD_UNLOCK")) {
            lockSource = intent.getStringExtra("DOWNLOAD_UNLOCK");
            intent.removeExtra("DOWNLOAD_UNLOCK");
        }
    }

    private void initLoader() {
        // restartLoader drops any loader already under id 1004 and starts a fresh one. Its cursor
        // arrives in onLoadFinished.
        getSupportLoaderManager().restartLoader(1004, null, this);
    }

    /**
     * Picks the start mode from whether a gesture lock has been saved. With a lock it shows verify
     * mode: no reset link or setup steps, and bottomLayout INVISIBLE so it still takes space.
     * Without one it shows the setup steps and reset link.
     */
    private void updateLockView() {
        if (AppSettings.isSetGestureLock(this)) {
            AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "有手势锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            addHomeText.setVisibility(View.GONE);
            mTvReset.setVisibility(View.GONE);
            setTopImage.setVisibility(View.GONE);
            setTopView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            setSiteText.setText(R.string.draw_your_pattren);
            subTitleText.setText(R.string.confirm_your_identity);
            gesturePopText.setText(R.string.input_password_gesture);
            // The forgot-password link appears only when a security question exists, because that
            // screen needs one to check.
            if (!TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
                forgotPasswordText.setVisibility(View.VISIBLE);
            }
            siteLockerText.setText(R.string.password);
        } else {
            AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "没有手势锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            setTopImage.setVisibility(View.VISIBLE);
            setTopView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            setSiteText.setText(R.string.set_a_sit_locker);
            subTitleText.setText(R.string.for_privacy_date_protection);
            gesturePopText.setText(R.string.set_a_new_password);
            forgotPasswordText.setVisibility(View.GONE);
            siteLockerText.setText(R.string.site_locker);
            addHomeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses == 2 rather than >= 2, so the prompt appears on the second entry only, and only
        // while no security question is set.
        if (AppSettings.getSecondInto(this) == 2 && TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure in reading or logging the privacy string is only printed and does not stop
            // the resume.
            AnalyticsTracker.getInstance(this).logEvent("所有加锁网站", AppSettings.getPrivacyNet(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateProtectFrame();
        // A "reInto" source opens straight into the site list. Because lockSource keeps this
        // value, every later resume does the same.
        if (lockSource != null && lockSource.equals("reInto")) {
            showSiteLockerMode();
        }
    }

    private void updateProtectFrame() {
        // The shield shows only with no security question and the drawing area hidden. Callers
        // must set mLlDraw visibility first, as showSiteLockerMode does.
        if (TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this)) && mLlDraw.getVisibility() != View.VISIBLE) {
            passProFrame.setVisibility(View.VISIBLE);
        } else {
            passProFrame.setVisibility(View.GONE);
        }
    }

    private void showSiteLockerMode() {
        // Switches from drawing to the list of lockable sites. The protect frame is updated last
        // because it depends on mLlDraw being GONE.
        mLlDraw.setVisibility(View.GONE);
        unsetLayout.setVisibility(View.VISIBLE);
        forgotPasswordText.setVisibility(View.GONE);
        addHomeText.setVisibility(View.VISIBLE);
        siteLockerText.setText(R.string.site_locker);
        updateProtectFrame();
    }


    @Override
    protected void initViews() {
        super.initViews();
        unsetLayout = findViewById(R.id.ll_unset);
        mLlDraw = findViewById(R.id.ll_draw);
        backButton = findViewById(R.id.iv_back);
        setTopImage = findViewById(R.id.iv_set_top);
        siteLockerText = findViewById(R.id.tv_site_locker);
        forgotPasswordText = findViewById(R.id.tv_forgot_password);
        setSiteText = findViewById(R.id.tv_set_site);
        subTitleText = findViewById(R.id.tv_sub_title);
        gesturePopText = findViewById(R.id.tv_gesture_pop);
        gestureView = findViewById(R.id.gesture_view);
        mTvReset = findViewById(R.id.tv_reset);
        lockRecycler = findViewById(R.id.rv_lock);
        setTopView = findViewById(R.id.view_set_top);
        bottomLayout = findViewById(R.id.ll_bottom);
        mFlAd = findViewById(R.id.fl_native_ad);
        clickGestureFrame = findViewById(R.id.fl_click_gesture);
        bgClickImage = findViewById(R.id.iv_bg_click);
        fgClickImage = findViewById(R.id.iv_fg_click);
        mViewClose = findViewById(R.id.view_close);
        stepOneImage = findViewById(R.id.iv_step_one);
        stepTwoImage = findViewById(R.id.iv_step_two);
        addHomeText = findViewById(R.id.tv_add_home);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksButton = findViewById(R.id.tv_no_thanks);
        setText = findViewById(R.id.tv_set);
        passProFrame = findViewById(R.id.fl_pass_pro);
        // Gesture listeners are bound as soon as gestureView is found, before any touch can reach
        // it.
        initGestureViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        stepOneImage.setOnClickListener(this);
        addHomeText.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
        setText.setOnClickListener(this);
        passProFrame.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lockRecycler.setLayoutManager(manager);
        modelList = new ArrayList<>();
        // The adapter starts with no list. loadModels supplies rows through setData once the
        // loader delivers.
        adapter = new GestureLockAdapter(this, null);
        adapter.setOnGestureItemClick(this);
        lockRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Several ids share one path. tv_reset and iv_step_one both mark step two as not done and
        // restart pattern entry. fl_pass_pro and tv_set both open the security-question screen and
        // hide the prompt.
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击返回");
                hideClickAnimation();
                finish();
                break;
            case R.id.view_close:
                hideClickAnimation();
                break;
            case R.id.tv_forgot_password:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击忘记密码");
                // The extra puts the security screen into forgot-password mode. onActivityResult
                // reads the typed answer from the Input_Protect extra of the returned intent.
                startActivityForResult(new Intent(this, PasswordProtectActivity.class).putExtra("FORGOT_PASSWORD", "forgot_password"), 10008);
                hideClickAnimation();
                break;
            case R.id.tv_reset:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击重置");
                stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_step_2));
                reset();
                break;
            case R.id.fl_pass_pro:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击盾牌");
                startActivity(new Intent(this, PasswordProtectActivity.class));
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_add_home:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击添加主页");
                // On return, onActivityResult shows a short bookmark-added popup for this request.
                startActivityForResult(new Intent(this, AddUrlActivity.class).putExtra("AddUrl", "addUrl"), 10011);
                break;
            case R.id.tv_his_delete:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "长按删除item");
                // longPressedUrl is the value captured by the last long-press. When it is empty,
                // the popup only closes.
                if (!TextUtils.isEmpty(longPressedUrl)) {
                    BookmarkUtils.removeRecommendation(getContentResolver(), longPressedUrl);
                }
                dismissPopup();
                break;
            case R.id.tv_no_thanks:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_step_one:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击第一步");
                stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_step_2));
                reset();
                break;
            case R.id.tv_set:
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击set");
                startActivity(new Intent(this, PasswordProtectActivity.class));
                passwordLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void reset() {
        // Set before the view is cleared, so the next matched gesture goes through the reset
        // branch of bindGestureEvents.
        isResetting = true;
        gesturePopText.setText(R.string.set_a_new_password);
        gestureView.clearPassword();
        gestureView.resetView();
    }

    @Override
    public void onLockClick(int position, GestureLockModel model, ImageView closeImage, ImageView unlockImage) {
        AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击解锁图标");
        mPosition = position;
        mUrl = model.getUrl();
        if (position != 0 && clickGestureFrame.getVisibility() == View.VISIBLE) {
            hideClickAnimation();
        } else if (position == 0 && clickGestureFrame.getVisibility() == View.VISIBLE) {
            showDrawPatternState(model);
        }
        if (AppSettings.isSetGestureLock(this) && clickGestureFrame.getVisibility() != View.VISIBLE) {
            if (!TextUtils.isEmpty(mUrl) && isLockedSite(mUrl)) {
                // Removes one whole entry. For privacy ",a,b" and mUrl "a": appending a comma
                // gives ",a,b,", replacing ",a," with "," gives ",b,", and stripping the final
                // comma leaves ",b".
                AppSettings.setPrivacyNet(this, (AppSettings.getPrivacyNet(this) + ",").replace("," + mUrl + ",", ",").replaceAll(",$", ""));
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面解锁", mUrl);
                rotateToOpen(closeImage, unlockImage);
            } else if (!TextUtils.isEmpty(mUrl) && !isLockedSite(mUrl)) {
                // Each entry is stored with a leading comma, so "" becomes ",a" and then ",a,b".
                // isLockedSite relies on this form.
                AppSettings.setPrivacyNet(this, AppSettings.getPrivacyNet(this) + "," + mUrl);
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面加锁", mUrl);
                rotateToClose(closeImage, unlockImage);
            }
            // Tells other screens that the locked-site list has changed.
            sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
            // Once the privacy string has more than four commas and no security question exists,
            // the user is asked to set one.
            if (MiscUtils.countCommas(AppSettings.getPrivacyNet(this)) > 4 && TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
                passwordLayout.setVisibility(View.VISIBLE);
            }
        } else if (clickGestureFrame.getVisibility() != View.VISIBLE) {
            AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "第一次设置锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            updateProtectFrame();
            addHomeText.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            siteLockerText.setText(R.string.password);
            forgotPasswordText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, GestureLockModel model) {
        AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "点击标题进入搜索界面");
        if (position != 0 && clickGestureFrame.getVisibility() == View.VISIBLE) {
            hideClickAnimation();
        } else if (position == 0 && clickGestureFrame.getVisibility() == View.VISIBLE) {
            showDrawPatternState(model);
        }
        if (!TextUtils.isEmpty(model.getUrl()) && clickGestureFrame.getVisibility() != View.VISIBLE) {
            sendBroadcast(new Intent("com.tools.dminibrowser.gesture_lock_start").putExtra("Gesture_Url", model.getUrl()));
            finish();
        }
    }

    @Override
    public void onItemLongClick(int position, GestureLockModel model, View v) {
        AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "长按删除");
        // Saved for the delete button. The popup reference is kept so dismissPopup can close it
        // later.
        longPressedUrl = model.getUrl();
        if (!isFinishing()) {
            mPopupWindow = PopupHelper.showBottomPopup(this, v, popView);
        }
    }

    /**
     * Turns the screen into verify mode for row 0. With lockSource "splash" and splashUrl set, a
     * matched gesture opens MainActivity with this row's URL.
     */
    private void showDrawPatternState(GestureLockModel model) {
        unsetLayout.setVisibility(View.GONE);
        mLlDraw.setVisibility(View.VISIBLE);
        updateProtectFrame();
        addHomeText.setVisibility(View.GONE);
        mTvReset.setVisibility(View.GONE);
        siteLockerText.setText(R.string.password);
        forgotPasswordText.setVisibility(View.GONE);
        setTopImage.setVisibility(View.GONE);
        setTopView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        setSiteText.setText(R.string.draw_your_pattren);
        subTitleText.setText(R.string.confirm_your_identity);
        gesturePopText.setText(R.string.input_password_gesture);
        gestureView.resetView();
        lockSource = "splash";
        splashUrl = model.getUrl();
    }

    private void rotateToClose(final ImageView closeImage, final ImageView unlockImage) {
        // Full clockwise turn about the icon's centre over 200 ms. The icon is swapped only when
        // the turn ends, so the change shows after the motion.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeImage.setImageDrawable(getResources().getDrawable(R.mipmap.close_list));
                if (unlockImage != null) {
                    unlockImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setDuration(200);
        closeImage.startAnimation(rotateAnimation);
    }

    private void rotateToOpen(final ImageView closeImage, final ImageView unlockImage) {
        // Counter-clockwise turn, the reverse of rotateToClose. At the end it shows the open icon
        // and hides unlockImage.
        RotateAnimation openAnimation = new RotateAnimation(0f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeImage.setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
                unlockImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        openAnimation.setDuration(200);
        closeImage.startAnimation(openAnimation);
    }

    private void rotateAndLockFacebook(final ImageView closeImage, final ImageView unLockImage) {
        // First-setup guide animation. The icon shows open at the start and closed at the end.
        // Then the fixed site address is added to the privacy string unless an entry with it is
        // already present, the show-lock-animation flag is turned off so the guide runs only once,
        // and the tap-hint overlay starts.
        RotateAnimation closeAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                closeImage.setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeImage.setImageDrawable(getResources().getDrawable(R.mipmap.close_list));
                if (unLockImage != null) {
                    unLockImage.setVisibility(View.VISIBLE);
                }
                if (!AppSettings.getPrivacyNet(GestureLockActivity.this).contains(",https://m.facebook.com/")) {
                    AppSettings.setPrivacyNet(GestureLockActivity.this, AppSettings.getPrivacyNet(GestureLockActivity.this) + ",https://m.facebook.com/");
                    sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
                }
                AppSettings.setShowLockAnimation(GestureLockActivity.this, false);
                showClickAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        closeAnimation.setDuration(200);
        closeImage.startAnimation(closeAnimation);
        AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "设置密码成功第一次引导动画");
    }

    private void showClickAnimation() {
        // Pulses the foreground hint from 1x to 1.2x about its centre while the background fades
        // from full to half opacity. The overlay being visible is what onLockClick and onItemClick
        // check.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        // An INFINITE repeat count loops without end. The 500 ms scale and 800 ms fade run until
        // hideClickAnimation clears them.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        clickGestureFrame.setVisibility(View.VISIBLE);
        fgClickImage.startAnimation(scaleAnimation);
        bgClickImage.startAnimation(alphaAnimation);
    }

    private void hideClickAnimation() {
        // Null checks allow this to run before views are bound. The frame is hidden even when both
        // images are null.
        if (fgClickImage != null) {
            fgClickImage.clearAnimation();
        }
        if (bgClickImage != null) {
            bgClickImage.clearAnimation();
        }
        clickGestureFrame.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10008 && data != null && data.hasExtra("Input_Protect")) {
            String answer = data.getStringExtra("Input_Protect");
            data.removeExtra("Input_Protect");
            // The answer must equal the stored protect value exactly. The current pattern is then
            // saved in savedPassword before being cleared for a new drawing. If the user leaves
            // first, onStop puts it back.
            if (answer != null && answer.equals(AppSettings.getPasswordProtectQuestion(this))) {
                if (gestureView != null) {
                    savedPassword = gestureView.getPassword();
                    isVerified = true;
                }
                resetGesturePassword();
                gesturePopText.setText(R.string.set_a_new_password);
                gesturePopText.setTextColor(Color.parseColor("#41052D"));
                gesturePopText.setVisibility(View.VISIBLE);
                mHandler.postDelayed(mRunnable, delayMillis);
            } else {
                TextToast.showLong(this, R.string.password_question_wrong);
            }
        } else if (resultCode == 10009 && data != null && data.hasExtra("IsSucceed")) {
            String type = data.getStringExtra("IsSucceed");
            data.removeExtra("IsSucceed");
            // "Succeed" goes on to the success screen. "Failed" resets the pattern view and
            // closes. Any other value does nothing.
            if (!TextUtils.isEmpty(type) && type.equals("Succeed")) {
                AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "设置密码成功");
                startSetSuccessActivity();

            } else if (!TextUtils.isEmpty(type) && type.equals("Failed")) {
                AnalyticsTracker.getInstance(this).logEvent("手势锁密保界面", "设置失败");
                gesturePopText.setText(R.string.set_a_new_password);
                gesturePopText.setTextColor(Color.parseColor("#41052D"));
                gesturePopText.setVisibility(View.VISIBLE);
                mHandler.postDelayed(mRunnable, delayMillis);
                gestureView.clearPassword();
                gestureView.resetView();
                finish();
            }
        } else if (resultCode == 10010) {
            // book_history_privacy and download_privacy only mark the lock as set together with
            // their section's flag, then close. All other sources go back to the site list.
            if (!TextUtils.isEmpty(lockSource) && lockSource.equals("book_history_privacy")) {
                AppSettings.setSetGestureLock(getApplicationContext(), true);
                AppSettings.setBookHisPrivacyHaveLock(this, true);
                finish();
            } else if (!TextUtils.isEmpty(lockSource) && lockSource.equals("download_privacy")) {
                AppSettings.setSetGestureLock(getApplicationContext(), true);
                AppSettings.setDownloadPrivacyHaveLock(this, true);
                finish();
            } else {
                finishSetupFlow();
                // The full-screen ad runs only when remote config "enter_full_ad" is "1" (default
                // "0"). Whether it was ready is logged before showAd.
                if ("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("enter_full_ad", "0"))) {
                    if (AdManager.getInstance(getApplicationContext()).isAdReady()) {
                        AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备成功", "手势锁设置成功");
                    } else {
                        AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备失败", "手势锁设置成功");
                    }
                    AdManager.getInstance(getApplicationContext()).showAd("GestureLockActivity");
                }
            }
        } else if (resultCode == 10011) {
            // showBookmarkAddedPopup is wrapped because the window may be closing. A failure only skips
            // the popup, while the delayed dismiss still runs.
            if (this != null && !this.isFinishing()) {
                try {
                    mPopupWindow = PopupHelper.showBookmarkAddedPopup(this, unsetLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A separate handler closes the popup after 1000 ms, whether or not it was shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.dismissPopup();
                }
            }, 1000);
        }
    }

    private void finishSetupFlow() {
        // Leaves setup: shows the site list, marks the gesture lock as saved, and clears
        // isVerified so onStop does not restore the old pattern.
        isResetting = false;
        mLlDraw.setVisibility(View.GONE);
        unsetLayout.setVisibility(View.VISIBLE);
        updateProtectFrame();
        addHomeText.setVisibility(View.VISIBLE);
        forgotPasswordText.setVisibility(View.GONE);
        mTvReset.setVisibility(View.GONE);
        siteLockerText.setText(R.string.site_locker);
        gesturePopText.setTextColor(Color.parseColor("#41052D"));
        gesturePopText.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mRunnable, delayMillis);
        AppSettings.setSetGestureLock(this, true);
        isVerified = false;

        // Locks the site whose icon started setup, only if a URL was picked, it is not already
        // locked, and mPosition is inside the adapter list. Just that row is refreshed.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && !TextUtils.isEmpty(mUrl) && !isLockedSite(mUrl)) {
            AppSettings.setPrivacyNet(this, AppSettings.getPrivacyNet(this) + "," + mUrl);
            AnalyticsTracker.getInstance(this).logEvent("手势锁界面", "facebook加锁成功");
            sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
            adapter.notifyItemChanged(mPosition);
        }

        // Runs the guide only while the show-lock-animation flag is still set. The 200 ms delay
        // lets the refreshed list come first, and rotateAndLockFacebook turns the flag off.
        if (adapter != null && AppSettings.isShowLockAnimation(this) && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getBlockedIcon() != null) {
                        adapter.getBlockedIcon().setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
                        rotateAndLockFacebook(adapter.getBlockedIcon(), adapter.getLockIcon());
                    }
                }
            }, 200);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only a verified reset that never saved a new pattern restores the old one. isVerified is
        // cleared on every stop, so this happens at most once.
        if (savedPassword != null && isVerified && gestureView != null) {
            gestureView.setPassword(savedPassword);
            gestureView.savePassword();
        }
        isVerified = false;
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initState is unregistered here and any open popup is closed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler = null;
        }
        if (mRunnable != null) {
            mRunnable = null;
        }
        unregisterReceiver(receiver);
        dismissPopup();
    }

    private void initGestureViews() {
        bindGestureEvents();
        bindGestureSettingListener();
        bindFailListener();
    }

    private void bindGestureEvents() {
        // A mismatch shows a red failure hint. A match while resetting clears the stored pattern
        // so a new one is drawn. Any other match counts as an unlock: an optional ad runs, then
        // lockSource chooses the next step, and with no known source the site list is shown.
        gestureView.setGestureEventListener(new ToggleListener() {
            @Override
            public void onChanged(boolean isMatched) {
                if (!isMatched) {
                    AnalyticsTracker.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "解锁失败");
                    gesturePopText.setText(R.string.gesture_password_failed);
                    gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                    gesturePopText.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mRunnable, delayMillis);
                } else if (isResetting) {
                    isResetting = false;
                    resetGesturePassword();
                } else {
                    if ("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("enter_full_ad", "0"))) {
                        if (AdManager.getInstance(getApplicationContext()).isAdReady()) {
                            AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备成功", "解锁成功");
                        } else {
                            AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备失败", "解锁成功");
                        }
                        AdManager.getInstance(getApplicationContext()).showAd("GestureLockActivity");
                    }
                    AnalyticsTracker.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "解锁成功");
                    if (!TextUtils.isEmpty(lockSource) && lockSource.equals("privacy_net")) {
                        // Returns result code 89 with an UnLock_Success extra to the screen that
                        // asked for the unlock.
                        GestureLockActivity.this.setResult(89, new Intent().putExtra("UnLock_Success", "unlock_success"));
                        finish();
                    } else if (!TextUtils.isEmpty(lockSource) && lockSource.equals("book_item")) {
                        sendBroadcast(new Intent("com.tools.dminibrowser.start_search"));
                        finish();
                    } else if (!TextUtils.isEmpty(lockSource) && lockSource.equals("splash")) {
                        startActivity(new Intent(GestureLockActivity.this, MainActivity.class).putExtra("Splash", splashUrl));
                        finish();
                    } else if (!TextUtils.isEmpty(lockSource) && (lockSource.equals("book_history_privacy") || lockSource.equals("download_privacy"))) {
                        // These sources continue to the success screen. Its 10010 result then sets
                        // the section's lock flag in onActivityResult.
                        startSetSuccessActivity();
                    } else if (!TextUtils.isEmpty(lockSource) && lockSource.equals("book_history_unlock")) {
                        startActivity(new Intent(GestureLockActivity.this, BookmarksHistoryActivity.class));
                        finish();
                        // Called after finish to turn off the switch animation between the two
                        // screens.
                        overridePendingTransition(0, 0);
                    } else if (!TextUtils.isEmpty(lockSource) && lockSource.equals("download_unlock")) {
                        startActivity(new Intent(GestureLockActivity.this, DownloadFileActivity.class));
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        gesturePopText.setText(R.string.gesture_password_ture);
                        gesturePopText.setTextColor(Color.parseColor("#41052D"));
                        gesturePopText.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(mRunnable, delayMillis);
                        showSiteLockerMode();
                    }
                }
            }
        });
    }

    private void bindGestureSettingListener() {
        gestureView.setGesturePasswordSettingListener(new GestureLockCallback() {

            @Override
            public boolean isCellAvailable(int cellCount) {
                boolean longEnough = false;
                if (cellCount > 3) {
                    gesturePopText.setText(R.string.again_gesture_password);
                    gesturePopText.setTextColor(Color.parseColor("#41052D"));
                    gesturePopText.setVisibility(View.VISIBLE);
                    stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.step_2));
                    mHandler.postDelayed(mRunnable, delayMillis);
                    longEnough = true;
                } else {
                    gesturePopText.setText(R.string.draw_four_point);
                    gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                    gesturePopText.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mRunnable, delayMillis);
                }
                return longEnough;
            }

            @Override
            public void onSuccess() {
                AnalyticsTracker.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "设置密码成功");
                // The new pattern is saved: onStop must not put the old one back any more.
                isVerified = false;
                startSetSuccessActivity();
            }

            @Override
            public void onError() {
                AnalyticsTracker.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "设置密码失败");
                // Shown when the confirming pattern differs from the first one.
                gesturePopText.setText(R.string.no_pattern_last_once);
                gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                gesturePopText.setVisibility(View.VISIBLE);
                mHandler.postDelayed(mRunnable, delayMillis);
            }
        });
    }

    /**
     * Whether url is an entry of the privacy list. Entries are matched whole, so a site whose
     * address begins another's is not taken for it.
     */
    private boolean isLockedSite(String url) {
        // For privacy ",a.com,b.com" and url "a.com", the padded string ",a.com,b.com," contains
        // ",a.com,", so the result is true. For url "a" it looks for ",a,", which is absent.
        return (AppSettings.getPrivacyNet(this) + ",").contains("," + url + ",");
    }

    private void startSetSuccessActivity() {
        // Request 10010. Its result is handled in the 10010 branch of onActivityResult.
        startActivityForResult(new Intent(this, PasswordSetSuccessActivity.class), 10010);
    }

    private void bindFailListener() {
        // A limit of 1000 failures. When it is reached, onReset only shows the try-later hint in
        // red.
        gestureView.setMaxFailCount(1000, new ResetListener() {
            @Override
            public void onReset() {
                AnalyticsTracker.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "失败次数达到10次");
                gesturePopText.setText(R.string.again_later);
                gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                gesturePopText.setVisibility(View.VISIBLE);
                mHandler.postDelayed(mRunnable, delayMillis);
            }
        });
    }

    private void resetGesturePassword() {
        // Clears the stored pattern first so isPasswordSet reports false, which brings back the
        // set-new-password hint before the view is reset.
        gestureView.clearPassword();
        updatePasswordHint();
        gestureView.resetView();
    }

    private void updatePasswordHint() {
        if (!gestureView.isPasswordSet()) {
            gesturePopText.setText(R.string.set_a_new_password);
        }
    }

    /**
     * Posted after each hint change. It sets the hint INVISIBLE, keeping its space, and clears the
     * drawn path. Several posts can be queued, and each does the same work.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (gesturePopText != null) {
                gesturePopText.setVisibility(View.INVISIBLE);
            }
            if (gestureView != null) {
                gestureView.resetView();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is ignored, so every id gets the recommended-sites loader.
        return BookmarkUtils.getRecommendedLoader(this);
    }

    public void loadModels(Loader<Cursor> loader, Cursor data) {
        // An empty or closed cursor only clears the list, so the adapter receives an empty list
        // and no extra entry is added.
        if (data != null && !data.isClosed() && data.getCount() > 0) {
            if (modelList != null) {
                modelList.clear();
            }
            // Every row is read from the first one on. Rows with a null URL, or a URL containing
            // the fixed search-site address, are skipped.
            data.moveToFirst();
            do {
                String recommendTitle = data.getString(data.getColumnIndex("title"));
                String recommendUrl = data.getString(data.getColumnIndex("url"));
                byte[] imageByte = data.getBlob(data.getColumnIndex("favicon"));
                int visits = data.getInt(data.getColumnIndex("visits"));
                int isGesture = data.getInt(data.getColumnIndex("isgesture"));
                int isBlocked = 0;
                // isBlocked is 1 when the URL is an entry of the privacy string, which drives the
                // locked icon for that row.
                if (!TextUtils.isEmpty(recommendUrl) && isLockedSite(recommendUrl)) {
                    isBlocked = 1;
                }
                int imageId = -1;
                if (recommendUrl != null) {
                    imageId = MiscUtils.getSiteIconRes(recommendUrl);
                }
                if (recommendUrl != null && !recommendUrl.contains("https://www.google.com")) {
                    modelList.add(new GestureLockModel(recommendTitle, imageByte, recommendUrl, isBlocked, visits, isGesture, imageId));
                }
            } while (data.moveToNext());
        } else if (modelList != null) {
            modelList.clear();
        }
        try {
            // Collections.sort is stable, so after the second sort rows that compare equal under
            // SortModelByBlocked keep their order from SortModelByVisits. Errors from either
            // comparator are only printed.
            Collections.sort(modelList, new SortModelByVisits());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Collections.sort(modelList, new SortModelByBlocked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // extra entry of type 1 after the first four sites
        if (modelList.size() >= 4) {
            // With six sites the list grows to seven. The sites sit at indices 0 to 3 and 5 to 6,
            // with the extra entry at 4.
            modelList.add(4, new GestureLockModel(1));
        }
        if (adapter != null) {
            adapter.setData(modelList);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public boolean isCallbackEnabled() {
        // Always reports false for the ActivityCallback hook.
        return false;
    }

    private void dismissPopup() {
        // The reference is cleared even when the popup is no longer showing, so repeated calls, as
        // from onDestroy, do nothing.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    /**
     * Runs only while registered, from initState to onDestroy. On the cancel action it drops every
     * pending mRunnable post, so the current hint stays visible and the drawn pattern is not
     * reset.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.tools.dminibrowser.cancel_reset")) {
                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        }
    }
}
