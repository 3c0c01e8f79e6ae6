/*
 * Assigns the image, center image and title views of one video row from its item view, and unbind
 * nulls the same three fields. Each lookup is required and type-checked, so a missing id or a view
 * of another type fails at construction.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$VideoNewsViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.VideoNewsViewHolder target;

  @UiThread
  public NewsBaseAdapter$VideoNewsViewHolder_ViewBinding(NewsBaseAdapter.VideoNewsViewHolder target,
      View source) {
    this.target = target;

    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'mVideoImg'", ImageView.class);
    target.mVideoCenterImg = Utils.findRequiredViewAsType(source, R.id.video_center_img, "field 'mVideoCenterImg'", ImageView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.VideoNewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes a second unbind throw at the check above rather
    // than silently clearing again.
    this.target = null;

    target.mVideoImg = null;
    target.mVideoCenterImg = null;
    target.mVideoTitle = null;
  }
}
