/*
 * Shows which app is the current default browser and lets the user start clearing that default.
 * initState logs the screen and fills in the icon and label from DefaultBrowserHelper. The clear
 * button asks the helper to act on the default package with request code 100, then opens
 * ClearDefaultPopActivity as a guide 200 ms later. When a result for request 100 comes back, this
 * screen passes the returned data on with result code 1000 and closes.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;
import app.ui.DefaultBrowserHelper;

public class ClearDefaultBrowserActivity extends BaseActivity implements View.OnClickListener,ActivityCallback {
        private ImageView defaultIcon;
        private TextView labelText;
        private TextView clearButton;
        private ImageView backButton;
        @Override
        public int getLayoutId() {
                return R.layout.activity_clear_default_browser_layout;
        }

        @Override
        public void initState(@Nullable Bundle savedInstanceState) {
                AnalyticsTracker.getInstance(ClearDefaultBrowserActivity.this).logEvent("清除默认浏览器页面","显示");
                showDefaultBrowserInfo();
        }

        private void showDefaultBrowserInfo() {
                // The default package is looked up again for each helper call. The icon is set
                // only when it is non-null and the label only when it is non-empty; otherwise the
                // layout's own content stays.
                if(DefaultBrowserHelper.getDefaultBrowserIcon(ClearDefaultBrowserActivity.this,
                                DefaultBrowserHelper.getDefaultBrowserPackage(ClearDefaultBrowserActivity.this))!=null){

                        defaultIcon.setImageDrawable(DefaultBrowserHelper.getDefaultBrowserIcon(
                                ClearDefaultBrowserActivity.this,
                                DefaultBrowserHelper.getDefaultBrowserPackage(ClearDefaultBrowserActivity.this)));
                }
                if(!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserLabel(ClearDefaultBrowserActivity.this,
                                DefaultBrowserHelper.getDefaultBrowserPackage(ClearDefaultBrowserActivity.this)))){
                        labelText.setText(DefaultBrowserHelper.getDefaultBrowserLabel(
                                ClearDefaultBrowserActivity.this,
                                DefaultBrowserHelper.getDefaultBrowserPackage(ClearDefaultBrowserActivity.this)));
                }
        }

        @Override
        protected void initViews() {
                super.initViews();
                defaultIcon = findViewById(R.id.iv_icon);
                labelText = findViewById(R.id.tv_label);
                clearButton = findViewById(R.id.tv_clear);
                backButton = findViewById(R.id.iv_back);
                // Listeners are attached here, right after the views are found, rather than in a
                // separate initListeners step.
                backButton.setOnClickListener(this);
                clearButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        case R.id.iv_back:
                                AnalyticsTracker.getInstance(ClearDefaultBrowserActivity.this).logEvent("清除默认浏览器页面","点击返回");
                                finish();
                                break;
                        case R.id.tv_clear:
                                AnalyticsTracker.getInstance(ClearDefaultBrowserActivity.this).logEvent("清除默认浏览器页面","清理默认按钮点击");
                                // Request code 100 passed here is the value that onActivityResult
                                // matches.
                                DefaultBrowserHelper.setAsDefaultBrowser(ClearDefaultBrowserActivity.this,
                                DefaultBrowserHelper.getDefaultBrowserPackage(ClearDefaultBrowserActivity.this),
                                        100);
                                // Show the guide on top shortly after the system screen opens
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                startActivity(new Intent(ClearDefaultBrowserActivity.this,ClearDefaultPopActivity.class));
                                        }
                                },200);
                                break;
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Only request 100 is handled: data is forwarded to the caller unchanged with
                // result code 1000, whatever resultCode was, and the screen closes. Other request
                // codes leave it open.
                if(requestCode==100){
                        setResult(1000,data);
                        finish();
                }
        }

        @Override
        public boolean isCallbackEnabled() {
                return false;
        }
}
