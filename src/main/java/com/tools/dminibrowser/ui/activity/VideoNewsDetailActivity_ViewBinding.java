/*
 * Connects the activity's three view fields to views found by id under the given root, and clears
 * them again on unbind. findRequiredViewAsType throws, naming the quoted field, when an id is
 * missing or the view has another type, so a layout mismatch fails during binding rather than
 * later.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetailActivity_ViewBinding implements Unbinder {
  private VideoNewsDetailActivity target;

  @UiThread
  public VideoNewsDetailActivity_ViewBinding(VideoNewsDetailActivity target, View source) {
    this.target = target;

    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", FrameLayout.class);
    target.mVideoTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleView'", TextView.class);
    target.mRelatedVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVideoRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsDetailActivity target = this.target;
    // A second unbind throws, because target is cleared just below after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of the old layout.
    target.mVideoLayout = null;
    target.mVideoTitleView = null;
    target.mRelatedVideoRecyclerView = null;
  }
}
