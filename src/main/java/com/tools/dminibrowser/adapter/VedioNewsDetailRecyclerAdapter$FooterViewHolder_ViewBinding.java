/*
 * Sets the progressBar field of a FooterViewHolder by looking it up by id in the footer layout,
 * and clears it on unbind, which may run only once.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VedioNewsDetailRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private VedioNewsDetailRecyclerAdapter.FooterViewHolder target;

  @UiThread
  public VedioNewsDetailRecyclerAdapter$FooterViewHolder_ViewBinding(VedioNewsDetailRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the layout has no progress_bar view or that view isn't a
    // ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioNewsDetailRecyclerAdapter.FooterViewHolder target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
