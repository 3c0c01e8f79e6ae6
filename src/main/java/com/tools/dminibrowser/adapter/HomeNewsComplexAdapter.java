/*
 * Feeds a RecyclerView with a mixed news list of YouTube video rows, paired-GIF rows and ad rows,
 * plus an optional progress footer after the last entry. getItemViewType turns each entry's class
 * into an integer code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder
 * fills the holder according to its class, so all three must agree on the codes 551, 2, 608 and
 * 121. A GIF row first shows a still frame and loads the animated GIF only when tapped, switching
 * between a play icon, a spinner and the animated view. Taps on video rows go to
 * ItemClickListener, and AdManager fills the ad rows.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.DoubleGifsEntity;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.ui.AdManager;
import app.ui.RandomColorPicker;
import app.ui.ScreenUtils;

import java.util.List;

/**
 * mData, mInflater and mContext are not declared here; they come from BaseRecyclerAdapter.
 */
public class HomeNewsComplexAdapter extends BaseRecyclerAdapter<INewsBean> {
    /**
     * Always overwritten by the constructor. When true, one extra row after the last data entry
     * shows the loading footer.
     */
    private boolean hasFooter = true;
    /**
     * Stays null until setOnItemClickListener is called, and a null listener silently drops
     * video-row taps.
     */
    private ItemClickListener itemClickListener;

    public HomeNewsComplexAdapter(Context context, List<INewsBean> data, boolean hasFooter) {
        super(context, data);
        this.hasFooter = hasFooter;
        // Every video thumbnail load shares this one options object.
        videoOptions = new RequestOptions().placeholder(R.mipmap.gif_df_1).error(R.mipmap.gif_df_1);
        // Used for both the still frame and the animated GIF of every GIF row. RESOURCE caches the
        // decoded result on disk, and fitCenter scales it to fit inside the target view.
        gifOptions = new RequestOptions().placeholder(R.mipmap.gif_df_1).error(R.mipmap.gif_df_1).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These codes must match the values getItemViewType returns: 551 is the footer, 2 an ad,
        // 608 a video and 121 a GIF pair.
        if (viewType == 551) {
            View v = mInflater.inflate(R.layout.item_recycler_footer, parent, false);
            return new FooterViewHolder(v);
        } else if (viewType == 2) {
            View v = mInflater.inflate(R.layout.item_recycler_news_ad, parent, false);
            return new AdMedViewHolder(v);
        } else if(viewType == 608) {
            return new VideoCommenViewHolder(mInflater.inflate(R.layout.item_video_commen,parent,false));
        } else if(viewType == 121) {
            return new DoubleGifViewHolder(mInflater.inflate(R.layout.item_double_gif,parent,false));
        }
        // Reached only for a code missing from the checks above; getItemViewType never produces
        // one.
        return null;
    }

    /**
     * Created in the constructor and then changed in place during binds, so the same instances
     * serve every row.
     */
    private RequestOptions videoOptions ;
    private RequestOptions gifOptions;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        getBeanAt(position);
        // For a negative position, getBeanAt above catches the list's exception and returns null
        // before this check returns.
        if(position < 0) {
            return ;
        }
        if (holder instanceof AdMedViewHolder) {
            ((AdMedViewHolder) holder).adFrameLayout.removeAllViews();
            // Odd and even positions alternate between two ad ids. Position 3 gives 3 % 2 = 1, so
            // it shows ad 4; position 6 gives 0, so it shows ad 5.
            if(position % 2==1) {
                loadAd(((AdMedViewHolder) holder).adFrameLayout, 4);
            } else  {
                loadAd(((AdMedViewHolder) holder).adFrameLayout, 5);
            }
        } else  if (holder instanceof VideoCommenViewHolder) {
            // getItemViewType chose this holder from the same entry's class, so the entry here is
            // a YouTubeVideoEntity.
            final YouTubeVideoEntity videoEntity = getBeanAt(position);
            if(videoEntity!=null) {
                videoOptions.placeholder(RandomColorPicker.randomColor());
                videoOptions.error(RandomColorPicker.randomColor());
                Glide.with(mContext).load(videoEntity.getThumbnailsHighUrl()).apply(videoOptions).into(((VideoCommenViewHolder) holder).videoImg);
                ((VideoCommenViewHolder) holder).vedioTitle.setText(videoEntity.getTitle());
                ((VideoCommenViewHolder)holder).vedioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener!=null) {
                            itemClickListener.onItemClick(position,videoEntity);
                        }
                    }
                });
            }
        } else if (holder instanceof DoubleGifViewHolder) {
            // The class check in getItemViewType makes this entry a DoubleGifsEntity. If either
            // half is null, the holder's views are left untouched.
            final DoubleGifsEntity gifsEntity = getBeanAt(position);
            if(gifsEntity!=null && gifsEntity.getOneGifsEntity()!=null && gifsEntity.getSecondGifsEntity()!=null) {
                gifOptions.placeholder(RandomColorPicker.randomColor());
                gifOptions.error(RandomColorPicker.randomColor());
                final DoubleGifViewHolder gifHolder = (DoubleGifViewHolder) holder;
                // Reset to the idle state, a still frame plus the play icon. A recycled holder may
                // still have the animated view visible from an earlier tap.
                // A load still running for the row this holder showed before is dropped.
                Glide.with(mContext).clear(gifHolder.ivReal1);
                gifHolder.ivReal1.setVisibility(View.GONE);
                gifHolder.playGif1.setVisibility(View.VISIBLE);
                gifHolder.loadGif1.setVisibility(View.GONE);
                // scale the height to the screen width (minus margin), keeping the gif's aspect ratio
                ViewGroup.LayoutParams lp1 = gifHolder.ivReal1.getLayoutParams();
                // Multiplying before dividing keeps int precision. For a 400x300 GIF on a 1080 px
                // screen: 300 * 1070 / 400 = 802. A width of 0 gives no ratio: the view wraps.
                lp1.height = gifsEntity.getOneGifsEntity().getWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : gifsEntity.getOneGifsEntity().getHeight() * (ScreenUtils.getScreenWidth(mContext) - 10)
                        / gifsEntity.getOneGifsEntity().getWidth();
                gifHolder.ivReal1.setLayoutParams(lp1);
                // ivReal1 and iv1 now share the same LayoutParams object, so the still frame and
                // the animated view get the same height. Swapping between them therefore does not
                // change the row height.
                gifHolder.iv1.getLayoutParams().height = lp1.height;
                gifHolder.iv1.setLayoutParams(lp1);
                String url1 = gifsEntity.getOneGifsEntity().getUrl();
                // The tag is replaced with url2 further down, so only the second URL remains on
                // the item view.
                gifHolder.itemView.setTag(url1);
                gifOptions.placeholder(RandomColorPicker.randomColor());
                gifOptions.error(RandomColorPicker.randomColor());
                // asBitmap decodes just a single still frame. The animated GIF is fetched only
                // when the user taps.
                Glide.with(mContext).asBitmap().load(url1).apply(gifOptions).into(gifHolder.iv1);
                // Binding assigns a new listener, so the tap always loads the GIF of the entity
                // most recently bound.
                gifHolder.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v!=null) {
                            gifHolder.playGif1.setVisibility(View.GONE);
                            // INVISIBLE keeps ivReal1 in the layout, still occupying its space,
                            // while the spinner shows and the GIF loads.
                            gifHolder.ivReal1.setVisibility(View.INVISIBLE);
                            gifHolder.loadGif1.setVisibility(View.VISIBLE);
                            // The URL comes from the captured entity again and equals url1 from
                            // the same bind.
                            Glide.with(mContext).asGif().load(gifsEntity.getOneGifsEntity().getUrl()).apply(gifOptions).listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    gifHolder.playGif1.setVisibility(View.GONE);
                                    gifHolder.ivReal1.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif1.setVisibility(View.GONE);
                                    // Returning false lets Glide place the GifDrawable into
                                    // ivReal1 itself. Returning true would mark the result as
                                    // handled, and the view would get nothing.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide apply gifOptions' error drawable
                                    // to ivReal1, which is shown in place of the spinner.
                                    gifHolder.ivReal1.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif1.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(gifHolder.ivReal1);
                        }
                    }
                });
                // Slot 2 repeats the reset, sizing, still-frame load and tap handling of slot 1,
                // using the second entity and the views ending in 2.
                Glide.with(mContext).clear(gifHolder.ivReal2);
                gifHolder.ivReal2.setVisibility(View.GONE);
                gifHolder.playGif2.setVisibility(View.VISIBLE);
                gifHolder.loadGif2.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp2 = gifHolder.ivReal2.getLayoutParams();
                lp2.height = gifsEntity.getSecondGifsEntity().getWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : gifsEntity.getSecondGifsEntity().getHeight() * (ScreenUtils.getScreenWidth(mContext) - 10)
                        / gifsEntity.getSecondGifsEntity().getWidth();
                gifHolder.ivReal2.setLayoutParams(lp2);
                gifHolder.iv2.getLayoutParams().height = lp2.height;
                gifHolder.iv2.setLayoutParams(lp2);
                String url2 = gifsEntity.getSecondGifsEntity().getUrl();
                // This overwrites url1, so after binding the item view's tag holds the second
                // GIF's URL.
                gifHolder.itemView.setTag(url2);
                gifOptions.placeholder(RandomColorPicker.randomColor());
                gifOptions.error(RandomColorPicker.randomColor());
                Glide.with(mContext).asBitmap().load(url2).apply(gifOptions).into(gifHolder.iv2);
                gifHolder.iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v!=null) {
                            gifHolder.playGif2.setVisibility(View.GONE);
                            gifHolder.ivReal2.setVisibility(View.INVISIBLE);
                            gifHolder.loadGif2.setVisibility(View.VISIBLE);
                            Glide.with(mContext).asGif().load(gifsEntity.getSecondGifsEntity().getUrl()).apply(gifOptions).listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    gifHolder.playGif2.setVisibility(View.GONE);
                                    gifHolder.ivReal2.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif2.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    gifHolder.ivReal2.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif2.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(gifHolder.ivReal2);
                        }
                    }
                });
            }
        }

    }

    /**
     * Any exception from the list lookup is printed and gives null, for example position -1 or an
     * index beyond mData. The cast to T is unchecked, so a type mismatch throws where the caller
     * assigns the result, outside this try.
     */
    private <T> T getBeanAt(int position) {
        T item = null;
        try {
            item = (T) mData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * ButterKnife.bind fills adFrameLayout through the matching _ViewBinding class.
     */
    public static class AdMedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_frame_layout)
        FrameLayout adFrameLayout;

        public AdMedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AdBigViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_frame_layout)
        FrameLayout adFrameLayout;

        protected AdBigViewHolder() {
            super(null);
        }
    }

    @Override
    public int getItemCount() {
        // one extra slot for the footer
        return mData.size() <= 0? 0: (hasFooter ? mData.size() + 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test has to come before mData.get, because the footer position is one past
        // the last index. With 10 entries the count is 11, and position 10 returns 551.
        if (hasFooter && position + 1 == getItemCount()) {
            return 551;
        }
        INewsBean newsBean = mData.get(position);
        if(newsBean instanceof YouTubeVideoEntity) {
            return 608;
        }
        if(newsBean instanceof DoubleGifsEntity) {
            return 121;
        }
        if(newsBean instanceof AdBean) {
            return 2;
        }
        // Any entry that is neither a video nor a GIF pair, AdBean included, falls back to code 2
        // and is shown as an ad row.
        return 2;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * If the ad for adId is not loaded yet, a load is requested first. show is then called
     * whatever the load status, with centred full-width, wrap-height params and this class's
     * simple name.
     */
    protected void loadAd(FrameLayout adView, int adId) {
        if (!AdManager.getInstance(mContext).isLoaded(adId))
        {
            AdManager.getInstance(mContext).load(adId);
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        AdManager.getInstance(mContext).show(adId, adView, lp, HomeNewsComplexAdapter.class.getSimpleName());
    }

    /**
     * ButterKnife fills every field in the constructor, and these fields are public, unlike the
     * other holders' package-private fields.
     */
    public static class VideoCommenViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vedio_item_layout)
        public LinearLayout vedioLayout;
        @BindView(R.id.youtube_layout)
        public FrameLayout frameLayout;
        @BindView(R.id.video_img)
        public ImageView videoImg;
        @BindView(R.id.video_center_img)
        public ImageView videoCenterImg;
        @BindView(R.id.video_title)
        public TextView vedioTitle;
        @BindView(R.id.preview_layout)
        public RelativeLayout preViewLayout;
        public VideoCommenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Slot 1 uses the views ending in 1 and slot 2 those ending in 2. The iv views show the still
     * frame, the ivReal views the animated GIF, the playGif views the play icon and the loadGif
     * views the spinner.
     */
    public static class DoubleGifViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gif_1)
        ImageView iv1;
        @BindView(R.id.iv_gif_2)
        ImageView iv2;
        @BindView(R.id.iv_gif_real_1)
        ImageView ivReal1;
        @BindView(R.id.iv_gif_real_2)
        ImageView ivReal2;
        @BindView(R.id.load_gif_1)
        ProgressBar loadGif1;
        @BindView(R.id.load_gif_2)
        ProgressBar loadGif2;
        @BindView(R.id.play_gif_1)
        ImageView playGif1;
        @BindView(R.id.play_gif_2)
        ImageView playGif2;
        public DoubleGifViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off the reporting of video-row taps.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * Called only from video rows, with the row's bound position and its YouTubeVideoEntity.
         */
        void onItemClick(int position, INewsBean videoBean);
    }

}
