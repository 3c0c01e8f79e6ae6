/*
 * Connects a VideoNewsActivity to its layout. The constructor looks up the tab layout, view pager
 * and close view in source, assigns the first two to the activity and wires the third to
 * onViewClicked. unbind undoes all of this and may run only once.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsActivity_ViewBinding implements Unbinder {
  private VideoNewsActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View closeNewsView;

  @UiThread
  public VideoNewsActivity_ViewBinding(final VideoNewsActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // A required lookup fails here when the layout lacks the close view, instead of failing later
    // on a click.
    view = Utils.findRequiredView(source, R.id.iv_close_news, "method 'onViewClicked'");
    closeNewsView = view;
    // The debouncing listener suppresses rapid repeat clicks, so onViewClicked does not run twice
    // for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind throws at the check above
    // instead of clearing twice.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    closeNewsView.setOnClickListener(null);
    closeNewsView = null;
  }
}
