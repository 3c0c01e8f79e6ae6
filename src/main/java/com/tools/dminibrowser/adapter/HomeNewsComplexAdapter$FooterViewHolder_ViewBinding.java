/*
 * Stores the footer's ProgressBar, found by its id in source, in FooterViewHolder.progressBar, and
 * unbind clears it. The holder keeps no other bound views, and only the first unbind succeeds.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.FooterViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$FooterViewHolder_ViewBinding(HomeNewsComplexAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Throws if the footer layout has no progress_bar view or that view is not a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.FooterViewHolder target = this.target;
    // A repeated unbind throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
