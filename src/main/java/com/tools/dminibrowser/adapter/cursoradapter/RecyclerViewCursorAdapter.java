/*
 * Connects a Cursor to RecyclerView. getItemCount reads the cursor's row count, and
 * onBindViewHolder moves the cursor to the asked position before handing it to the subclass's bind
 * method. With a non-zero flags value, a ContentObserver registered on the current cursor reports
 * data changes to onContentChanged; swapCursor moves that registration from the old cursor to the
 * new one. The constructor must run on a thread with a Looper, normally the main thread, because
 * the observer's Handler binds to the calling thread.
 */
package com.tools.dminibrowser.adapter.cursoradapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter with one item per row of a Cursor. The cursor belongs to whoever hands it
 * in (a loader), so swapCursor returns the old one instead of closing it.
 */
public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor mCursor;

    /**
     * Calls onContentChanged when the cursor's data changes; only set up when flags is non-zero.
     */
    private ContentObserver mChangeObserver;

    /**
     * @param flags as CursorAdapter's: any non-zero value registers a content observer on the
     *              cursor, which calls onContentChanged.
     */
    public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
        if (flags != 0) {
            // The observer is created before the swapCursor call below, so the first cursor gets
            // it registered too.
            mChangeObserver = new ContentObserver(new Handler()) {
                @Override
                public boolean deliverSelfNotifications() {
                    // Also reports changes the cursor marks as self notifications, so
                    // onContentChanged runs for every change.
                    return true;
                }

                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }
            };
        }
        // Goes through swapCursor so the first cursor is registered and the list is refreshed just
        // as on a later swap.
        swapCursor(c);
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // With no cursor the count is 0, so RecyclerView never calls onBindViewHolder while
        // mCursor is null.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions the shared cursor first, so the subclass reads the row for this position;
        // binding does not move it back.
        mCursor.moveToPosition(position);
        onBindViewHolder(holder, mCursor);
    }

    /**
     * Binds the row the cursor is moved to.
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    /**
     * Called when the cursor's content observer reports a change.
     */
    protected abstract void onContentChanged();

    /**
     * Puts in a new cursor and returns the old one, unclosed, or null when the same cursor is
     * given again.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Giving the same cursor again changes nothing and returns null, so the caller does not
        // close the cursor still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // The observer is removed from the old cursor before it is handed back, so it no longer
        // reports changes here.
        if (oldCursor != null && mChangeObserver != null) {
            oldCursor.unregisterContentObserver(mChangeObserver);
        }
        mCursor = newCursor;
        if (newCursor != null && mChangeObserver != null) {
            newCursor.registerContentObserver(mChangeObserver);
        }
        // Runs after the new cursor is in place, so the refresh reads the new row count.
        notifyDataSetChanged();
        return oldCursor;
    }
}
