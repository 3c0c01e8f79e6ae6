/*
 * Shows the browsing history as a list with sticky section headers, loaded through a cursor loader
 * with id 1002. initViews sets up the list, the delete-all button, the loader and a reusable
 * popup. Each finished load goes through showCursor, which swaps the cursor into the adapter and
 * switches between the list and the empty view. A tap saves the URL, broadcasts the bookmark item
 * click action and closes the host activity. A long press remembers the URL and shows the popup,
 * whose delete button resets that URL's visits.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HistoryAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.views.recyclerview_sticky.StickyRecyclerHeadersDecoration;

import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;
import app.ui.PopupHelper;

public class HistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, HistoryAdapter.OnHistoryItemClickListener {

    private RecyclerView rvHistory;
    private LinearLayout llNoData;
    private HistoryAdapter historyAdapter;
    private TextView tvDeleteAll;

    private View popView;
    private TextView tvHisDelete;
    private PopupWindow mPopupWindow;
    /**
     * URL of the last long-pressed item. The popup's delete button acts on it.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_layout;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks use raw types, so the data is cast to Cursor here.
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(activity).logEvent("历史Fragment", "显示");
        initHistoryList(rootView);
        initDeleteAllView(rootView);
        // Runs after initHistoryList so the adapter and empty view exist when results arrive.
        initLoader();
        initPopupView();
    }

    private void initDeleteAllView(View rootView) {
        tvDeleteAll = rootView.findViewById(R.id.tv_delete_all);
        tvDeleteAll.setOnClickListener(this);
    }

    private void initPopupView() {
        // Inflated once with no parent and reused for every long press.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_history_menu_layout, null);
        tvHisDelete = popView.findViewById(R.id.tv_his_delete);
        tvHisDelete.setOnClickListener(this);
    }

    private void initLoader() {
        // The loader belongs to the activity's loader manager. restartLoader discards any loader
        // already under 1002 and starts a new one with this fragment as callbacks.
        getActivity().getSupportLoaderManager()
                .restartLoader(1002, null, this);
    }

    private void initHistoryList(View rootView) {
        llNoData = rootView.findViewById(R.id.ll_no_data);
        rvHistory = rootView.findViewById(R.id.rv_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        historyAdapter = new HistoryAdapter(activity, null, 1);
        historyAdapter.setOnHistoryItemClickListener(this);
        rvHistory.setAdapter(historyAdapter);
        // The sticky-header decoration takes its headers from the same adapter the list uses.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(historyAdapter);
        rvHistory.addItemDecoration(headersDecor);
        rvHistory.setLayoutManager(layoutManager);
    }

    private void showHistoryList() {
        llNoData.setVisibility(View.GONE);
        rvHistory.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        llNoData.setVisibility(View.VISIBLE);
        rvHistory.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return BookmarkUtils.getHistoryLoader(getActivity());
    }

    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        // The new cursor is swapped in first, so the empty view follows what it holds.
        if (historyAdapter != null) {
            historyAdapter.swapCursor(cursor);
        }
        // For example, a null cursor with an empty adapter shows the empty view, while a cursor
        // with 3 rows shows the list.
        if (historyAdapter != null && historyAdapter.getItemCount() == 0 && (cursor == null || (cursor != null && cursor.getCount() == 0))) {
            showEmptyView();
        } else {
            showHistoryList();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Removes the cursor from the adapter when the loader is reset, so the adapter stops using
        // data the loader is about to release.
        historyAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(String url) {
        AnalyticsTracker.getInstance(activity).logEvent("历史Fragment", "点击item");
        // The URL is saved in settings before the broadcast, and the activity is then finished, so
        // a receiver has to read the URL from settings.
        AppSettings.setCurrentClickUrl(activity, url);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        getActivity().finish();
    }

    @Override
    public void onItemLongClick(String url, View view) {
        AnalyticsTracker.getInstance(activity).logEvent("历史Fragment", "长按");
        // Stored even when the popup is not shown below.
        this.url = url;
        // No popup is shown without a live activity, because it needs one to attach to.
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        }
        // The returned window is kept so dismissPopupWindow can close it after a delete.
        mPopupWindow = PopupHelper.showBottomPopup(activity, view, popView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_all:
                AnalyticsTracker.getInstance(activity).logEvent("历史Fragment", "全部删除");
                // Deletes through BookmarkUtils.clearData with the flags true and false. The list
                // is not changed here directly.
                BookmarkUtils.clearData(activity.getContentResolver(), true, false);
                break;
            case R.id.tv_his_delete:
                AnalyticsTracker.getInstance(activity).logEvent("历史Fragment", "删除item");
                // Acts on the URL saved by the last long press and then closes the popup.
                BookmarkUtils.resetVisits(activity.getContentResolver(), url);
                dismissPopupWindow();
                break;
        }
    }

    private void dismissPopupWindow() {
        // The reference is cleared after dismissing, so later calls do nothing until a new popup
        // is shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

}
