/*
 * Binds a browsing-history cursor to RecyclerView rows and groups them under day headers. Rows
 * read the title, url, favicon and visited_date columns. The header methods move the shared cursor
 * to a position and derive a day from its visit time. Item clicks and long clicks hand the row's
 * url to a listener set from outside.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

import app.ui.HeaderAdapter;
import app.ui.MiscUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends RecyclerViewCursorAdapter implements HeaderAdapter {

    public static class HistoryHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView head;

        public HistoryHeadViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.tv_his_head);
        }
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView favicon;
        private TextView mTvTitle;

        public HistoryViewHolder(View view) {
            super(view);
            favicon = view.findViewById(R.id.iv_his_favicon);
            mTvTitle = view.findViewById(R.id.tv_his_title);
        }
    }

    public static final String TAG = HistoryAdapter.class.getSimpleName();
    /**
     * The pattern keeps only year, month and day, so one formatter both prints header labels and
     * truncates a visit time to its day in getHeaderId.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The holder passed here must come from createViewHolder, because it is cast to
     * HistoryHeadViewHolder before binding.
     */
    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeadViewHolder((HistoryHeadViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindViewHolder((HistoryViewHolder) holder, cursor);
    }

    /**
     * HeaderAdapter calls this to build header views, while onCreateViewHolder below builds the
     * ordinary history rows.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createHeadViewHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    public HistoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(mInflater.inflate(R.layout.layout_history_item, parent, false));
    }

    public void bindViewHolder(final HistoryViewHolder holder, final Cursor cursor) {
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        // A row with no stored favicon, which comes back as a null blob, shows the bundled default
        // icon instead.
        byte[] favicon = cursor.getBlob(getCursor().getColumnIndex("favicon"));
        if (favicon != null) {
            Bitmap icon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
            holder.favicon.setImageBitmap(icon);
        } else {
            holder.favicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }
        // Falls back to the url when the title is empty; if both are empty no title is shown.
        if (!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        } else if (!TextUtils.isEmpty(url)) {
            holder.mTvTitle.setText(url);
        } else {
            holder.mTvTitle.setText("");
        }

        // Listeners are set again on every bind because holders are recycled, and each listener
        // must capture the url of the row now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(url);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flags make the haptic tick play even when haptic feedback is turned off
                // globally or on this view.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(url, holder.itemView);
                }
                // Returning true consumes the long press, so a normal click is not also delivered
                // for the same touch.
                return true;
            }
        });
    }

    @Override
    protected void onContentChanged() {

    }

    // Header id is the visit time truncated to the start of its day
    @Override
    public long getHeaderId(int position) {
        long id = 0;
        // moveToPosition changes the cursor that the adapter shares, so code that runs after this
        // must not rely on the cursor's earlier position.
        if (getCursor() != null && getCursor().getCount() >= position) {
            getCursor().moveToPosition(position);
            long time = getCursor().getLong(getCursor().getColumnIndex("visited_date"));
            id = time;
            // Formatting the visit time to a day string and parsing it back gives local midnight
            // of that day. Visits at 09:00 and 21:00 on the same day both map to that midnight, so
            // they get one header id.
            try {
                Date date = new Date(time);
                String day = mFormat.format(date);
                Date dayStart = mFormat.parse(day);
                id = dayStart.getTime();
            } catch (ParseException e) {
                // If parsing fails, id keeps the raw visit time.
                e.printStackTrace();
            }
        }
        // Without a cursor every position reports header id 0.
        return getCursor() != null ? id : 0;
    }

    public HistoryHeadViewHolder createHeadViewHolder(ViewGroup parent) {
        return new HistoryHeadViewHolder(mInflater.inflate(R.layout.layout_history_head_item, parent, false));
    }

    public void bindHeadViewHolder(HistoryHeadViewHolder holder, int position) {
        if (getCursor() != null && getCursor().getCount() >= position) {
            getCursor().moveToPosition(position);
            long time = getCursor().getLong(getCursor().getColumnIndex("visited_date"));
            // Headers read "today" or "yesterday" for recent visits, and show the day in the
            // formatter's year-month-day pattern otherwise.
            if (MiscUtils.isToday(time)) {
                holder.head.setText(R.string.today);
            } else if (MiscUtils.isYesterday(time)) {
                holder.head.setText(R.string.yesterday);
            } else {
                holder.head.setText(mFormat.format(new Date(time)));
            }
        }
    }

    /**
     * Until a listener is set, clicks and long clicks on rows do nothing beyond the haptic tick.
     */
    private OnHistoryItemClickListener itemClickListener;

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(String url);

        void onItemLongClick(String url, View view);
    }
}
