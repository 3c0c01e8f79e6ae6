/*
 * Binds the rows of a database cursor to single-line cells that show each row's url, and passes
 * the url of a tapped cell to the NetItemClickListener. The base cursor adapter drives binding
 * through onBindViewHolder, which hands the cursor to bindNetItem; only the url column is read.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

public class SearchNetCursorAdapter extends RecyclerViewCursorAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * 点击事件回调接口
     */
    private NetItemClickListener netClickListener;

    @Override
    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindNetItem((SearchNetCursorViewHolder) viewHolder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createNetHolder(viewGroup, viewType);
    }

    public SearchNetCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public SearchNetCursorViewHolder createNetHolder(ViewGroup viewGroup, int viewType) {
        return new SearchNetCursorViewHolder(mInflater.inflate(R.layout.layout_recommend_net_item, viewGroup, false));
    }

    public void bindNetItem(SearchNetCursorViewHolder viewHolder, Cursor cursor) {
        // The cursor must carry a url column, and its index is looked up by name on every bind.
        final String url = cursor.getString(cursor.getColumnIndex("url"));

        // A null or empty url leaves the text view unchanged, but a click listener is still
        // attached and reports that value.
        if (!TextUtils.isEmpty(url)) {
            viewHolder.urlView.setText(url);
        }
        // setOnClickListener replaces the previous listener on every bind, so a reused cell
        // reports the url of its latest row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (netClickListener != null) {
                    netClickListener.onUrlClick(url);
                }
            }
        });
    }

    public static class SearchNetCursorViewHolder extends RecyclerView.ViewHolder {
        private TextView urlView;

        public SearchNetCursorViewHolder(View itemView) {
            super(itemView);
            urlView = itemView.findViewById(R.id.tv_net);
        }
    }

    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setOnNetItemClickListener(NetItemClickListener netClickListener) {
        this.netClickListener = netClickListener;
    }

    public interface NetItemClickListener {
        void onUrlClick(String item);
    }
}
