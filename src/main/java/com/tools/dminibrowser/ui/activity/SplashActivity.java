/*
 * Runs the launch screen: it starts ad preloading and one-time setup, then plays a chain of
 * animations in which each stage's end callback starts the next stage. The stages are logo grow,
 * logo bounce, title slide and subtitle slide. After them it either opens MainActivity at once
 * when the ad is ready, or it shrinks the branding into a corner and shows the ad with a
 * five-second countdown. The animation callbacks, the countdown listener and a delayed Handler
 * post all end in goToMainActivity, which opens the main screen and finishes this one unless the
 * activity is already finishing.
 */
package com.tools.dminibrowser.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.views.RoundProgress;

import app.ui.AdManager;
import app.ui.AppInitializer;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;
import app.ui.MiscUtils;
import app.ui.ScreenUtils;

/**
 * Implements the countdown listener so that the end of mRpClose's progress animation reaches
 * onProgressFinished.
 */
public class SplashActivity extends BaseActivity implements RoundProgress.OnProgressFinishedListener {

    @BindView(R.id.rp_close)
    RoundProgress mRpClose;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_detail)
    TextView mTvDetail;
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.fl_bg)
    FrameLayout mFlBg;
    /**
     * Created in initState and used only for the one-second fallback post in onProgressFinished;
     * onDestroy clears its queue so a pending post cannot run after the screen is gone.
     */
    private Handler mHandler;

    /**
     * Set once the ad-loaded event has been logged, so onProgressFinished logs it at most once;
     * showAdAndCloseButton resets it while slot 6 is not loaded yet.
     */
    private boolean adLoadLogged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        // Binding comes first because every later step, including the animations, touches the
        // bound views.
        ButterKnife.bind(this);
        // Starting the ad requests before the animations gives them the 1500 + 3000 + 1000 + 800 =
        // 6300 ms of logo, bounce and title animation, since readiness is first checked when the
        // subtitle lands; each request is skipped when its ad is already ready or loaded.
        if (!AdManager.getInstance(getApplicationContext()).isAdReady()) {
            AdManager.getInstance(getApplicationContext()).preloadAd();
        }
        // Slot number 6 is the same one checked in onProgressFinished and passed to showAd in
        // showAdAndCloseButton.
        if (!AdManager.getInstance(getApplicationContext()).isAdLoaded(6)) {
            AdManager.getInstance(getApplicationContext()).loadAd(6);
        }

        // 统计Splash界面展示次数
        AnalyticsTracker.getInstance(this).logEvent("\u95ea\u5c4f\u9875\u9762", "\u663e\u793a");
        // Stores the current time in milliseconds on every launch, not only the first.
        AppSettings.setTimeShortCutBadge(this, System.currentTimeMillis());
        // First launch only: clears all bookmarks through the content resolver and starts
        // GestureNetService.
        if (AppSettings.isFirstInto(this)) {
            BookmarkUtils.deleteAll(getContentResolver());
            startService(new Intent(this, GestureNetService.class));
        }
        AppInitializer.initialize(this);
        // Registers this activity so the end of the countdown started in showAdAndCloseButton
        // calls onProgressFinished.
        mRpClose.setEndAnimListener(this);
        mHandler = new Handler();
        // Starts the animation chain; everything after this point is driven by animator end
        // callbacks.
        playLogoIntroAnimation();
    }

    /** 播放logo缩放动画*/
    private void playLogoIntroAnimation() {
        ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(mIvLogo, "alpha", 0f, 1f);      //图标透明渐变
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(mIvLogo, "scaleX", 0f, 1f);       //图标X轴放大
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(mIvLogo, "scaleY", 0f, 1f);          //图标Y轴放大
        AnimatorSet animatorSet = new AnimatorSet();
        // The set duration applies to all three animators, so the logo fades in and grows from
        // zero to full size together over 1500 ms.
        animatorSet.setDuration(1500);
        animatorSet.playTogether(logoAlpha, logoScaleX, logoScaleY);        //动画集合
        animatorSet.addListener(new Animator.AnimatorListener() {       //动画播放监听者
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at start so the logo appears from the first frame, while alpha
                // and scale are still 0.
                mIvLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvLogo.setVisibility(View.VISIBLE);
                animateLogoBounce();        //播放上下摆动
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

    /** 播放logo上下摆动(3次)*/
    private void animateLogoBounce() {
        float value = MiscUtils.dpToPx(this, 10);
        // With the converted offset d, the keyframes move the logo between -d and +d three times
        // and end at 0, its resting place; for example with d = 30 px it travels -30, 30, -30, 30,
        // -30, 30, 0 over 3000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLogo, "translationY", -value, value, -value, value, -value, value, 0);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateAppName();       //播放标题
            }
        });
        animator.start();
        // The scan image becomes visible as soon as the bounce starts, not when it ends.
        mIvScan.setVisibility(View.VISIBLE);
    }

    /** 播放标题动画*/
    private void animateAppName() {
        // Starting translationY at the full screen height puts the title below the visible area,
        // so it slides up into its laid-out place (0) over 1000 ms.
        ObjectAnimator transY = ObjectAnimator.ofFloat(mTvAppName, "translationY", ScreenUtils.getScreenHeight(this), 0).setDuration(1000);
        transY.setInterpolator(new AccelerateDecelerateInterpolator());
        transY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvAppName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTvAppName.setVisibility(View.VISIBLE);
                animateDetailText();        //播放标题下方的text
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transY.start();
    }

    /** 播放标题下方的text*/
    private void animateDetailText() {
        // Same slide-up as the title but over 800 ms; its end is where the ad decision is made for
        // the first time.
        ObjectAnimator transY = ObjectAnimator.ofFloat(mTvDetail, "translationY", ScreenUtils.getScreenHeight(this), 0).setDuration(800);
        transY.setInterpolator(new AccelerateDecelerateInterpolator());
        transY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvDetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTvDetail.setVisibility(View.VISIBLE);
                if(AdManager.getInstance(getApplicationContext()).isAdReady()){ //广告已准备好，直接进入主页
                    goToMainActivity();
                }else{
                    moveViewsToCorner();        //没有广告，移动到角落
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transY.start();
    }

    /** 移动到角落*/
    private void moveViewsToCorner() {
        // Shifts the background left from the screen centre; for example, if the converted 75 dp
        // is 225 px on a 1080 px wide screen, translateX = 225 - 540 = -315 px.
        float translateX = MiscUtils.dpToPx(this, 75) - ScreenUtils.getScreenWidth(this) / 2.0f;
        ObjectAnimator bgTranslateX = ObjectAnimator.ofFloat(mFlBg, "translationX", 0, translateX);        //背景X移动
        // Y targets are the gaps between each view and mRpClose, read when this method runs, so
        // each view ends level with the countdown view plus a fixed dp offset (0 for the
        // background, 18 for the title, 48 for the subtitle).
        ObjectAnimator bgTranslateY = ObjectAnimator.ofFloat(mFlBg, "translationY", 0, mRpClose.getY() - mFlBg.getY());//背景Y移动

        ObjectAnimator nameTranslateY = ObjectAnimator.ofFloat(mTvAppName, "translationY", 0, mRpClose.getY() - mTvAppName.getY() + MiscUtils.dpToPx(this, 18));//标题Y移动
        ObjectAnimator appNameTranslateX = ObjectAnimator.ofFloat(mTvAppName, "translationX", 0, MiscUtils.dpToPx(this, 20));//标题X移动

        ObjectAnimator detailTranslateY = ObjectAnimator.ofFloat(mTvDetail, "translationY", 0, mRpClose.getY() - mTvDetail.getY() + MiscUtils.dpToPx(this, 48));//标题下方text的Y移动
        ObjectAnimator detailTranslateX = ObjectAnimator.ofFloat(mTvDetail, "translationX", 0, MiscUtils.dpToPx(this, 25));//标题下方text的X移动

        // The logo shrinks to 70 percent of its size while the other views move.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvLogo, "scaleX", 1.0f, 0.7f);//logo缩小
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvLogo, "scaleY", 1.0f, 0.7f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // All eight animators run together over the 1000 ms set duration with one shared
        // interpolator.
        animatorSet.playTogether( bgTranslateX, appNameTranslateX, detailTranslateX,bgTranslateY, nameTranslateY, detailTranslateY,  scaleX, scaleY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Readiness is checked again because the ad may have become ready during the move.
                if(AdManager.getInstance(getApplicationContext()).isAdReady()){
                    goToMainActivity();
                }else{
                    showAdAndCloseButton();//展示广告和进度条
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Shows ad slot 6 in mFlAd and drops it in from below with a shrinking bounce (-20, 20, -10,
     * 10, -5, 5, 0 px) over 1500 ms. It then starts the five-second countdown, whose end calls
     * onProgressFinished.
     */
    private void showAdAndCloseButton() {
        showAd(mFlAd, 6, false, "SplashActivity");
        ObjectAnimator transY = ObjectAnimator.ofFloat(mFlAd, "translationY", ScreenUtils.getScreenHeight(this), 0, -20, 20, -10, 10, -5, 5, 0).setDuration(1500);
        transY.setInterpolator(new AccelerateDecelerateInterpolator());
        transY.start();

        mRpClose.setVisibility(View.VISIBLE);
        mRpClose.animateProgress(5 * 1000);
        // Clears the logged flag while slot 6 is still loading, so onProgressFinished can log the
        // load if it completes before the countdown ends.
        if(!AdManager.getInstance(getApplicationContext()).isAdLoaded(6)){
            adLoadLogged = false;
        }
    }

    /**
     * Runs when the countdown ends: logs the ad load once if it happened, then leaves at once when
     * the ad is ready, or after a one-second delay otherwise, so the splash moves on either way.
     */
    @Override
    public void onProgressFinished() {
        if(!adLoadLogged && AdManager.getInstance(getApplicationContext()).isAdLoaded(6)){
            AnalyticsTracker.getInstance(this).logEvent("\u5e7f\u544a\u52a0\u8f7d\u6210\u529f", "WelcomeActivity");
            adLoadLogged = true;
        }
        if(AdManager.getInstance(getApplicationContext()).isAdReady()){
            goToMainActivity();
        }else{
            // Recreates the handler if it is null so the delayed post below cannot throw.
            if(mHandler == null){
                mHandler = new Handler();
            }
            // The post is removed in onDestroy, and goToMainActivity also returns early if the
            // activity is already finishing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainActivity();
                }
            }, 1000L);
        }
    }

    /**
     * Logs one of two events depending on ad readiness, records the MainActivity name with
     * AdManager, opens MainActivity and finishes. Because finish() sets the finishing state, a
     * second call, for example from a late animation callback, returns at the guard and opens
     * nothing.
     */
    private void goToMainActivity() {
        // The animation and countdown callbacks outlive a splash the user has left with Back:
        // then nothing is opened.
        if (isFinishing()) {
            return;
        }
        if(AdManager.getInstance(getApplicationContext()).isAdReady()){
            AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("\u5e7f\u544a", "\u51c6\u5907\u6210\u529f", "\u8fdb\u5165\u5168\u5c4f");
        }else{
            AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("\u5e7f\u544a", "\u51c6\u5907\u5931\u8d25", "\u8fdb\u5165\u5168\u5c4f");
        }
        AdManager.getInstance(getApplicationContext()).recordActivity("MainActivity");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second post so it cannot start MainActivity after the splash is
        // destroyed.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void setupWindow() {
        // The base class setup runs first, and the full-screen flag is added on top of whatever it
        // configured.
        super.setupWindow();

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
