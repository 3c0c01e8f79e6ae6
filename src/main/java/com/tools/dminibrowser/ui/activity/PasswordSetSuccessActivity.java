/*
 * Shows a full-screen confirmation that closes itself: initState posts a task that, after 1500 ms,
 * sets result 10010, finishes and fades out with alpha_out_pass.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;

/**
 * 密码设置成功页
 */
public class PasswordSetSuccessActivity extends BaseActivity implements ActivityCallback{

    private Handler mHandler;
    /**
     * 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_succeed_layout;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initState( @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(PasswordSetSuccessActivity.this).logEvent("隐私密码设置成功界面", "显示");
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        },1500);
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        Window window = getWindow();
        // Passing FLAG_FULLSCREEN as both the flags and the mask hides the status bar for this
        // screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void finishWithResult(){
        setResult(10010, new Intent());
        finish();
        // Called right after finish so the exit uses alpha_out_pass instead of the default
        // transition. The 0 gives no animation to the screen that comes back.
        overridePendingTransition(0, R.anim.alpha_out_pass);
    }

    @Override
    protected void onStop() {
        super.onStop();
            if (mHandler != null) {
                mHandler = null;
            }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
