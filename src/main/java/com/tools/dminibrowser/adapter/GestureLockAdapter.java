/*
 * Lists GestureLockModel sites as rows with a favicon, a title and a lock state. Records flagged
 * as ads instead get an ad placed by AdManager into the row's root layout. The lock state comes
 * from whether the url is contained in AppSettings.getPrivacyNet: if contained, the row shows
 * close_list and the lock icon; otherwise open_list with the lock hidden. Taps on the blocked
 * icon, row taps and long presses go to one optional GestureItemClickListener. When position 0
 * holds a record titled "Facebook", its two icon views are kept for callers through getBlockedIcon
 * and getLockIcon.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import app.ui.AdManager;
import app.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class GestureLockAdapter extends RecyclerView.Adapter<GestureLockAdapter.GestureLockViewHolder> {
    private Context mContext;
    private List<GestureLockModel> data;
    private GestureItemClickListener listener;
    private LayoutInflater mInflater;
    /**
     * Set only when position 0 is bound with the title "Facebook". It stays null until then and is
     * not reset when another record later takes position 0.
     */
    private ImageView blockedIcon;
    private ImageView lockIcon;
    public GestureLockAdapter(Context context, List<GestureLockModel> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Refills the held list in place, which also clears the caller's list when it is the one from
     * the constructor, then redraws all rows.
     */
    public void setData(List<GestureLockModel> data) {
        if (this.data != null) {
            this.data.clear();
        }else{
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<GestureLockModel> getList() {
        return this.data;
    }

    /**
     * Returns an icon view from a bound row, or null if no matching row has been bound yet.
     */
    public ImageView getBlockedIcon() {
        return this.blockedIcon;
    }

    public ImageView getLockIcon() {
        return this.lockIcon;
    }
    @Override
    public GestureLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GestureLockViewHolder(mInflater.inflate(R.layout.item_gesture_lock_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(final GestureLockViewHolder holder, final int position) {
        // Marks every holder non-recyclable, so RecyclerView does not reuse it for another
        // position. The kept icon views and listeners therefore stay with the row they were bound
        // for.
        holder.setIsRecyclable(false);
        final GestureLockModel gestureLockModel = data.get(position);
        // Ad rows get no title, favicon or listeners. The row's root view must be a LinearLayout
        // for the cast to succeed.
        if (gestureLockModel.getIsAd() == 1) {
            LinearLayout adRootView = (LinearLayout) holder.itemView;
            bindAdView(adRootView, 4);
        } else {
            if (position == 0) {
                if (gestureLockModel.getTitle() != null && gestureLockModel.getTitle().equals("Facebook")) {
                    blockedIcon = holder.blockedIcon;
                    lockIcon = holder.lockIcon;
                }
            }
            bindFavicon(gestureLockModel, holder.favicon, position);
            bindTitle(gestureLockModel, holder.title);
            bindLockState(gestureLockModel, holder.blockedIcon, holder.lockIcon);
            holder.blockedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLockClick(position, gestureLockModel, holder.blockedIcon, holder.lockIcon);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, gestureLockModel);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Plays the haptic pulse even if view or system settings disable it. Returning
                    // true keeps the tap listener from firing after the long press.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    if (listener != null) {
                        listener.onItemLongClick(position, gestureLockModel, holder.itemView);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * An empty or null url always shows as unlocked. The check is a contains call on the stored
     * value, made again on each bind.
     */
    private void bindLockState(GestureLockModel gestureLockModel, ImageView blockedIcon, ImageView lockIcon) {
        String url = gestureLockModel.getUrl();
        if (!TextUtils.isEmpty(url) && AppSettings.getPrivacyNet(mContext).contains(url)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.close_list);
            blockedIcon.setImageDrawable(drawable);
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.open_list);
            blockedIcon.setImageDrawable(drawable);
            lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the url when the title is null or empty.
     */
    private void bindTitle(GestureLockModel gestureLockModel, TextView title) {
        if (!TextUtils.isEmpty(gestureLockModel.getTitle())) {
            title.setText(gestureLockModel.getTitle());
        } else {
            title.setText(gestureLockModel.getUrl());
        }
    }

    /**
     * Source order: an empty url gives the default icon; otherwise a positive resource id wins,
     * then the stored favicon bytes, then the default. Bytes that BitmapFactory cannot decode give
     * a null bitmap, which leaves the view with no image.
     */
    private void bindFavicon(GestureLockModel gestureLockModel, ImageView favicon, int position) {
        String url = gestureLockModel.getUrl();
        int resId = gestureLockModel.getResId();
        if (!TextUtils.isEmpty(url)) {
            if (resId > 0) {
                favicon.setImageDrawable(mContext.getResources().getDrawable(resId));
            } else {
                byte[] faviconBytes = gestureLockModel.getFavicon();
                if (faviconBytes != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(faviconBytes, 0, faviconBytes.length);
                    favicon.setImageBitmap(bmp);
                } else {
                    favicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
                }
            }
        } else {
            favicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }
    }

    @Override
    public int getItemCount() {
        // Zero while no list is held, as when the constructor was given null.
        return data == null ? 0 : data.size();
    }


    public static class GestureLockViewHolder extends RecyclerView.ViewHolder{
        private ImageView favicon;
        private TextView title;
        private ImageView blockedIcon;
        private ImageView lockIcon;

        public GestureLockViewHolder(View itemView) {
            super(itemView);
            favicon = itemView.findViewById(R.id.iv_favicon_ges);
            title = itemView.findViewById(R.id.tv_title_ges);
            blockedIcon = itemView.findViewById(R.id.iv_blocked_ges);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }
    }

    public interface GestureItemClickListener {
        void onLockClick(int position, GestureLockModel model, ImageView blockedIcon, ImageView lockIcon);
        void onItemClick(int position, GestureLockModel model);
        void onItemLongClick(int position, GestureLockModel model, View itemView);
    }

    /**
     * Sets the single listener used for all three callbacks; null turns them off.
     */
    public void setOnGestureItemClick(GestureItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad for the id first when it is not loaded yet. It then asks AdManager to show it
     * full width, content height and centered in the row, passing the string "GestureLockAdapter".
     */
    private void bindAdView(LinearLayout adRootView, int adId) {
        if (!AdManager.getInstance(mContext).isAdLoaded(adId)) {
            AdManager.getInstance(mContext).loadAd(adId);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AdManager.getInstance(mContext).showAd(adId,adRootView, params,"GestureLockAdapter");
    }
}
