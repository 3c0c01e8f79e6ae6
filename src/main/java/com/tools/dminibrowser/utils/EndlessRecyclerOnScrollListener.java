/*
 * Scroll listener that keeps a count of items seen and a loading flag to decide when to ask the
 * subclass for another page. The flag starts true, so the first scroll only records the item
 * count. After that, reaching the last item sets the flag and bumps the page number. The flag
 * clears again once the count grows.
 */
package com.tools.dminibrowser.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the user scrolls the last item of a list into
 * view, and not again until the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A layout pass reports (0, 0); only a scroll of the list asks for more.
        if (dx == 0 && dy == 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        // A list replaced by a shorter one starts counting again from its new size.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            loading = false;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: once 20 items are recorded, showing position 19 calls onLoadMore(2); nothing
        // more happens until a scroll sees more than 20 items.
        if (!loading && totalItemCount > 0
                && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
