/*
 * Lists open browser tabs as fixed-width cards for a paging grid. Each card shows a title from the
 * string list and, when the two lists have the same length, a snapshot from the static
 * MainActivity.tabBitmaps list at the same index. Cards report three gestures through
 * MultiTabItemClickListener: a tap on the close icon, a tap on the snapshot, and an upward swipe
 * on the snapshot. setData, removeItem and clearItems change the caller's list in place and rebind
 * everything, while getData and getEmpty serve the PagingAdapter base.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;
import com.tools.dminibrowser.ui.views.page.PageGridView;

import java.util.List;

public class MultiTabAdapter extends PageGridView.PagingAdapter {
    private static final String TAG = MultiTabAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> items;
    private LayoutInflater mInflater;
    private MultiTabItemClickListener itemClickListener;
    /**
     * Raw Y of the most recent ACTION_DOWN on any card's snapshot; all cards share it, and it is
     * read when that touch ends.
     */
    private float touchStartY = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MultiTabViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTabHolder(viewGroup, viewType);
    }

    public MultiTabAdapter(Context context, List<String> items) {
        this.mContext = context;
        this.items = items;
        mInflater = LayoutInflater.from(mContext);
        // The width is the screen width over 2.2, truncated: on a 1080-pixel screen 1080 / 2.2 =
        // 490.9, which gives 490, so a little over two cards fit across.
        width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels) / 2.2);
    }

    /**
     * Refills the existing list, so items must not be null here, and newDatas must not be that
     * same list, since clearing it first would leave nothing to add.
     */
    public void setData(List<String> newDatas) {
        items.clear();
        items.addAll(newDatas);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An index at or past the end is ignored instead of throwing.
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Set once in the constructor and applied to every card that is inflated.
     */
    private int width = 0;

    public MultiTabViewHolder createTabHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.layout_multi_tab_item, viewGroup, false);
        // Inflating against the parent with attachToRoot false gives the root view layout params
        // from that parent, which then receive the fixed card width.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = width;
        convertView.setLayoutParams(layoutParams);
        return new MultiTabViewHolder(convertView);
    }

    public void bindItem(final MultiTabViewHolder viewHolder, final int position) {
        viewHolder.mTvTitle.setText(items.get(position));
        // The index-for-index pairing is used only when both lists have the same length; otherwise
        // the image view keeps whatever it already shows.
        if (items.size() == MainActivity.tabBitmaps.size()) {
            viewHolder.picView.setImageBitmap(MainActivity.tabBitmaps.get(position));
        }
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, viewHolder.itemView);
                }
            }
        });
        // Handles every touch on the snapshot and returns true, so the view's own click handling
        // never runs; a release within 20 pixels of the press is a tap, and a rise of more than
        // 150 pixels is a swipe up.
        viewHolder.picView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A press at y = 800 released at 810 gives a distance of 10, which is a tap; a
                    // release at 600 gives 200, over 150, which is a swipe; a release at 700 gives
                    // 100 and does nothing; a cancel can only count as a swipe.
                    if (Math.abs(touchStartY - event.getRawY()) < 20
                            && event.getAction() == MotionEvent.ACTION_UP) {//点击切换
                        if (itemClickListener != null) {
                            itemClickListener.onPicClick(position, viewHolder.picView);
                        }
                    } else if (touchStartY - event.getRawY() > 150) {//上滑关闭
                        if (itemClickListener != null) {
                            itemClickListener.onItemSwipeUp(position, viewHolder.itemView);
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces any earlier listener; with null, all three gestures do nothing.
     */
    public void setOnMultiItemClickListener(MultiTabItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface MultiTabItemClickListener {
        void onItemClick(int currentPos, View view);

        void onItemSwipeUp(int position, View view);

        void onPicClick(int currentPos, RoundImageView picView);
    }

    @Override
    public List getData() {
        // The base class gets the live title list, not a copy.
        return items;
    }

    @Override
    public Object getEmpty() {
        // The paging base's empty element is a String, matching the element type of the title
        // list.
        return "";
    }


    public static class MultiTabViewHolder extends RecyclerView.ViewHolder {
        private ImageView closeButton;
        private TextView mTvTitle;
        private RoundImageView picView;

        public MultiTabViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            closeButton = itemView.findViewById(R.id.iv_close);
            picView = itemView.findViewById(R.id.iv_pic);
        }
    }
}
