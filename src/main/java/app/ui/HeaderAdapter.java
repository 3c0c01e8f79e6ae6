package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * getHeaderId returns the header id, and negative means no header.
     */
    VH createViewHolder(ViewGroup parent);

    void bindHeadViewHolder(VH holder, int position);

    long getHeaderId(int position);

    int getItemCount();
}
