/*
 * Presents the exit dialog: four clear options plus a do-not-ask-again option, each shown by a
 * check icon and stored in AppSettings. initState sets the four clear icons from the stored flags
 * and reads an optional "mActivityTag" extra by passing the launch intent to onNewIntent. Row taps
 * flip a flag and its icon. Cancel only closes, while Exit sends the finish-main broadcast and, if
 * any clear flag is set, first starts PrivacyClearActivity. ClearCacheActivity shows the same four
 * clear flags.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;
import app.ui.AppSettings;

public class ClearDialogActivity extends BaseActivity implements View.OnClickListener,ActivityCallback {
        private ImageView hisCheck;
        private ImageView cacheCheck;
        private ImageView locationCheck;
        private ImageView cookiesCheck;
        /**
         * notAskCheck reflects the do-not-ask-again flag, which is not one of the clear options
         * and does not affect what Exit does.
         */
        private ImageView notAskCheck;
        private LinearLayout hisLayout;
        private LinearLayout cacheLayout;
        private LinearLayout locationLayout;
        private LinearLayout cookiesLayout;
        private LinearLayout notAskLayout;
        private TextView mTvCancel;
        private TextView exitText;
        /**
         * Set from the "mActivityTag" extra when present. It stays null otherwise, and a later
         * intent without the extra keeps the earlier value.
         */
        private String activityTag;
        @Override
        public int getLayoutId() {
                return R.layout.activity_clear_dialog_layout;
        }

        @Override
        public void initState(@Nullable Bundle savedInstanceState) {
                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","显示");
                // Icons are set from the stored flags. The account flag that ClearCacheActivity
                // offers has no row in this dialog.
                if (AppSettings.isClearHistory(ClearDialogActivity.this)) {
                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                if (AppSettings.isClearCache(ClearDialogActivity.this)) {
                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                if (AppSettings.isClearLocation(ClearDialogActivity.this)) {
                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                if (AppSettings.isClearCookies(ClearDialogActivity.this)) {
                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                } else {
                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                }
                // The launch intent is passed through onNewIntent, so the first launch and a later
                // re-delivery read extras with the same code.
                onNewIntent(getIntent());
        }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // The null check covers both callers: initState passing getIntent() and the
                // framework.
                if(intent!=null) {
                        if (intent.hasExtra("mActivityTag")) {
                                activityTag = intent.getStringExtra("mActivityTag");
                        }
                }
        }

        @Override
        protected void initViews() {
                // initState and onClick use these fields without null checks, so they rely on this
                // binding having run first.
                super.initViews();
                hisLayout = findViewById(R.id.ll_his);
                cacheLayout = findViewById(R.id.ll_cache);
                locationLayout = findViewById(R.id.ll_location);
                cookiesLayout = findViewById(R.id.ll_cookies);
                notAskLayout = findViewById(R.id.ll_not_ask);

                hisCheck = findViewById(R.id.iv_his_check);
                cacheCheck = findViewById(R.id.iv_cache_check);
                locationCheck = findViewById(R.id.iv_location_info);
                cookiesCheck = findViewById(R.id.iv_cookies_check);
                notAskCheck = findViewById(R.id.iv_not_ask_check);
                mTvCancel = findViewById(R.id.tv_cancel);
                exitText = findViewById(R.id.tv_exit);
        }

        @Override
        protected void initListeners() {
                super.initListeners();
                // The five rows and the two buttons all route to onClick.
                hisLayout.setOnClickListener(this);
                cacheLayout.setOnClickListener(this);
                locationLayout.setOnClickListener(this);
                cookiesLayout.setOnClickListener(this);
                notAskLayout.setOnClickListener(this);
                mTvCancel.setOnClickListener(this);
                exitText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        case R.id.ll_cache:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击清空缓存");
                                // The icon is set from the current flag before the flag is
                                // flipped, so it shows the new value. For example, a stored false
                                // leads to the selected icon and then a stored true. Each row case
                                // below repeats this.
                                if (AppSettings.isClearCache(ClearDialogActivity.this)) {
                                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        cacheCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearCache(ClearDialogActivity.this, !AppSettings.isClearCache(ClearDialogActivity.this));
                                break;
                        case R.id.ll_his:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击清空历史");
                                if (AppSettings.isClearHistory(ClearDialogActivity.this)) {
                                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        hisCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearHistory(ClearDialogActivity.this, !AppSettings.isClearHistory(ClearDialogActivity.this));
                                break;
                        case R.id.ll_location:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击清空位置信息");
                                if (AppSettings.isClearLocation(ClearDialogActivity.this)) {
                                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        locationCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearLocation(ClearDialogActivity.this, !AppSettings.isClearLocation(ClearDialogActivity.this));
                                break;
                        case R.id.ll_cookies:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击清理Cookies");
                                if (AppSettings.isClearCookies(ClearDialogActivity.this)) {
                                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        cookiesCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setClearCookies(ClearDialogActivity.this, !AppSettings.isClearCookies(ClearDialogActivity.this));
                                break;
                        case R.id.ll_not_ask:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击不再询问");
                                // The do-not-ask-again flag toggles the same way as the clear
                                // rows.
                                if (AppSettings.isDoNotAskMeAgain(ClearDialogActivity.this)) {
                                        notAskCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                } else {
                                        notAskCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                }
                                AppSettings.setDoNotAskMeAgain(ClearDialogActivity.this, !AppSettings.isDoNotAskMeAgain(ClearDialogActivity.this));
                                break;
                        case R.id.tv_cancel:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击取消");
                                // Cancel closes the dialog without changing any flag or sending
                                // the broadcast.
                                finish();
                                break;
                        case R.id.tv_exit:
                                AnalyticsTracker.getInstance(ClearDialogActivity.this).logEvent("退出弹窗","点击EXIT");
                                // Exit checks only the four clear flags. If at least one is true,
                                // PrivacyClearActivity is started before the finish-main
                                // broadcast; if all are false, only the broadcast is sent. For
                                // example, with only cookies selected the clearing screen still
                                // opens.
                                if (AppSettings.isClearHistory(ClearDialogActivity.this)||AppSettings.isClearCache(ClearDialogActivity.this)
                                        ||AppSettings.isClearLocation(ClearDialogActivity.this)||AppSettings.isClearCookies(ClearDialogActivity.this)){
                                        startActivity(new Intent(ClearDialogActivity.this,PrivacyClearActivity.class));
                                        sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                                }else {
                                        sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                                }
                                // The dialog finishes itself after either branch, and the
                                // broadcast is sent in both.
                                finish();
                                break;

                }
        }

        @Override
        public boolean isCallbackEnabled() {
                return false;
        }
}
