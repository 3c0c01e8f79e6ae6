/*
 * Shows a prompt offering to make this app the default browser. ButterKnife.bind in initState
 * connects both buttons to onViewClicked, and the close button simply finishes. The set-up button
 * opens SettingActivity with the SET_UP_BROWSER extra, which starts that screen's default-browser
 * flow, and then this prompt finishes.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.AnalyticsTracker;

public class SetDefaultBrowserDialogActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default_dialog_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(SetDefaultBrowserDialogActivity.this).logEvent("设置默认浏览器dialog界面","显示");
        // Binding must happen here, or onViewClicked receives no clicks from the two buttons.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_close, R.id.tv_go_set_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsTracker.getInstance(SetDefaultBrowserDialogActivity.this).logEvent("设置默认浏览器dialog界面","点击关闭");
                finish();
                break;
            case R.id.tv_go_set_up:
                AnalyticsTracker.getInstance(SetDefaultBrowserDialogActivity.this).logEvent("设置默认浏览器dialog界面","点进设置默认浏览器");
                // SettingActivity checks only for this key, not its value, and runs
                // requestSetDefaultBrowser once its layout is posted.
                startActivity(new Intent(this, SettingActivity.class).putExtra("SET_UP_BROWSER","set_up_browser"));
                finish();
                break;
        }
    }
}
