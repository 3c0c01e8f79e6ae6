/*
 * Shows a full-screen news push prompt that the user can open, close, or swipe away to the right.
 * Taps on the look views log an event, start VideoNewsActivity and finish; the close view logs and
 * finishes. Swiping is handled in dispatchTouchEvent, which moves the whole decor view with the
 * finger and on release either animates it off screen and finishes or animates it back to zero.
 * The touch fields carry state from the down event to the move and up events, so a swipe is
 * measured from the last down position.
 */
package com.tools.dminibrowser.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;

/**
 * 新闻推送
 */

public class NewsPushSlideActivity extends AppCompatActivity implements ActivityCallback{


    /**
     * Root view of the window, set in onCreate; changing its X slides all of the activity's
     * content together.
     */
    View decorView;
    //屏幕的宽度
    int screenWidth;
    /**
     * Position of the last down event; each move and up event is measured from it.
     */
    float downX;
    float downY;
    float currentX;
    float currentY;
    /**
     * deltaX is signed, positive meaning rightward, while deltaY holds the absolute vertical
     * distance, so the swipe tests compare rightward travel with drift up or down.
     */
    float deltaX;
    float deltaY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_push_layout);
        ButterKnife.bind(this); //绑定ButterKnife

        //打点
        AnalyticsTracker.getInstance(this).logEvent("新闻推送通知界面", "显示");

        decorView = getWindow().getDecorView();
        //获取DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        //获取默认的Display对象
        Display display = getWindowManager().getDefaultDisplay();
        //获取屏幕信息
        display.getMetrics(dm);
        //获取屏幕的宽度
        screenWidth = dm.widthPixels;
    }

    /**
     * Both look views share one case, so tapping either the text or its row opens the video news
     * screen; finishing after startActivity removes this prompt from the back stack.
     */
    @OnClick({R.id.tv_look, R.id.ll_look, R.id.view_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_close:
                //打点
                AnalyticsTracker.getInstance(this).logEvent("新闻推送通知界面", "点击上部消失");

                finish();
                break;
            case R.id.ll_look:
            case R.id.tv_look:
                //打点
                AnalyticsTracker.getInstance(this).logEvent("新闻推送通知界面", "点击进入新闻界面");

                Intent intent = new Intent(NewsPushSlideActivity.this, VideoNewsActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Returns the superclass result for every event except an accepted swipe release, for which it
     * returns true without passing the up event on, so views under the finger do not receive that
     * release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean returnValue;
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                returnValue = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();
                deltaX = currentX - downX;
                deltaY = Math.abs(currentY - downY);

                //保证滑动的时候不上下滑动
                if (currentX - downX > 0 && deltaY < deltaX) {
                    //decoreView是activity的根布局 整体移动
                    decorView.setX(deltaX);
                }
                // The move is still passed on after shifting the window, so child views keep
                // receiving the gesture.
                returnValue = super.dispatchTouchEvent(ev);
                break;

            // Example with a 1080 px wide screen: the integer threshold is 1080 / 3 = 360, so a
            // release 400 px right and 50 px down slides out, a release 200 px right animates
            // back, and a mostly vertical or leftward release snaps to X 0 at once.
            case MotionEvent.ACTION_UP:
                currentX = ev.getX();
                deltaX = currentX - downX;
                currentY = ev.getY();
                deltaY = Math.abs(currentY - downY);

                //保证滑动的时候不上下滑动
                if (currentX - downX > 0 && deltaY < deltaX && deltaX > screenWidth / 3) {
                    // 滑动超过屏幕宽度的三分之一，滑出并关闭
                    slideOutAndFinish(deltaX);
                    returnValue = true;
                } else if (currentX - downX > 0 && deltaY < deltaX) {
                    // 滑动距离不足，回到原位
                    animateBack(deltaX);//使用动画返回去
                    returnValue = true;
                } else {
                    decorView.setX(0);
                    returnValue = super.dispatchTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes away puts the window back where it was.
                decorView.setX(0);
                returnValue = super.dispatchTouchEvent(ev);
                break;

            default:
                returnValue = super.dispatchTouchEvent(ev);
        }

        return returnValue;
    }

    /**
     * Animates the X property of the decor view from the release offset back to 0 over 300 ms; the
     * activity stays open.
     */
    private void animateBack(float x) {
        ObjectAnimator.ofFloat(decorView, "X", x, 0).setDuration(300).start();
    }

    /**
     * Drives the decor view from the release offset to the screen width over 300 ms, so the
     * content leaves past the right edge, then finishes the activity once the animator ends.
     */
    private void slideOutAndFinish(float x) {
        ValueAnimator va = ValueAnimator.ofFloat(x, screenWidth);
        int mDuration = 300; //动画持续时间
        va.setDuration(mDuration);
        va.start();

        //监听动画过程
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float dx = (float) valueAnimator.getAnimatedValue();
                decorView.setX(dx);
            }
        });

        //监听动画完成
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();//结束Activity
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * Always answers false to the ActivityCallback check.
     */
    @Override
    public boolean isCallbackEnabled() {
        return false;
    }

}
