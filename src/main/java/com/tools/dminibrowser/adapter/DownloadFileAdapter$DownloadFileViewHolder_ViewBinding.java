/*
 * Fills the three view fields of a DownloadFileAdapter.DownloadFileViewHolder from the row view by
 * id, and clears them again on unbind. The constructor binds at once. unbind works only once; a
 * second call throws IllegalStateException because the target is already cleared.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class DownloadFileAdapter$DownloadFileViewHolder_ViewBinding implements Unbinder {
  private DownloadFileAdapter.DownloadFileViewHolder target;

  @UiThread
  public DownloadFileAdapter$DownloadFileViewHolder_ViewBinding(
      DownloadFileAdapter.DownloadFileViewHolder target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is of another class, naming the field in the
    // message.
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'mTvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFileAdapter.DownloadFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPic = null;
    target.mTvType = null;
    target.mTvItem = null;
  }
}
