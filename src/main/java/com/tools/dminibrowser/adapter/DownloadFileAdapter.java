/*
 * Shows seven file-category rows whose icon and label are fixed by position (0 APK through 6
 * other). The string held at each position only supplies that row's count and size text. Every row
 * is sized to a third of the screen height left after 56 dp and a status bar term, so three rows
 * fill that space. A tap reports just the position to an optional ItemClickListener.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;

import app.ui.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.DownloadFileViewHolder>{
    private Context mContext;
    /**
     * Held by reference, so setData clears and refills the caller's list in place.
     */
    private List<String> data;
    private LayoutInflater mInflater;
    /**
     * Row height in pixels, computed in the constructor; 0 leaves the layout's own height.
     */
    private int height;
    private ItemClickListener listener;
    public DownloadFileAdapter(Context context, List<String> list) {
        this.mContext=context;
        this.mInflater = LayoutInflater.from(mContext);
        this.data = list;
        // Example: with a 1920 px screen, 168 px for the 56 dp and 72 px for the status bar term,
        // each row gets (1920 − 168 − 72) / 3 = 560 px. Integer division drops any remainder.
        int totalHeight = mContext.getResources().getDisplayMetrics().heightPixels - MiscUtils.dpToPx(mContext,
                56.0F);
        int statusbarHeight = MiscUtils.getStatusBarHeight(mContext);
        // The status bar value is passed through dpToPx as a dp count before it is subtracted.
        // This local height shadows the field, which is set only on the next line.
        int height = totalHeight - MiscUtils.dpToPx(mContext, statusbarHeight);
        this.height = height/3;
    }

    public void setData(List<String> list) {
        if (this.data != null) {
            this.data.clear();
        }else{
            this.data = new ArrayList<>();
        }
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without a notify, so rows on screen stay until the next change is reported.
     */
    public void clearData() {
        if (this.data != null) {
            this.data.clear();
        }

    }
    @Override
    public DownloadFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadFileViewHolder downloadFileViewHolder = new DownloadFileViewHolder(mInflater.inflate(R.layout.download_file_item_layout,
                parent, false));
        ViewGroup.LayoutParams layoutParams = downloadFileViewHolder.itemView.getLayoutParams();
        if (height != 0) {
            layoutParams.height = height;
            downloadFileViewHolder.itemView.setLayoutParams(layoutParams);
        }
        return downloadFileViewHolder;
    }

    @Override
    public void onBindViewHolder(DownloadFileViewHolder holder, int position) {
        String itemInfo = data.get(position);
        // The icon and label come from the position, not from itemInfo, so the list order must
        // follow the 0 to 6 category order.
        bindFileType(holder.mIvPic, holder.mTvType, position);
        bindFileSize(itemInfo, holder.mTvItem);
        setItemClickListener(holder.itemView, position);
    }

    private void setItemClickListener(View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Positions above 6 match no case and keep whatever icon and label the recycled row showed.
     */
    private void bindFileType(ImageView pic, TextView type, int position) {
        switch (position) {
            case 0:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.apk_ic));
                type.setText(mContext.getResources().getString(R.string.apk));
                break;
            case 1:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.picture_ic));
                type.setText(mContext.getResources().getString(R.string.picture));
                break;
            case 2:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.video_ic));
                type.setText(mContext.getResources().getString(R.string.videos));
                break;
            case 3:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.doc_ic));
                type.setText(mContext.getResources().getString(R.string.document));
                break;
            case 4:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.rar_ic));
                type.setText(mContext.getResources().getString(R.string.rar));
                break;
            case 5:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.music_ic));
                type.setText(mContext.getResources().getString(R.string.music));
                break;
            case 6:
                pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.other_ic));
                type.setText(mContext.getResources().getString(R.string.others));
                break;
            default:
                break;
        }
    }

    /**
     * Splits at '@' and passes the second part as the first format argument and the first part as
     * the second, so "a@b" is formatted with b then a. A trailing '@', as in "12@", splits to one
     * part and leaves the text unchanged, as does a string without '@'.
     */
    private void bindFileSize(String item, TextView count) {
        if (item != null && item.contains("@")) {
            String[] strings = item.split("@");
            if (strings.length >= 2) {
                count.setText(String.format(mContext.getResources().getString(R.string.file_item_size), strings[1],
                        strings[0]));
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class DownloadFileViewHolder extends RecyclerView.ViewHolder{
        /**
         * These fields are not private because the generated binding class assigns them directly.
         * ButterKnife.bind in the constructor runs that class, which throws if any of the three
         * views is missing.
         */
        @BindView(R.id.iv_pic)
        ImageView mIvPic;
        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.tv_item)
        TextView mTvItem;
        public DownloadFileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
