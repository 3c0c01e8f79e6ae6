/*
 * Binds bookmark rows from a database cursor and puts a banner ad in the fifth row. Each other row
 * reads the title, url, favicon and parent_folder_id columns. From these it picks an icon, a title
 * and an add-state icon, and hands the values to the click listener. The base cursor adapter calls
 * the cursor-based bind, and content-change callbacks are ignored here.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

import app.ui.AdManager;
import app.ui.MiscUtils;

public class AddFavoriteCursorAdapter extends RecyclerViewCursorAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public AddFavoriteCursorAdapter(Context context, Cursor c, int flags){
        super(context, c, flags);
        this.mContext = context;
        this.mInflater=LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindFavoriteCursor((AddFavoriteCursorViewHolder)holder,cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteCursorViewHolder(parent,viewType);
    }

    @Override
    protected void onContentChanged() {

    }

    public AddFavoriteCursorViewHolder createFavoriteCursorViewHolder(ViewGroup parent, int viewType) {
        return new AddFavoriteCursorViewHolder(mInflater.inflate(R.layout.layout_add_favorite_item, parent, false));
    }

    public void bindFavoriteCursor(final AddFavoriteCursorViewHolder viewHolder, Cursor bookmarkCursor) {
        // Rows are never recycled. A row that held the ad is therefore never reused for a
        // bookmark, and each bookmark row starts from a freshly inflated layout.
        viewHolder.setIsRecyclable(false);
        // The fifth row hosts a banner ad instead of a bookmark
        if(bookmarkCursor.getPosition() == 4){
            showBannerAd((LinearLayout) viewHolder.itemView,4);
        }else {
            final String title = bookmarkCursor.getString(bookmarkCursor.getColumnIndex("title"));
            final String url = bookmarkCursor.getString(bookmarkCursor.getColumnIndex("url"));
            byte[] favicon = bookmarkCursor.getBlob(bookmarkCursor.getColumnIndex("favicon"));
            final int parent_folder_id = bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("parent_folder_id"));
            // Icons are chosen in this order: a bundled site icon when getSiteIconRes returns a
            // positive id for the url, then the stored favicon bytes decoded to a bitmap, then the
            // default book icon.
            if (url != null && MiscUtils.getSiteIconRes(url) > 0) {
                viewHolder.mIvIcon.setImageDrawable(mContext.getResources().getDrawable(MiscUtils.getSiteIconRes(url)));
            } else if (favicon != null) {
                viewHolder.mIvIcon.setImageBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
            } else {
                viewHolder.mIvIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
            }

            // An empty title falls back to the url; if both are empty, the text view keeps its
            // layout default.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.mTvTitle.setText(title);
            } else if (!TextUtils.isEmpty(url)) {
                viewHolder.mTvTitle.setText(url);
            }

            // A parent_folder_id of 10 shows the added icon, and the same id is passed to the
            // listener as the status argument.
            if (parent_folder_id == 10) {
                viewHolder.mIvSel.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addsuccess));
            } else {
                viewHolder.mIvSel.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addtohome));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // The values are captured at bind time because the shared cursor will have
                        // moved to other rows by the time a click happens.
                        mItemClickListener.onItemClick(title,url, viewHolder.mIvSel,parent_folder_id);
                    }
                }
            });
        }

    }


    public static class AddFavoriteCursorViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvIcon;
        private ImageView mIvSel;
        private TextView mTvTitle;

        public AddFavoriteCursorViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mIvSel = itemView.findViewById(R.id.iv_sel);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this. mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(String title,String url,ImageView ivSel,int status);
    }

    private void showBannerAd(LinearLayout adContainer, int priority){
        // Loads the ad for this priority only when none is loaded yet, then shows it in the row
        // container at full width and wrapped height, centred.
        if(!AdManager.getInstance(mContext).isAdLoaded(priority)) {
            AdManager.getInstance(mContext).loadAd(priority);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AdManager.getInstance(mContext).showAdInView(priority,adContainer,params,"AddFavoriteCursorAdapter");
    }
}
