/*
 * Binds bookmark rows from a cursor. Each row shows a favicon, a title, a lock icon for urls found
 * in the privacy list, and a creation date. Row taps and menu-icon taps go to one listener, with
 * values read when the row was bound. Cursor content-change callbacks are ignored here.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

import app.ui.AppSettings;
import app.ui.MiscUtils;

public class BookmarksAdapter extends RecyclerViewCursorAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnBookmarkItemClickListener mBookmarkItemClickListener;

    public BookmarksAdapter(Context context , Cursor c, int flags){
        super(context,c,flags);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindBookmark((BookmarksViewHolder)holder,cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookmarkViewHolder(parent,viewType);
    }

    @Override
    protected void onContentChanged() {

    }

    public BookmarksViewHolder createBookmarkViewHolder(ViewGroup parent, int viewType){
        return new BookmarksViewHolder(mInflater.inflate(R.layout.layout_bookmark_item,parent,false));
    }

    public void bindBookmark(final BookmarksViewHolder viewHolder, Cursor cursor){

        // Values are read into finals at bind time because the shared cursor moves on to other
        // rows before any click happens.
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        final long creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));

        byte[] favicon = cursor.getBlob(getCursor().getColumnIndex("favicon"));

        // A missing favicon blob shows the default book icon; otherwise the stored bytes are
        // decoded into a bitmap.
        if (favicon != null) {
            viewHolder.mIvFavicon.setImageBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
        }else{
            viewHolder.mIvFavicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }

        // An empty title falls back to the url, so the title is blank only when both are empty.
        if(!TextUtils.isEmpty(title)){
            viewHolder.mTvTitle.setText(title);
        }else{
            viewHolder.mTvTitle.setText(url);
        }

        // 是否设置隐私
        if(!TextUtils.isEmpty(url) && AppSettings.getPrivacyNet(mContext).contains(url)) {
            //是
            viewHolder.mIvLock.setVisibility(View.VISIBLE);
        } else {
            //否
            viewHolder.mIvLock.setVisibility(View.GONE);
        }

        // A creation date of 0 or less leaves the date text unchanged.
        if(creationDate > 0){
            viewHolder.mTvCreateTime.setText(MiscUtils.formatDate("yyyy-MM-dd",creationDate));
        }

        // Tapping the row sends only the url to the listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBookmarkItemClickListener != null){
                    mBookmarkItemClickListener.onItemClick(url);
                }
            }
        });

        // The menu icon sends the url, the title and the icon view itself.
        viewHolder.mIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBookmarkItemClickListener != null){
                    mBookmarkItemClickListener.onMenuClick(url,title,viewHolder.mIvMenu);
                }
            }
        });
    }

    public void setOnBookmarkItemClickListener(OnBookmarkItemClickListener bookmarkItemClickListener){
        this.mBookmarkItemClickListener = bookmarkItemClickListener;
    }


    /**
     * Holds the five views of a row, found once per inflated layout.
     */
    public static class BookmarksViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvFavicon;
        private ImageView mIvLock;
        private ImageView mIvMenu;
        private TextView mTvTitle;
        private TextView mTvCreateTime;

        public BookmarksViewHolder(View itemView) {
            super(itemView);
            mIvFavicon = itemView.findViewById(R.id.iv_favicon);
            mIvMenu = itemView.findViewById(R.id.iv_menu);
            mIvLock = itemView.findViewById(R.id.iv_lock);
            mTvTitle = itemView.findViewById(R.id.tv_book_title);
            mTvCreateTime = itemView.findViewById(R.id.tv_creat_time);
        }
    }

    /**
     * onItemClick gets the bookmark url; onMenuClick gets the url as linkUrl, the title (which may
     * be empty) as linkText, and the tapped menu view.
     */
    public interface OnBookmarkItemClickListener{
        void onItemClick(String url);
        void onMenuClick(String linkUrl,String linkText, View view);
    }



}
