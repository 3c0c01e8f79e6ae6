/*
 * Renders a news list in a RecyclerView as video rows, ad slots and one trailing footer row.
 * getItemCount adds the footer after the data, and getItemViewType maps each position to a type.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it: it loads
 * thumbnails with Glide, sets titles and forwards thumbnail taps to an OnItemClickListener. The
 * category given at construction decides which ad kind each ad slot loads.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.videonews.base.BaseRecyclerViewAdapter;

import app.ui.RandomColorPicker;

import java.util.List;

public class NewsBaseAdapter extends BaseRecyclerViewAdapter<INewsBean, RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private String videoType;
    private RequestOptions requestOptions;

    public NewsBaseAdapter(Context context, List<INewsBean> data, String videoType) {
        super(context, data);
        this.videoType = videoType;
        // TextUtils.isEmpty covers both null and "", so videoType falls back to "sex" and the
        // category comparisons in onBindViewHolder never run on null.
        if (TextUtils.isEmpty(this.videoType)) {
            this.videoType = "sex";
        }

        // One options object serves every thumbnail: images are kept in memory and on disk in all
        // cached forms, and are scaled to fit the view.
        requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();
    }

    // view types: 1 = video item, 2 = footer, 3 = ad
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the progress footer and type 3 an empty ad frame; every other value,
        // including 1, becomes a video row.
        if (viewType == 2) {
            return new FooterViewHolder(mInflater.inflate(R.layout.item_recycler_footer, parent, false));
        } else if (viewType == 3) {
            return new AdViewHolder(mInflater.inflate(R.layout.item_recycler_news_ad, parent, false));
        } else {
            return new VideoNewsViewHolder(mInflater.inflate(R.layout.item_video_news_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The frame is emptied first so a recycled holder does not keep the children of the ad it
        // showed before.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).mAdFrameLayout.removeAllViews();

            // the ad kind depends on the video category
            if (videoType.equals("sex") || videoType.equals("crime")
                    || videoType.equals("entertainment") || videoType.equals("tech")) {
                // Four categories pass 4 and all others pass 5; for example, the "mv" tab passes 5
                // and the "tech" tab passes 4.
                loadAdInto(((AdViewHolder) holder).mAdFrameLayout, 4);
            } else {
                loadAdInto(((AdViewHolder) holder).mAdFrameLayout, 5);
            }
        } else if (holder instanceof VideoNewsViewHolder) {
            // The position indexes data directly; the footer never reaches this branch because its
            // holder is a FooterViewHolder.
            final YouTubeVideoEntity entity = getItemAt(position);
            if (entity != null) {

                // The placeholder and error colors are set on the shared options right before each
                // request, so each row gets a freshly picked random color.
                requestOptions.placeholder(RandomColorPicker.randomColor());
                requestOptions.error(RandomColorPicker.randomColor());

                Glide.with(mContext)
                        .load(entity.getThumbnailsHighUrl())
                        .apply(requestOptions)
                        .into(((VideoNewsViewHolder) holder).mVideoImg);

                // An empty string for a null title clears text left over from the row this holder
                // showed before.
                if (entity.getTitle() != null) {
                    ((VideoNewsViewHolder) holder).mVideoTitle.setText(entity.getTitle());
                } else {
                    ((VideoNewsViewHolder) holder).mVideoTitle.setText("");
                }

                ((VideoNewsViewHolder) holder).mVideoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so one set after binding still
                        // receives taps; with none set, a tap does nothing.
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(position, entity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 10 data items the count is 11, and position
        // 10 returns 2. This check comes first because data.get(10) would be out of range.
        if (position + 1 == getItemCount()) {
            return 2;
        } else if (data.get(position) instanceof AdBean) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer; otherwise there is one extra
        // row for the footer.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    /**
     * The generic return lets the caller pick the element type. If data.get fails, the exception
     * is printed and null is returned, which the caller treats as nothing to bind.
     */
    private <T> T getItemAt(int position) {
        T t = null;
        try {
            t = (T) data.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the adapter position and the video entity of the tapped thumbnail.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, YouTubeVideoEntity entity);
    }

    /**
     * Each holder binds its view fields once in its constructor, so onBindViewHolder can use them
     * directly on every rebind.
     */
    public static class VideoNewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_img)
        ImageView mVideoImg;
        @BindView(R.id.video_center_img)
        ImageView mVideoCenterImg;
        @BindView(R.id.video_title)
        TextView mVideoTitle;

        public VideoNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress_bar)
        ProgressBar mProgressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_frame_layout)
        FrameLayout mAdFrameLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
