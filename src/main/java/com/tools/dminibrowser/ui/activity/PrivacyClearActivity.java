/*
 * Runs the exit clean-up screen. initState shows the cache size, clears the data chosen in
 * AppSettings and leaves the rest to the animations. onStart may show a full-screen ad, and
 * onResume spins two icons while a counter runs from the cache size down to zero. Near the end of
 * the count the cleaning frame fades out and the privacy layout fades in. A broadcast then asks
 * the main screen to finish, and a second later this activity finishes.
 */
package com.tools.dminibrowser.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdNetwork;
import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.AdManager;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;
import app.ui.CacheUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 退出动画页
 */
public class PrivacyClearActivity extends BaseActivity {

    @BindView(R.id.iv_scan_fan)
    ImageView mIvScanFan;
    @BindView(R.id.iv_progress)
    ImageView mIvProgress;
    @BindView(R.id.tv_clean_size)
    TextView mTvCleanSize;
    @BindView(R.id.tv_clean_unit)
    TextView mTvCleanUnit;
    @BindView(R.id.fl_clean)
    FrameLayout mFlClean;
    @BindView(R.id.ll_privacy)
    LinearLayout mLlPrivacy;

    /**
     * Shown when no marked cache size can be read. cleanSize is parsed from this default, so the
     * counter starts at 1000.
     */
    private String cleanSizeText = "1000";

    private String cleanUnit = "KB";

    private float cleanSize = Float.parseFloat(cleanSizeText);

    /**
     * 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_exit_clear_layout;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(PrivacyClearActivity.this);

        AnalyticsTracker.getInstance(PrivacyClearActivity.this).logEvent("退出动画界面", "显示");

        // Expects value@unit: "12.5@MB" gives the text "12.5", the unit "MB" and a count starting
        // at 12. The fields are set one by one, so "12@" splits into a single element. The text
        // becomes "12", the unit access throws and is caught, and the unit and count keep their
        // defaults.
        String cacheSize = CacheUtils.getCacheSizeMarked(this);
        if (cacheSize != null) {
            try {
                if (cacheSize.contains("@")) {
                    String[] split = cacheSize.split("@");
                    cleanSizeText = split[0];
                    cleanUnit = split[1];
                    cleanSize = Float.parseFloat(split[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTvCleanUnit.setText(cleanUnit + " | trash");
        mTvCleanSize.setText(cleanSizeText);

        // The clearing calls are made here in initState, before onResume starts the animations.
        clearPrivacyData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The config value defaults to "0", so the ad shows unless the config holds another value.
        // The check runs on every onStart.
        if ("0".equals(AdManager.getInstance(getApplicationContext()).getConfig("exit_clean_full_ad", "0"))) {
            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("退出动画界面", "全屏显示");
            AdManager.getInstance(getApplicationContext()).showFullScreenAd(AdNetwork.Admob, "MainActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimations();
    }

    private void startAnimations() {
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0, 1);
        alphaInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                mLlPrivacy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                // Timer runs the task on its own thread after 1000 ms, which leaves the privacy
                // layout visible for about a second.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1, 0);
        alphaOutAnimation.setDuration(500);
        alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlClean.setVisibility(View.GONE);
                mLlPrivacy.startAnimation(alphaInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A pivot of 0.5 of the view's own size turns the icon about its centre: 1000 ms per turn,
        // linear, restarting with no end.
        final RotateAnimation fanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(1000);
        fanAnimation.setRepeatMode(Animation.RESTART);
        fanAnimation.setRepeatCount(Animation.INFINITE);
        fanAnimation.setInterpolator(new LinearInterpolator());
        mIvScanFan.startAnimation(fanAnimation);

        final RotateAnimation progressAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnimation.setDuration(1000);
        progressAnimation.setRepeatMode(Animation.RESTART);
        progressAnimation.setRepeatCount(Animation.INFINITE);
        progressAnimation.setInterpolator(new LinearInterpolator());
        mIvProgress.startAnimation(progressAnimation);


        // Counts down from the integer part of cleanSize, for example from 1000 to 0 over 2000 ms
        // after a 200 ms delay, easing in and out.
        final ValueAnimator va = ValueAnimator.ofInt((int) cleanSize, 0);
        va.setStartDelay(200);
        va.setTarget(mTvCleanSize);
        va.setDuration(2000);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                mTvCleanSize.setText(curValue + "");

                // The fade-out is started on every update whose value is 10 or less, not just
                // once. It starts on the first update if cleanSize begins at 10 or below.
                if (curValue <= 10) {
                    mFlClean.startAnimation(alphaOutAnimation);
                }
            }
        });

        va.start();

    }

    /**
     * 清理相应的数据
     */
    private void clearPrivacyData() {


        // Each clean-up runs only when its setting is on and the activity is not already
        // finishing.
        if (AppSettings.isClearHistory(PrivacyClearActivity.this) && !isFinishing()) {
            //清除历史记录
            BookmarkUtils.clearData(getContentResolver(), true, false);
        }
        if (AppSettings.isClearCache(PrivacyClearActivity.this) && !isFinishing()) {
            //清理缓存
            CacheUtils.clearCache(PrivacyClearActivity.this);
        }
        if (AppSettings.isClearLocation(PrivacyClearActivity.this) && !isFinishing()) {
            //清理定位信息
            CacheUtils.clearWebViewCache(PrivacyClearActivity.this);
            // Resets the preload record that PreloadActivity checks before it loads a site.
            AppSettings.setPreloadNet(PrivacyClearActivity.this, "");
        }
        if (AppSettings.isClearCookies(PrivacyClearActivity.this) && !isFinishing()) {
            //清理cookies
            AgentWebConfig.removeAllCookies(null);
        }
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
