/*
 * Shows a list of video entries framed by a header cell at position 0 and a footer cell at the
 * end, so data index i sits at adapter position i + 1. getItemViewType picks one of three type
 * codes by position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * only the middle cells, loading thumbnails through Glide with one shared RequestOptions. A tap on
 * a middle cell gives the VideoItemClickListener the data index and its entry. mData, mInflater
 * and mContext are not declared here and come from BaseRecyclerAdapter.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.ui.RandomColorPicker;

import java.util.List;

/**
 * 视频详情 Recycler Adapter
 */
public class VedioNewsDetailRecyclerAdapter extends BaseRecyclerAdapter<YouTubeVideoEntity> {
    /**
     * One options object serves every thumbnail; onBindViewHolder sets its placeholder and error
     * again on each middle-cell bind.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.gif_df_1)
            .error(R.mipmap.gif_df_1)
            .centerCrop();

    public VedioNewsDetailRecyclerAdapter(Context context, List<YouTubeVideoEntity> datas) {
        super(context, datas);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type code other than the three below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 310) {
            View itemView = mInflater.inflate(R.layout.item_recycler_vedio_detail_text, parent, false);
            holder = new HeaderViewHolder(itemView);
        } else if (viewType == 724) {
            View itemView = mInflater.inflate(R.layout.item_recycler_vedio_detail_commen, parent, false);
            holder = new CommenViewHolder(itemView);
        } else if (viewType == 455) {
            View itemView = mInflater.inflate(R.layout.item_recycler_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HeaderViewHolder) {


        } else if (holder instanceof CommenViewHolder) {
            // The header takes position 0, so position 3 reads mData index 2.
            final int index = position - 1;
            requestOptions.placeholder(RandomColorPicker.randomColor());
            requestOptions.error(RandomColorPicker.randomColor());
            Glide.with(mContext).load(mData.get(index).getThumbnailsMediumUrl()).apply(requestOptions)
                    .into(((CommenViewHolder) holder).mVedioImg);
            ((CommenViewHolder) holder).mVedioTitle.setText(mData.get(index).getTitle());
            ((CommenViewHolder) holder).mVedioMsg.setText(formatPublishDate(mData.get(index).getPublishedAt()));


            ((CommenViewHolder) holder).mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The index is captured at bind time, but mData is read at click time, so
                        // the tap reports whatever entry sits at that index then.
                        itemClickListener.onItemClick(index, mData.get(index));
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
        }
    }

    /**
     * Returns the date part of the publish time, i.e. the text before the first 'T'.
     */
    private String formatPublishDate(String publishedAt) {
        String[] pub = publishedAt.split("T");
        // Text without a 'T' gives a one-element array holding the whole string; split drops
        // trailing empty strings, so text made only of 'T' characters gives an empty array and is
        // returned unchanged.
        if (pub != null && pub.length > 0) {
            return pub[0];
        } else {
            return publishedAt;
        }
    }

    @Override
    public int getItemCount() {
        // With 10 entries this returns 12: the header at 0, entries at 1 to 10 and the footer at
        // 11.
        return mData.size() + 2;// item count + header + footer
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Position 0 gets 310 (HeaderViewHolder), the last position gets 455 (FooterViewHolder)
        // and every other position gets 724 (CommenViewHolder); with an empty list the count is 2,
        // so position 1 is the footer.
        if (position == 0) {
            type = 310;
        } else if (position + 1 == getItemCount()) {
            type = 455;
        } else {
            type = 724;
        }
        return type;
    }

    /**
     * Set through setOnItemClickListener; while it is null, taps on video cells do nothing.
     */
    private VideoItemClickListener itemClickListener;

    public void setOnItemClickListener(VideoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface VideoItemClickListener {
        void onItemClick(int position, YouTubeVideoEntity data);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Fills progressBar by id from the footer layout.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class CommenViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vedio_detail_layout)
        RelativeLayout mRelativeLayout;
        @BindView(R.id.vedio_img)
        ImageView mVedioImg;
        @BindView(R.id.vedio_title)
        TextView mVedioTitle;
        @BindView(R.id.vedio_msg)
        TextView mVedioMsg;

        public CommenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // This holder declares no bound views, so the bind sets nothing.
            ButterKnife.bind(this, itemView);
        }
    }


}
