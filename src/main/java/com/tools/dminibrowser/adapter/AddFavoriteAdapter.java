/*
 * Shows GestureLockModel items as rows with a title and an add-state icon. The list comes from the
 * caller and is held by reference. Tapping a row's icon passes the item, its bound position and
 * the icon view to the registered listener, which may change the icon.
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

import java.util.List;

public class AddFavoriteAdapter extends  RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after a
     * notify call.
     */
    private List<GestureLockModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public AddFavoriteAdapter(Context context, List<GestureLockModel> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns AddFavoriteViewHolder, so this cast always matches.
        bindFavorite((AddFavoriteViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent,viewType);
    }

    public AddFavoriteViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {
        return new AddFavoriteViewHolder(mInflater.inflate(R.layout.layout_add_favorite_item, parent, false));
    }

    public void bindFavorite(final AddFavoriteViewHolder viewHolder, final int position) {
        final GestureLockModel gestureLockModel = mData.get(position);
        // A row with an empty title shows none, not the title a recycled view held.
        if(!TextUtils.isEmpty(gestureLockModel.getTitle())){
            viewHolder.mTvTitle.setText(gestureLockModel.getTitle());
        } else {
            viewHolder.mTvTitle.setText("");
        }

        // An isHomeNav value of 10 shows the added icon; any other value, including 0, shows the
        // add-to-home icon.
        if(gestureLockModel.getIsHomeNav() == 10){
            viewHolder.mIvSel.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addsuccess));
        }else{
            viewHolder.mIvSel.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addtohome));
        }

        // Only the icon is clickable, not the whole row. The listener is read at click time, so
        // one set after binding still gets clicks, while position is the one captured when the row
        // was bound.
        viewHolder.mIvSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null){
                    mItemClickListener.onItemClick(gestureLockModel,position,viewHolder.mIvSel);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mData != null ? mData.size() : 0;
    }


    public static class AddFavoriteViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvIcon;
        private ImageView mIvSel;
        private TextView mTvTitle;

        public AddFavoriteViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mIvSel = itemView.findViewById(R.id.iv_sel);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this. mItemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped model, its bound position and the select icon view, which the receiver
     * may update directly.
     */
    public interface OnItemClickListener{
        void onItemClick(GestureLockModel gestureLockModel, int position, ImageView ivSel);
    }
}
