/*
 * Base for list adapters: holds the context, an inflater built from it and the data list that
 * subclasses bind.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    protected LayoutInflater mInflater;

    public BaseRecyclerAdapter(Context context , List<T> data){
        this.mData = data;
        this.mContext = context;
        this.mInflater=LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference, so rows redraw after the caller issues a notify call.
     */
    public void replaceData(List<T> data){
        this.mData = data;
    }
}
