/*
 * Shows a guide screen that closes when either of its two clickable views is tapped. initViews
 * wires the got-it button and the close area to this class, and initState only logs the screen.
 */
package com.tools.dminibrowser.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;

public class ClearDefaultPopActivity extends BaseActivity implements View.OnClickListener,ActivityCallback {
        private TextView goItButton;
        private View mViewClose;
        @Override
        public int getLayoutId() {
                return R.layout.activity_clear_default_pop_layout;
        }

        @Override
        public void initState(@Nullable Bundle savedInstanceState) {
                AnalyticsTracker.getInstance(ClearDefaultPopActivity.this).logEvent("清除默认浏览器引导页面","显示");
        }

        @Override
        protected void initViews() {
                super.initViews();
                goItButton = findViewById(R.id.tv_go_it);
                mViewClose = findViewById(R.id.view_close);
                goItButton.setOnClickListener(this);
                mViewClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // Both registered views lead here, so the code does not check the id and simply
                // finishes.
                finish();
        }

        @Override
        public boolean isCallbackEnabled() {
                return false;
        }



}
