/*
 * Fills the six view fields of a PrivacyClearActivity from a source view and clears them again.
 * The constructor looks up each id with Utils.findRequiredViewAsType, which throws when a view is
 * missing or of another type, and the message names the field. unbind nulls those fields and
 * forgets the target. A second unbind call throws IllegalStateException because the target is
 * already gone.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class PrivacyClearActivity_ViewBinding implements Unbinder {
  private PrivacyClearActivity target;

  @UiThread
  public PrivacyClearActivity_ViewBinding(PrivacyClearActivity target, View source) {
    this.target = target;

    target.mIvScanFan = Utils.findRequiredViewAsType(source, R.id.iv_scan_fan, "field 'mIvScanFan'", ImageView.class);
    target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'mIvProgress'", ImageView.class);
    target.mTvCleanSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'mTvCleanSize'", TextView.class);
    target.mTvCleanUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_unit, "field 'mTvCleanUnit'", TextView.class);
    target.mFlClean = Utils.findRequiredViewAsType(source, R.id.fl_clean, "field 'mFlClean'", FrameLayout.class);
    target.mLlPrivacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'mLlPrivacy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyClearActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails at once.
    this.target = null;

    target.mIvScanFan = null;
    target.mIvProgress = null;
    target.mTvCleanSize = null;
    target.mTvCleanUnit = null;
    target.mFlClean = null;
    target.mLlPrivacy = null;
  }
}
