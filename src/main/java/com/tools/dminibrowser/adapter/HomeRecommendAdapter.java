/*
 * Shows a grid of home-page shortcut tiles from a list of GestureLockModel entries whose last
 * element is an add button rather than a shortcut. The RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createRecommendHolder and bindItem. bindItem splits
 * positions into shortcut tiles, which bindCover draws and bindClickListeners wires, and the final
 * add tile. The editMode flag is read at bind time to show delete badges and hide the add tile,
 * and every change to it or to the data rebinds the whole list. Clicks go to the
 * HomeRecommendItemClickListener that was set last.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.ui.views.HomeCircleView;

import app.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * bindItem treats the last element as the add entry, so n shortcuts need n + 1 elements; when
     * null, getItemCount reports zero.
     */
    private List<GestureLockModel> items;
    /**
     * Read only while binding, so a change shows up only through the rebind that setEditMode
     * triggers.
     */
    private boolean editMode = false;
    //点击回调接口
    private HomeRecommendItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((HomeRecommendViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRecommendHolder(viewGroup, viewType);
    }

    /**
     * The given list is kept as the same reference, so later changes made by the caller or through
     * setData are seen on both sides.
     */
    public HomeRecommendAdapter(Context context, List<GestureLockModel> items) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.items = items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every cell depends on editMode (delete badge, lock badge, add tile visibility), so the
        // whole list is rebound rather than single items.
        notifyDataSetChanged();
    }

    /**
     * An existing list instance is refilled rather than replaced, so a list passed to the
     * constructor or read through getList() sees the new contents. newDatas must not be null, and
     * it must also end with the add entry. It may be that same list, so it is copied first.
     */
    public void setData(List<GestureLockModel> newDatas) {
        newDatas = new ArrayList<>(newDatas);
        if (items != null) {
            items.clear();
        } else {
            // Reached only when the constructor got null; from then on this new list is the one
            // that getList returns.
            items = new ArrayList<>();
        }
        items.addAll(newDatas);
        notifyDataSetChanged();
    }

    public HomeRecommendViewHolder createRecommendHolder(ViewGroup viewGroup, int viewType) {
        return new HomeRecommendViewHolder(mLayoutInflater.inflate(R.layout.layout_home_recommend_item, viewGroup, false));
    }

    public List<GestureLockModel> getList() {
        return items;
    }

    public void bindItem(HomeRecommendViewHolder viewHolder, final int position) {
        // Holders are never reused, so state set for one position, such as the add tile's
        // INVISIBLE circle view, which nothing here sets back to visible, can't carry over to
        // another position.
        viewHolder.setIsRecyclable(false);
        // With three shortcuts plus the add entry the size is 4: positions 0 to 2 take this branch
        // and position 3 takes the next one.
        if (position < items.size() - 1) {//最后一个条目为添加按钮
            final GestureLockModel gestureLockModel = items.get(position);
            bindCover(viewHolder, gestureLockModel);

            bindClickListeners(viewHolder, position, gestureLockModel);
        } else if (position == items.size() - 1) {//为最后一个位置，显示添加按钮
            viewHolder.circleView.setIconAndText(R.mipmap.addmore, mContext.getResources().getString(R.string.add_origin));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode the add button is hidden, and its cell does nothing.
                    if (itemClickListener != null && !isEditMode()) {
                        itemClickListener.onAddMoreClick(position);
                    }
                }
            });
            if (isEditMode()) {
                // INVISIBLE keeps the cell's space in the grid, so the shortcut tiles don't move
                // when edit mode is entered.
                viewHolder.circleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each listener captures the position and model from bind time and passes that position with
     * the model's title and url to the callback.
     */
    private void bindClickListeners(final HomeRecommendViewHolder viewHolder, final int position, final GestureLockModel gestureLockModel) {
        viewHolder.circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, gestureLockModel.getTitle(), gestureLockModel.getUrl());
                }
            }
        });
        viewHolder.circleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(position, gestureLockModel.getTitle(), gestureLockModel.getUrl());
                    // The two haptic flags are distinct bits, so their sum equals their bitwise
                    // OR; the feedback plays regardless of the global or view haptic settings.
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING + HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Picks the tile image in one of three ways: a bundled resource when the entry has a url and a
     * positive resId, favicon bytes when it has a url but no resource, or a default web picture
     * when the url is empty, in which case no title is set here.
     */
    private void bindCover(HomeRecommendViewHolder viewHolder, GestureLockModel gestureLockModel) {
        if (!TextUtils.isEmpty(gestureLockModel.getUrl())) {
            if (gestureLockModel.getResId() > 0) {//系统预加载的图标item
                viewHolder.circleView.setIconAndText(gestureLockModel.getResId(), gestureLockModel.getTitle());
            } else {//设置自定义图标
                viewHolder.circleView.setImageBytesAndText(gestureLockModel.getFavicon(), gestureLockModel.getTitle());
            }
        } else {
            viewHolder.circleView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.preload_web));
        }
        // Edit mode shows the delete badge and leaves the lock badge untouched; outside edit mode
        // the lock badge appears only when a gesture lock is set and the entry's url is found in
        // the privacy list.
        if (editMode) {
            viewHolder.circleView.setDeleteVisible(true);
        } else {
            viewHolder.circleView.setDeleteVisible(false);
            if (AppSettings.isSetGestureLock(mContext)) {
                if (!TextUtils.isEmpty(gestureLockModel.getUrl()) && AppSettings.getPrivacyNet(mContext).contains(gestureLockModel.getUrl())) {
                    viewHolder.circleView.setLockVisible(true);
                } else {
                    viewHolder.circleView.setLockVisible(false);
                }
            } else {
                viewHolder.circleView.setLockVisible(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero, so bindItem is never called against it.
        return items == null ? 0 : items.size();
    }

    public static class HomeRecommendViewHolder extends RecyclerView.ViewHolder {
        private HomeCircleView circleView;

        public HomeRecommendViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.cv_home_recommend_item);
        }
    }

    /**
     * Replaces any earlier listener; with null, taps do nothing, though a long press is still
     * consumed.
     */
    public void setOnHomeRecommendItemClickListener(HomeRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * currentPos is the adapter position captured when the cell was bound; for onAddMoreClick it
     * is the list size minus one.
     */
    public interface HomeRecommendItemClickListener {
        void onAddMoreClick(int currentPos);

        void onItemClick(int currentPos, String name, String url);

        void onItemLongClick(int currentPos, String name, String url);
    }
}
