/*
 * Looks up the six views a video row needs and stores them in a VideoCommenViewHolder: the
 * clickable row layout, a frame layout, the thumbnail, a centred image, the title text and a
 * preview layout. unbind nulls all six. After that the holder cannot be bound again through this
 * object, because a second unbind throws.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$VideoCommenViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.VideoCommenViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$VideoCommenViewHolder_ViewBinding(HomeNewsComplexAdapter.VideoCommenViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws on a missing id or a class mismatch. The quoted field name appears in
    // that message, and the lookups run in this order.
    target.vedioLayout = Utils.findRequiredViewAsType(source, R.id.vedio_item_layout, "field 'vedioLayout'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.youtube_layout, "field 'frameLayout'", FrameLayout.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'videoImg'", ImageView.class);
    target.videoCenterImg = Utils.findRequiredViewAsType(source, R.id.video_center_img, "field 'videoCenterImg'", ImageView.class);
    target.vedioTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'vedioTitle'", TextView.class);
    target.preViewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'preViewLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.VideoCommenViewHolder target = this.target;
    // Any call after the first unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared in the same order as they were bound.
    target.vedioLayout = null;
    target.frameLayout = null;
    target.videoImg = null;
    target.videoCenterImg = null;
    target.vedioTitle = null;
    target.preViewLayout = null;
  }
}
