/*
 * Ties the medium ad holder to its layout. The constructor stores the FrameLayout found under the
 * ad frame id in the holder's adFrameLayout. unbind later releases it, and only one unbind is
 * allowed per binding.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$AdMedViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.AdMedViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$AdMedViewHolder_ViewBinding(HomeNewsComplexAdapter.AdMedViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception when the id is absent from source or points at a view that is not a
    // FrameLayout.
    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.ad_frame_layout, "field 'adFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.AdMedViewHolder target = this.target;
    // target is set to null just below, so repeating unbind throws here and does not clear the
    // field a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrameLayout = null;
  }
}
