/*
 * Assigns the four view fields of VideoNewsDetaiForWebViewActivity from views found by id under a
 * root view, and sets them back to null on unbind. ButterKnife.bind(this) in initState creates it.
 * A missing id or a mismatched type makes findRequiredViewAsType throw, naming the field.
 */
package com.tools.dminibrowser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetaiForWebViewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target means the bindings are gone.
     */
    private VideoNewsDetaiForWebViewActivity target;

    @UiThread
    public VideoNewsDetaiForWebViewActivity_ViewBinding(VideoNewsDetaiForWebViewActivity target, View source) {
        this.target = target;

        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", WebView.class);
        target.mVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.video_load_progress, "field 'mVideoProgressBar'", ProgressBar.class);
        target.mVideoTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleView'", TextView.class);
        target.mRelatedVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVideoRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoNewsDetaiForWebViewActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoLayout = null;
        target.mVideoProgressBar = null;
        target.mVideoTitleView = null;
        target.mRelatedVideoRecyclerView = null;
    }
}
