/*
 * Fills the ad holder's frame field from its item view and clears it again on unbind. The
 * constructor throws if the layout lacks the ad frame id or holds another view type there. A
 * second unbind throws, because the first one nulls the target reference before clearing the
 * field.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.AdViewHolder target;

  @UiThread
  public NewsBaseAdapter$AdViewHolder_ViewBinding(NewsBaseAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.mAdFrameLayout = Utils.findRequiredViewAsType(source, R.id.ad_frame_layout, "field 'mAdFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdFrameLayout = null;
  }
}
