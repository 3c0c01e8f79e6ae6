/*
 * Binds the rows of a database cursor to list cells that show a favicon and a title. The base
 * cursor adapter calls onBindViewHolder with a cursor, and bindHistoryItem reads the title, url
 * and favicon columns by name from the row the cursor is on. A tap on a cell hands that row's url
 * to the HistoryItemClickListener that was set last.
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

public class SearchCursorAdapter extends RecyclerViewCursorAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * 点击事件回调接口
     */
    private HistoryItemClickListener historyClickListener;

    @Override
    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindHistoryItem((SearchCursorViewHolder) viewHolder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHistoryHolder(viewGroup, viewType);
    }

    public SearchCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public SearchCursorViewHolder createHistoryHolder(ViewGroup viewGroup, int viewType) {
        return new SearchCursorViewHolder(mInflater.inflate(R.layout.layout_history_item, viewGroup, false));
    }

    public void bindHistoryItem(SearchCursorViewHolder viewHolder, Cursor cursor) {
        // The cursor must hold title, url and favicon columns; getColumnIndex returns -1 for a
        // missing one, and the lookup runs again on every bind.
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));

        // A null blob means no stored favicon, so the default image is shown; otherwise the bytes
        // are decoded into a bitmap.
        byte[] data = cursor.getBlob(getCursor().getColumnIndex("favicon"));
        if (data != null){
            viewHolder.faviconView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            viewHolder.faviconView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }
        // The title wins and the url is the fallback; when both are empty the text isn't set, so
        // the cell keeps whatever it showed before.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.mTvTitle.setText(title);
        } else if (!TextUtils.isEmpty(url)) {
            viewHolder.mTvTitle.setText(url);
        }
        // url is captured for the listener, so a tap reports the url of the row last bound to this
        // cell.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (historyClickListener != null) {
                    historyClickListener.onUrlClick(url);
                }
            }
        });
    }

    public static class SearchCursorViewHolder extends RecyclerView.ViewHolder {
        private ImageView faviconView;
        private TextView mTvTitle;

        public SearchCursorViewHolder(View itemView) {
            super(itemView);
            faviconView = itemView.findViewById(R.id.iv_his_favicon);
            mTvTitle = itemView.findViewById(R.id.tv_his_title);
        }
    }

    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setOnHistoryItemClickListener(HistoryItemClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }

    public interface HistoryItemClickListener {
        void onUrlClick(String item);
    }

}
