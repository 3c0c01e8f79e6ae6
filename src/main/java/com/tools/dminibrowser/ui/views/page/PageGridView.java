/*
 * A RecyclerView that lays its items out in a single left-to-right row and, after each scroll,
 * snaps so that one item rests centred. The nested abstract adapter adds getData and getEmpty for
 * callers that read the adapter's items and its blank value.
 */
package com.tools.dminibrowser.ui.views.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * Horizontal strip of cards that scrolls one card at a time: after a fling the nearest card
 * settles in the middle.
 */
public class PageGridView extends RecyclerView {

    public PageGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // false keeps the first item at the left edge; true would start the row from the right.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Adapter for the strip. getData is the list of items shown, one per card, and getEmpty is
     * the value that stands for a blank card.
     */
    public abstract static class PagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract List getData();

        public abstract Object getEmpty();
    }
}
