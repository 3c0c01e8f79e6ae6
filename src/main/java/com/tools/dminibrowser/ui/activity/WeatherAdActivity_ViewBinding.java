/*
 * Finds the weather panel and the ad container and attaches debouncing click listeners to the
 * detail and close views. Both listeners route into the same onViewClicked, which tells the two
 * apart by view id. The clicked views are kept in fields so unbind can detach their listeners and
 * release the activity's references.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class WeatherAdActivity_ViewBinding implements Unbinder {
  private WeatherAdActivity target;

  private View tvDetailView;

  private View ivCloseView;

  @UiThread
  public WeatherAdActivity_ViewBinding(final WeatherAdActivity target, View source) {
    this.target = target;

    View view;
    target.mLlWeatherAd = Utils.findRequiredViewAsType(source, R.id.ll_weather_ad, "field 'mLlWeatherAd'", LinearLayout.class);
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onViewClicked'");
    tvDetailView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, so a double tap does not log twice or start the app twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherAdActivity target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlWeatherAd = null;
    target.mFlAd = null;

    // Detaching the listeners stops the views from calling back into an activity that is no longer
    // bound.
    tvDetailView.setOnClickListener(null);
    tvDetailView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
