/*
 * Shows either a weather panel or an ad container, chosen by a stored setting, and logs the
 * display and each click through the analytics tracker. The close button only finishes the screen.
 * The detail button turns the setting off, opens another app and finishes, so later visits take
 * the ad branch instead.
 */
package com.tools.dminibrowser.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.AppLauncher;

public class WeatherAdActivity extends BaseActivity {

    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;
    @BindView(R.id.ll_weather_ad)
    LinearLayout mLlWeatherAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_ad_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalyticsTracker.getInstance(getApplicationContext()).logEvent("天气广告界面", "显示");

        // Exactly one of the two containers is visible; the ad is requested only in the branch
        // that shows its container.
        if (AppSettings.isWeatherAdShow(this)) {
            mLlWeatherAd.setVisibility(View.VISIBLE);
            mFlAd.setVisibility(View.GONE);
        } else {
            showAd(mFlAd, 6, false, "WeatherAdActivity");
            mLlWeatherAd.setVisibility(View.GONE);
            mFlAd.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent(
                        "天气广告界面", "点击关闭");
                finish();
                break;
            case R.id.tv_detail:
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent(
                        "天气广告界面", "点击详情");
                // Cleared before launching the app so the next visit shows the ad container
                // instead of the panel.
                AppSettings.setWeatherAdShow(this, false);
                //天气详细
                AppLauncher.openApp(this, AppLauncher.getAppPackageName(1));
                finish();
                break;
        }
    }

}
