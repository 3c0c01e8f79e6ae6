/*
 * Intro screen that offers the gesture lock. On creation it logs the view, sets the gesture-lock
 * flag to false through AppSettings, and shows a full-screen ad when the intent asks for one. Any
 * of its three buttons closes it: "try it" or enter opens GestureLockActivity, and close returns
 * result 96. The back key is swallowed, so only those buttons leave the screen.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.AdManager;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;

public class GestureLockSplashActivity extends BaseActivity implements View.OnClickListener {

    private TextView tryItView;
    private ImageView closeView;
    private ImageView enterView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock_splash_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("手势锁引导页面", "显示");
        AppSettings.setShowGestureLock(this, false);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The ad runs only when "SHOWAD" is present and true. Whether an ad was ready is logged,
        // then showAd is called either way.
        if (intent != null && intent.hasExtra("SHOWAD") && intent.getBooleanExtra("SHOWAD", true)) {
            if (AdManager.getInstance(getApplicationContext()).isAdLoaded()) {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备成功", "进入splash全屏");
            } else {
                AnalyticsTracker.getInstance(getApplicationContext()).logStringParam("广告", "准备失败", "进入splash全屏");
            }
            AdManager.getInstance(getApplicationContext()).showAd("GestureLockSplashActivity");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        tryItView = findViewById(R.id.tv_try_it);
        closeView = findViewById(R.id.iv_close);
        enterView = findViewById(R.id.iv_enter);
        enterView.setOnClickListener(this);
        tryItView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_try_it:
            case R.id.iv_enter:
                AnalyticsTracker.getInstance(this).logEvent("手势锁引导页面", "点击yes");
                startActivity(new Intent(this, GestureLockActivity.class));
                break;
            case R.id.iv_close:
                AnalyticsTracker.getInstance(this).logEvent("手势锁引导页面", "点击叉号");
                // Result 96 tells the caller the offer was declined; the other buttons set no
                // result.
                setResult(96, new Intent());
                break;
        }
        // Runs after every click, so the screen closes both after opening the lock screen and on
        // close.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes back so the user must pick one of the buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isCallbackEnabled() {
        return true;
    }

}
