/*
 * Assigns the footer holder's progress bar from its item view and releases it on unbind. The
 * lookup fails at construction when the progress bar id is missing or is not a ProgressBar. The
 * target reference is nulled first, so a repeat unbind throws instead of running twice.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.FooterViewHolder target;

  @UiThread
  public NewsBaseAdapter$FooterViewHolder_ViewBinding(NewsBaseAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
