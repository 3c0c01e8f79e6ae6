/*
 * Shows GestureLockModel items as rows with a title and a url, and reports a tapped row's url and
 * position to a listener. The constructor keeps the caller's list by reference. setData clears and
 * refills that same list object, so after setData the caller's list holds the new items too.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import java.util.ArrayList;
import java.util.List;

public class AddUrlAdapter extends RecyclerView.Adapter {
    private List<GestureLockModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnUrlClickListener mItemClickListener;

    public AddUrlAdapter(Context context,List<GestureLockModel> data){
        this.mContext = context;
        this.mInflater=LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUrl((AddUrlViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUrlViewHolder(parent,viewType);
    }

    /**
     * Copies the items of data into the held list and redraws every row. A null held list is
     * replaced by a new ArrayList first. data may be the held list itself, so it is copied first.
     */
    public void setData(List<GestureLockModel> data){
        data = new ArrayList<GestureLockModel>(data);
        if(this.mData != null)  {
            this.mData.clear();
        }else {
            this.mData = new ArrayList<GestureLockModel>();
        }
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public AddUrlViewHolder createUrlViewHolder(ViewGroup parent, int viewType) {
        return new AddUrlViewHolder(mInflater.inflate(R.layout.layout_add_url_item, parent, false));
    }

    /**
     * Rows are filled by position from the held list, which must hold an item at that index.
     */
    public void bindUrl(AddUrlViewHolder viewHolder, final int position) {
        final GestureLockModel gestureLockModel = mData.get(position);

        // An empty title or url leaves that text view with whatever text it already had.
        if(!TextUtils.isEmpty(gestureLockModel.getTitle())){
            viewHolder.mTvTitle.setText(gestureLockModel.getTitle());
        }

        if(!TextUtils.isEmpty(gestureLockModel.getUrl())){
            viewHolder.mTvUrl.setText(gestureLockModel.getUrl());
        }

        // The whole row is clickable. It sends the model's url, read at click time, and the
        // position captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener!= null){
                    mItemClickListener.onUrlClick(gestureLockModel.getUrl(),position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; setData replaces a null list with a new one.
        return mData != null ? mData.size() : 0;
    }


    /**
     * Holds the row's icon, title and url views; this adapter sets only the title and url.
     */
    public static class AddUrlViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvIcon;
        private TextView mTvTitle;
        private TextView mTvUrl;

        public AddUrlViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvUrl = itemView.findViewById(R.id.tv_url);
        }
    }

    public void setOnItemClickListener(OnUrlClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    public interface OnUrlClickListener{
        void onUrlClick(String url,int position);
    }
}
