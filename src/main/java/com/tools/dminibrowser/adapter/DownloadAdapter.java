/*
 * Binds a list of DownloadData records into RecyclerView rows. Each row shows a title, a type
 * icon, and one of two layouts: a running layout (progress bar, speed, time left) or a finished
 * layout (pause/start icon, file size). onBindViewHolder sets the title, then bindFileType picks a
 * per-type method from the type code of the record's name. Most of those methods choose between
 * bindDownloading and bindFinished from the current length, total length and limit. Pictures
 * always take the finished layout, and APKs take it when MiscUtils.isValidApk accepts the url.
 * Taps, long presses and pause/start taps go to one optional ItemActionListener.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DownloadData;

import app.ui.FileTypeUtils;
import app.ui.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    private Context mContext;
    /**
     * Held by reference: the list given to the constructor is the one setData later clears and
     * refills, so the caller's list changes with it.
     */
    private List<DownloadData> data;
    /**
     * Optional. Every callback checks it for null, so rows ignore input until
     * setOnPauseOrStartListener is called.
     */
    private ItemActionListener listener;
    private LayoutInflater mInflater;
    /**
     * The list may be null; getItemCount then reports 0 and the first setData creates a fresh
     * list. The inflater is built once here and reused in onCreateViewHolder.
     */
    public DownloadAdapter(Context context, List<DownloadData> data) {
        this.mContext=context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents in place rather than the reference, so anyone holding getList keeps
     * seeing the current rows. The whole list is then redrawn because no finer change is reported.
     */
    public void setData(List<DownloadData> data) {
        if (this.data != null) {
            this.data.clear();
        }else{
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so rows already on screen stay until
     * the next notify, for example from setData.
     */
    public void clearData() {
        if (this.data != null) {
            this.data.clear();
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify.
     */
    public List<DownloadData> getList() {
        return this.data;
    }
    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        return new DownloadViewHolder(mInflater.inflate(R.layout.item_download_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        // Runs for new and recycled rows alike, so each branch below must set again every view it
        // relies on. The title is the only view set for every record.
        DownloadData downloadData = data.get(position);
        holder.mTvTitle.setText(downloadData.getName());
        bindFileType(holder,downloadData);
        bindClickListeners(holder,position,downloadData);
    }

    /**
     * Type codes 0 to 6 map to APK, picture, video, document, archive, music and other, and the
     * code is recomputed from the name for each test. A code outside 0 to 6 leaves the icon,
     * progress and texts as the recycled row last had them.
     */
    private void bindFileType(DownloadViewHolder holder, DownloadData downloadData) {
        if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 0) {
            bindApkType(holder, downloadData);
        } else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 1) {
            bindPictureType(holder, downloadData);
        } else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 2) {
            bindVideoType(holder, downloadData);
        } else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 3) {
            bindDocType(holder, downloadData);
        } else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 4) {
            bindRarType(holder, downloadData);
        }else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 5) {
            bindMusicType(holder, downloadData);
        }else if (FileTypeUtils.getFileTypeCode(downloadData.getName()) == 6) {
            bindOtherType(holder, downloadData);
        }
    }

    private void bindOtherType(DownloadViewHolder holder, DownloadData downloadData) {
        // Order matters: the current length is checked against 0 before it is used as a divisor.
        // The quotient is 0 only when the current length is larger than the total, so total 100
        // and current 40 pass, while current 150 fails. A row that is neither running at a speed
        // nor finished is bound as running in the last branch.
        if (!(downloadData.getCurrentLength() == 1) && !(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0) && !(downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.other));
            bindDownloading(holder, downloadData);
        } else if ((downloadData.getCurrentLength() == 1) || (downloadData.getCurrentLength() != 0 && downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.other_ic));
            bindFinished(holder, downloadData);
        } else {
            // Not started yet or at no speed: still a running row, whatever the row showed before.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.other));
            bindDownloading(holder, downloadData);
        }
    }

    /**
     * Same three-way choice as bindOtherType; only the icons differ (music while running, music_ic
     * once finished). For example, total 500 and current 500 is finished, while total 500, current
     * 200 and limit 0 falls to the last branch.
     */
    private void bindMusicType(DownloadViewHolder holder, DownloadData downloadData) {
        if (!(downloadData.getCurrentLength() == 1) && !(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0) && !(downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.music));
            bindDownloading(holder, downloadData);
        } else if ((downloadData.getCurrentLength() == 1) || (downloadData.getCurrentLength() != 0 && downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.music_ic));
            bindFinished(holder, downloadData);
        } else {
            // Not started yet or at no speed: still a running row, whatever the row showed before.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.music));
            bindDownloading(holder, downloadData);
        }
    }

    /**
     * Archive rows follow the same rules as bindOtherType with the rar and rar_ic icons. A current
     * length of exactly 1 always lands in the finished branch, whatever the total.
     */
    private void bindRarType(DownloadViewHolder holder, DownloadData downloadData) {
        if (!(downloadData.getCurrentLength() == 1) && !(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0) && !(downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.rar));
            bindDownloading(holder, downloadData);
        } else if ((downloadData.getCurrentLength() == 1) || (downloadData.getCurrentLength() != 0 && downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.rar_ic));
            bindFinished(holder, downloadData);
        } else {
            // Not started yet or at no speed: still a running row, whatever the row showed before.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.rar));
            bindDownloading(holder, downloadData);
        }
    }

    /**
     * Document rows use doc while running and doc_ic once finished. A current length above the
     * total, such as 600 of 500, fails the running test and, not being equal to the total, is
     * bound as running through the last branch.
     */
    private void bindDocType(DownloadViewHolder holder, DownloadData downloadData) {
        if (!(downloadData.getCurrentLength() == 1) && !(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0) && !(downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.doc));
            bindDownloading(holder, downloadData);
        } else if ((downloadData.getCurrentLength() == 1) || (downloadData.getCurrentLength() != 0 && downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.doc_ic));
            bindFinished(holder, downloadData);
        } else {
            // Not started yet or at no speed: still a running row, whatever the row showed before.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.doc));
            bindDownloading(holder, downloadData);
        }
    }

    /**
     * Pictures skip the length and speed tests. They always get picture_ic and the same views as
     * bindFinished, with the size text from MiscUtils.getFileSizeInfo for the url, or hidden when
     * that text is empty.
     */
    private void bindPictureType(DownloadViewHolder holder, DownloadData downloadData) {
        holder.pauseStart.setVisibility(View.VISIBLE);
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.picture_ic));
        holder.progress.setVisibility(View.GONE);
        holder.limit.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(MiscUtils.getFileSizeInfo(downloadData.getUrl()))) {
            holder.mTvSize.setVisibility(View.VISIBLE);
            holder.mTvSize.setText(MiscUtils.getFileSizeInfo(downloadData.getUrl()));
        } else {
            holder.mTvSize.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every bind, so each setter replaces the listeners of a recycled row. position and
     * downloadData are captured at bind time and passed back unchanged.
     */
    private void bindClickListeners(DownloadViewHolder holder, int position, DownloadData downloadData) {
        holder.pauseStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPauseOrStartClick(position, downloadData, holder.pauseStart);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flags make the haptic pulse play even when view or system settings turn
                // haptic feedback off.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                        | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                if (listener != null) {
                    listener.onItemLongClick(position, downloadData, holder.itemView);
                }
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, downloadData);
                }
            }
        });
    }

    /**
     * Only APKs decide their state from MiscUtils.isValidApk rather than from the lengths. The
     * progress level is set in both cases, even though the finished layout hides the progress bar.
     */
    private void bindApkType(DownloadViewHolder holder, DownloadData downloadData) {
        if (MiscUtils.isValidApk(mContext, downloadData.getUrl())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.apk_ic));
            bindFinished(holder, downloadData);
        } else {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.apk));
            holder.pauseStart.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.limit.setVisibility(View.VISIBLE);
            holder.mTvSize.setVisibility(View.VISIBLE);
            // The running views are set up here directly, and their texts come from bindSpeed,
            // which writes the time-left text only when its guard passes.
            bindSpeed(holder.mTvSize, holder.limit, downloadData);
        }
        setProgress(holder.progress, downloadData);
    }

    /**
     * The guard requires current not 0 (protecting the division), current not above total, and
     * limit not 0 (the divisor below). Time left is the remaining length over the limit: total
     * 1000, current 400 and limit 200 give "About 3s left". When the guard fails, the text keeps
     * its earlier value.
     */
    private void bindSpeed(TextView downloadLeft, TextView speed, DownloadData downloadData) {
        if (!(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0))
            downloadLeft.setText("About " + (downloadData.getTotalLength() - downloadData.getCurrentLength()) /
                    downloadData
            .getLimit() + "s left");
        // The speed text is not written when the current length is 1, leaving whatever the view
        // held.
        if (!(downloadData.getCurrentLength() == 1)) {
            speed.setText(MiscUtils.getDataSize(downloadData.getLimit()) + "/s");
        }
    }

    /**
     * Video rows use the same three-way choice as bindOtherType, with video while running and
     * video_ic once finished. Total 0 and current 0 is not finished, since the finished test needs
     * a non-zero current length, so it shows as running.
     */
    private void bindVideoType(DownloadViewHolder holder, DownloadData downloadData) {
        if (!(downloadData.getCurrentLength() == 1) && !(downloadData.getCurrentLength() == 0) && !(downloadData.getTotalLength() / downloadData.getCurrentLength() == 0) && !(downloadData.getLimit() == 0) && !(downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.video));
            bindDownloading(holder, downloadData);
        } else if ((downloadData.getCurrentLength() == 1) || (downloadData.getCurrentLength() != 0 && downloadData.getCurrentLength() == downloadData.getTotalLength())) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.video_ic));
            bindFinished(holder, downloadData);
        } else {
            // Not started yet or at no speed: still a running row, whatever the row showed before.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.video));
            bindDownloading(holder, downloadData);
        }
    }

    /**
     * At a limit of zero there is no time left to tell, and the time-left text is empty.
     */
    private void bindDownloading(DownloadViewHolder holder, DownloadData downloadData) {
        // The pause/start icon is hidden while running and shown again by bindFinished, so both
        // methods must set the same views for recycled rows to look right.
        holder.pauseStart.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);
        setProgress(holder.progress, downloadData);
        holder.limit.setVisibility(View.VISIBLE);
        holder.mTvSize.setVisibility(View.VISIBLE);
        // Integer division rounds down: total 1050, current 50 and limit 300 give 1000 / 300 = 3,
        // so "About 3s left".
        holder.mTvSize.setText(downloadData.getLimit() == 0 ? "" : "About " + (downloadData.getTotalLength() - downloadData.getCurrentLength()) /
                downloadData
                .getLimit() + "s left");
        if (!(downloadData.getCurrentLength() == 1)) {
            holder.limit.setText(MiscUtils.getDataSize(downloadData.getLimit()) + "/s");
        }
    }

    /**
     * The pause/start, progress and speed visibilities here are the reverse of bindDownloading's.
     * The size text comes from MiscUtils.getFileSizeInfo for the url and is hidden when empty.
     */
    private void bindFinished(DownloadViewHolder holder, DownloadData downloadData) {
        holder.pauseStart.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
        holder.limit.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(MiscUtils.getFileSizeInfo(downloadData.getUrl()))) {
            holder.mTvSize.setVisibility(View.VISIBLE);
            holder.mTvSize.setText(MiscUtils.getFileSizeInfo(downloadData.getUrl()));
        } else {
            holder.mTvSize.setVisibility(View.GONE);
        }
    }

    /**
     * The progress view's background must be a ClipDrawable, or the cast fails. Clip levels run
     * from 0 to 10000, so if getPercentage is on a 0 to 100 scale, 45.5 becomes level 4550 and
     * fills 45.5% of the bar. The int cast drops any further fraction.
     */
    private void setProgress(FrameLayout progress, DownloadData downloadData) {
        ClipDrawable clipDrawable = (ClipDrawable) progress.getBackground();
        clipDrawable.setLevel(((int) (downloadData.getPercentage() * 100)));
    }

    @Override
    public int getItemCount() {
        // Zero when no list is held, as when the constructor got null and setData was never
        // called.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row's six views once when the row is created, so binding does not search the
     * view tree again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private ImageView pauseStart;
        private TextView mTvTitle;
        private TextView mTvSize;
        private TextView limit;
        private FrameLayout progress;
        public DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            pauseStart = itemView.findViewById(R.id.iv_pause_start);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSize = itemView.findViewById(R.id.tv_size);
            limit = itemView.findViewById(R.id.tv_limit);
            progress = itemView.findViewById(R.id.fl_progress);
        }
    }

    /**
     * Each callback gets the bind-time position and record. The pause/start callback also gets the
     * icon that was tapped, and the long-press callback gets the row view.
     */
    public interface ItemActionListener{
        void onPauseOrStartClick(int position, DownloadData data, View view);
        void onItemLongClick(int position, DownloadData data, View itemView);
        void onItemClick(int position, DownloadData data);
    }

    /**
     * Sets the one listener used for all three callbacks; passing null turns them all off.
     */
    public void setOnPauseOrStartListener(ItemActionListener listener) {
        this.listener = listener;
    }

}
