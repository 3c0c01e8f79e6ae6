package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * getItemId returns the header id, and negative means no header.
     */
    VH createViewHolder(ViewGroup parent);

    void bindViewHolder(VH holder, int position);

    long getItemId(int position);

    int getItemCount();
}
