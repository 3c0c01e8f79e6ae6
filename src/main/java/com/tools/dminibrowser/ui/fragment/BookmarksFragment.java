/*
 * Shows the bookmark list from a cursor loader and handles each bookmark's click and drop-down
 * menu. loadBookmarks restarts loader 1001 on the host activity, and the loader callbacks swap the
 * cursor into BookmarksAdapter and switch between the list and the empty view. onMenuClick stores
 * the bookmark's url and title in fields, and the menu actions in onClick and the rename result in
 * onActivityResult then use them. Opening a bookmark stores its URL in AppSettings, broadcasts an
 * action and finishes the host activity.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookmarksAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.RenameActivity;

import app.ui.AdManager;
import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.PopupHelper;
import app.ui.TextToast;

/**
 * 收藏夹Fragment
 */

public class BookmarksFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, BookmarksAdapter.OnBookmarkItemClickListener {

    private RecyclerView rvBookmarks;
    private BookmarksAdapter adapter;
    private LinearLayout emptyView;
    private PopupWindow mPopupWindow;
    private View popView;
    private TextView tvOpenNewTab;
    /**
     * URL and title of the bookmark whose menu was opened last; both are null until then.
     */
    private String url, title;
    private TextView tvDelete;
    private TextView tvShare;
    private TextView tvAddHome;
    private TextView tvRename;
    private String newTitle;
    private FrameLayout mFlAd;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw LoaderCallbacks, so the result arrives as Object and is cast to
        // the Cursor the loader produces.
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmarks_layout;
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(activity).logEvent("书签Fragment", "显示");
        setupViews(view);
        loadBookmarks();
        initPopupView();
        mFlAd = view.findViewById(R.id.fl_native_ad);
        // The native ad is shown only when the config value native_other_ad is "1"; it defaults to
        // "0".
        if ("1".equals(AdManager.getInstance(FacebookSdk.getApplicationContext()).getConfig("native_other_ad", "0"))) {
            showNativeAd(mFlAd, 1, false, "BookmarksFragment");
        }
    }


    private void initPopupView() {
        // Inflated once; the same view backs every drop-down popup opened from a bookmark row.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_bookmark__new_menu_layout, null);
        tvOpenNewTab = popView.findViewById(R.id.tv_open_new_tab);
        tvDelete = popView.findViewById(R.id.tv_delete);
        tvShare = popView.findViewById(R.id.tv_share);
        tvAddHome = popView.findViewById(R.id.tv_add_home);
        tvRename = popView.findViewById(R.id.tv_rename);
        tvAddHome.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvOpenNewTab.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    private void loadBookmarks() {
        // Uses the activity's loader manager with id 1001; restartLoader discards any earlier load
        // with that id and starts a new one, so the same call serves the first load and later
        // reloads.
        getActivity().getSupportLoaderManager().restartLoader(1001, null, this);
    }

    private void setupViews(View view) {
        emptyView = view.findViewById(R.id.ll_no_data);
        rvBookmarks = view.findViewById(R.id.rv_bookmark);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvBookmarks.setLayoutManager(manager);
        // The adapter starts with no cursor; rows arrive through updateCursor.
        adapter = new BookmarksAdapter(activity, null, 1);
        adapter.setOnBookmarkItemClickListener(this);
        rvBookmarks.setAdapter(adapter);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        rvBookmarks.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        rvBookmarks.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // BookmarkUtils supplies the loader; the id and args are not used.
        return BookmarkUtils.getBookmarksLoader(getActivity());
    }


    /**
     * The new cursor is swapped in first, so the visibility follows what it holds.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
        // The list stays visible whenever the adapter reports rows; with none, the empty view is
        // shown when the cursor is null or has zero rows.
        if (adapter != null && adapter.getItemCount() == 0) {
            if (cursor == null) {
                showEmpty();
            } else if (cursor.getCount() == 0) {
                showEmpty();
            } else {
                showList();
            }
        } else {
            showList();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter holds none once the loader resets.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(String url) {
        AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击item");
        // The broadcast carries no extras; the URL travels only through AppSettings.
        AppSettings.setCurrentClickUrl(activity, url);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        getActivity().finish();
    }

    @Override
    public void onMenuClick(String url, String title, View view) {
        AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击书签右侧选项");
        this.url = url;
        this.title = title;
        // url and title are stored before this check, so they change even when no popup is shown.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        mPopupWindow = PopupHelper.showDropDownPopup(activity, view, popView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击删除");
                //删除
                BookmarkUtils.removeBookmark(activity.getContentResolver(), url);
                dismissPopup();
                break;
            case R.id.tv_add_home:
                AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击添加到首页");
                //添加到首页
                addToHome();
                dismissPopup();
                break;
            case R.id.tv_open_new_tab:
                AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击打开新标签页");
                AppSettings.setCurrentClickUrl(activity, url);
                dismissPopup();
                // Unlike a plain item click, this sends the new-tab action; the URL again goes
                // through AppSettings.
                activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_new_tab"));
                getActivity().finish();
                break;
            case R.id.tv_share:
                AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击分享");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, "Choose type"));
                dismissPopup();
                break;
            case R.id.tv_rename:
                AnalyticsTracker.getInstance(activity).logEvent("书签界面", "点击重命名");
                //重命名
                startActivityForResult(new Intent(getActivity(), RenameActivity.class).putExtra("BookMarks", title), 33);
                dismissPopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 33 and the bookTitle extra is present.
        if (resultCode == 33) {
            if (data != null) {
                if (data.hasExtra("bookTitle")) {
                    newTitle = data.getStringExtra("bookTitle");
                    data.removeExtra("mBookTitle");
                    if (newTitle != null) {
                        // Saves the new title for the URL that was stored when the menu opened.
                        BookmarkUtils.saveBookmark(getActivity().getContentResolver(), -1L, 0L, newTitle, url, true);
                    }
                }
            }
        }
    }

    private void addToHome() {
        // Each address test is paired with its name test because && binds tighter than ||: a URL
        // that contains one of four fixed site addresses whose name is already in the home
        // navigation setting is refused with a toast. Otherwise the bookmark is added to the home
        // folder unless the URL is empty or already there. A null URL also ends in the toast.
        if (url != null && (url.contains("https://m.facebook.com") && AppSettings.getHomeFourNav(getActivity()).contains("Facebook")
                || url.contains("https://m.youtube.com") && AppSettings.getHomeFourNav(getActivity()).contains("Youtube")
                || url.contains("https://www.amazon.com") && AppSettings.getHomeFourNav(getActivity()).contains("Amazon")
                || url.contains("https://mail.google.com") && AppSettings.getHomeFourNav(getActivity()).contains("Gmail"))) {
            TextToast.showLong(getActivity(), R.string.do_not_add_again);
        } else {
            if (!TextUtils.isEmpty(url) && !BookmarkUtils.isInHomeFolder(getActivity().getContentResolver(), url)) {
                BookmarkUtils.addToHomeFolder(getActivity().getContentResolver(), title, url);
            } else {
                TextToast.showLong(getActivity(), R.string.do_not_add_again);
            }
        }
    }

    private void dismissPopup() {
        // The field is cleared only if the popup is still showing; a popup the user already closed
        // keeps its reference until the next one replaces it.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    }
}
