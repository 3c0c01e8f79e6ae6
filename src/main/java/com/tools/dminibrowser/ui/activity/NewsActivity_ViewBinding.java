/*
 * Connects NewsActivity's views by id. It sets the recycler view and refresh layout fields and
 * wires the close icon to onViewClicked, and unbind clears all of them again.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity activity;

  private View closeButton;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    this.activity = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh_layout, "field 'mSrlRefreshLayout'", SwipeRefreshLayout.class);
    // The click goes through a debouncing listener, which drops a second tap that arrives right
    // after the first.
    closeButton = Utils.findRequiredView(source, R.id.iv_close_news, "method 'onViewClicked'");
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.activity;
    // A second unbind throws, since the first one nulls the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mRecyclerView = null;
    target.mSrlRefreshLayout = null;

    // Removing the listener makes the view drop the anonymous listener, which holds the activity.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
