/*
 * Base adapter holding a context, an inflater made from that context and the list it is given,
 * which subclasses read and bind. loadAdInto is the shared step that fills a row's frame with an
 * ad through AdManager.
 */
package com.tools.dminibrowser.videonews.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.AdManager;

import java.util.List;

/**
 * Adapter over a list the caller keeps and changes; it also places ads into list rows.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> data;
    protected LayoutInflater mInflater;

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The list is stored as given, so changes the caller makes show up once the adapter is
        // notified.
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Asks for the ad when it is not loaded yet and shows it into the frame, full width and
     * centered.
     */
    protected void loadAdInto(FrameLayout adView, int adId) {
        if (!AdManager.getInstance(mContext).isLoaded(adId)) {
            AdManager.getInstance(mContext).load(adId);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The simple name of the concrete subclass goes to show along with the frame and the
        // layout params.
        AdManager.getInstance(mContext).show(adId, adView, lp, getClass().getSimpleName());
    }
}
