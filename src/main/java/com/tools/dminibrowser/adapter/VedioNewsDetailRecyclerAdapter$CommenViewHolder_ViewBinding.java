/*
 * Fills the four view fields of a CommenViewHolder from its inflated item layout and sets them
 * back to null on unbind. The constructor looks up each view by id and casts it to the field's
 * type, and unbind may run only once for each binding.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VedioNewsDetailRecyclerAdapter$CommenViewHolder_ViewBinding implements Unbinder {
  private VedioNewsDetailRecyclerAdapter.CommenViewHolder target;

  @UiThread
  public VedioNewsDetailRecyclerAdapter$CommenViewHolder_ViewBinding(VedioNewsDetailRecyclerAdapter.CommenViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so a layout that lacks any of these four ids can't be bound.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.vedio_detail_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mVedioImg = Utils.findRequiredViewAsType(source, R.id.vedio_img, "field 'mVedioImg'", ImageView.class);
    target.mVedioTitle = Utils.findRequiredViewAsType(source, R.id.vedio_title, "field 'mVedioTitle'", TextView.class);
    target.mVedioMsg = Utils.findRequiredViewAsType(source, R.id.vedio_msg, "field 'mVedioMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioNewsDetailRecyclerAdapter.CommenViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.mRelativeLayout = null;
    target.mVedioImg = null;
    target.mVedioTitle = null;
    target.mVedioMsg = null;
  }
}
