/*
 * Lists downloaded files of one category, picked by the integer "FILE_TYPE" extra, and lets the
 * user open, share, rename or delete them. Each intent that carries the extra sets fileType, sets
 * the title and empty-state icon, and starts LoadFilesTask, which scans the download cache folder
 * off the main thread and hands the result to onFilesLoaded. Tapping an item's menu or
 * long-pressing it records the file path, and for the menu also the name, plus the list position
 * in mPath, mTitle and mPosition. The popup actions then read those fields. Delete and rename go
 * through dialog activities whose result extras drive the matching delete or rename routine.
 */
package com.tools.dminibrowser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;

import app.ui.SourcePrefs;
import app.ui.AppPreferences;
import app.ui.MiscUtils;
import app.ui.FileScanner;
import app.ui.AnalyticsTracker;
import app.ui.IntentFactory;
import app.ui.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLookActivity extends BaseActivity implements View.OnClickListener, DownloadAdapter.ItemActionListener {

    public static final String TAG = FileLookActivity.class.getSimpleName();

    private ImageView backView;
    private ImageView emptyImage;


    private RecyclerView mRv;
    private TextView deleteAllView;

    private TextView deleteView;
    private TextView shareView;
    private TextView renameView;
    private TextView historyDeleteView;

    private PopupWindow mPopupWindow;
    private View popView;
    private View bookmarkMenuView;
    private PopupWindow bookmarkMenuPopup;

    /**
     * List position of the item whose menu was opened last. It stays -1 until a menu or long press
     * sets it, and is read by rename and the item delete routines.
     */
    private int mPosition = -1;
    private DownloadAdapter adapter;
    private List<DownloadData> downloadList;
    private String mPath;
    private String mTitle = "";
    /**
     * Category code taken from the intent: 0 apk, 1 picture, 2 video, 3 document, 4 archive, 5
     * music, 6 other; -1 until an intent sets it.
     */
    private int fileType = -1;
    private LinearLayout emptyLayout;
    private TextView mTvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_file;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("文件分类界面", "显示");
        initHistoryMenu();
        initBookmarkMenu();
        // Reuses the new-intent path so the launch intent and later intents load their category
        // the same way.
        onNewIntent(getIntent());
    }

    private void initBookmarkMenu() {
        bookmarkMenuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);
        deleteView = bookmarkMenuView.findViewById(R.id.tv_delete);
        shareView = bookmarkMenuView.findViewById(R.id.tv_share);
        renameView = bookmarkMenuView.findViewById(R.id.tv_rename);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        renameView.setOnClickListener(this);
    }

    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteView = popView.findViewById(R.id.tv_his_delete);
        historyDeleteView.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is removed once read, so the intent is acted on only once; an intent without
        // it leaves the current list as it is.
        if (intent != null && intent.hasExtra("FILE_TYPE")) {
            fileType = intent.getIntExtra("FILE_TYPE", -1);
            intent.removeExtra("FILE_TYPE");
            loadFiles();
            setEmpty();
        }
    }

    private void loadFiles() {
        new LoadFilesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Needs mTvTitle and emptyImage to be bound already; a fileType outside 0 to 6 leaves both
     * unchanged.
     */
    private void setEmpty() {
        switch (fileType) {
            case 0:
                mTvTitle.setText(getResources().getString(R.string.apk));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.apk));
                break;
            case 1:
                mTvTitle.setText(getResources().getString(R.string.picture));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.picture));
                break;
            case 2:
                mTvTitle.setText(getResources().getString(R.string.videos));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.video));
                break;
            case 3:
                mTvTitle.setText(getResources().getString(R.string.document));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.doc));
                break;
            case 4:
                mTvTitle.setText(getResources().getString(R.string.rar));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.rar));
                break;
            case 5:
                mTvTitle.setText(getResources().getString(R.string.music));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.music));
                break;
            case 6:
                mTvTitle.setText(getResources().getString(R.string.others));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.other));
                break;
        }
    }

    /**
     * Runs on the shared thread pool, so it does not queue behind other AsyncTasks on the serial
     * executor.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, List<DownloadData>> {

        private Context mContext;

        public LoadFilesTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DownloadData> doInBackground(Void... params) {
            // Scans the external cache folder that renameFile also writes into, creating it first
            // if it is missing so the scanner gets an existing directory.
            String folderPath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            // Reads fileType from the enclosing activity when the task runs, not when it was
            // created.
            return FileScanner.listDownloads(mContext, folder, FileLookActivity.this.fileType);
        }

        @Override
        protected void onPostExecute(List<DownloadData> result) {
            super.onPostExecute(result);
            // The result is dropped if the activity is finishing, so no views are touched after
            // the screen has gone.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                FileLookActivity.this.onFilesLoaded(result);
            }
        }
    }

    /**
     * Copies the scan into downloadList, gives it to the adapter and shows the empty layout when
     * the list is empty or there is no adapter.
     */
    private void onFilesLoaded(List<DownloadData> result) {
        // Each scan replaces the list, so a later intent shows its own category alone.
        downloadList.clear();
        downloadList.addAll(result);
        if (adapter != null) {
            adapter.setData(downloadList);
            if (downloadList != null && downloadList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.iv_back);
        emptyImage = findViewById(R.id.iv_empty);
        mRv = findViewById(R.id.rv_download);
        deleteAllView = findViewById(R.id.tv_delete_donload);
        mTvTitle = findViewById(R.id.tv_title);
        emptyLayout = findViewById(R.id.ll_no_data);
        deleteAllView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        downloadList = new ArrayList<>();
        // Starts with no data; onFilesLoaded supplies the list once the scan ends.
        adapter = new DownloadAdapter(this, null);
        // Routes item taps, long presses and menu clicks to this activity's ItemActionListener
        // callbacks.
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }

    /**
     * delete listed files that are not valid apks
     */
    private void deleteInvalidApks() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!MiscUtils.isValidApk(this, adapter.getList().get(i).getUrl())) {
                        File delFile = new File(adapter.getList().get(i).getUrl());
                        if (delFile.exists()) {
                            delFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击返回");
                finish();
                break;
            // Both the menu's delete and the long-press delete open the same dialog with "item"
            // under request code 11001; the chosen mode comes back in the result.
            case R.id.tv_delete:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击popview的删除item");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                dismissBookmarkMenu();
                break;
            case R.id.tv_share:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击popview的分享");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // Shares the file recorded in mPath as a file Uri with any MIME type, through the
                // system chooser.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
                startActivity(Intent.createChooser(intent, "Share"));
                dismissBookmarkMenu();
                break;
            case R.id.tv_rename:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击popview的重命名");
                // Sends the current name so the rename screen can show it; the new name comes back
                // under "RenameCom".
                startActivityForResult(new Intent(this, RenameActivity.class).putExtra("DownloadTitle", mTitle), 11002);
                dismissBookmarkMenu();
                break;
            case R.id.tv_his_delete:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击item删除");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                dismissHistoryMenu();
                break;
            case R.id.tv_delete_donload:
                AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击删除全部");
                // Same dialog as the item delete but with "all", so its result applies to every
                // listed file.
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "all"), 11001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the dialog activities: 11001 carries a delete choice
        // and 11002 a new name.
        if (resultCode == 11001 && (data != null)) {
            handleDeleteResult(data);
        } else if (resultCode == 11002 && (data != null) && data.hasExtra("RenameCom")) {
            String newName = data.getStringExtra("RenameCom");
            data.removeExtra("RenameCom");
            renameFile(newName);
        }
    }

    /**
     * Only the first extra found, in the order All, Item, All_No_Source, Item_No_Source, is acted
     * on; each is removed once handled.
     */
    private void handleDeleteResult(Intent data) {
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAll();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            deleteAllKeepSource();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            deleteItemKeepSource();
        }
    }

    /**
     * rename file
     *
     * @param newName the new file name
     */
    private void renameFile(String newName) {
        File oldFile = new File(mPath);
        // Does nothing if the recorded file is gone, is not a regular file, or no name came back.
        if (oldFile.exists() && oldFile.isFile() && newName != null) {
            if (oldFile.getName() == null || oldFile.getName().equals(newName)) {
                return;
            }
            // The target is always in the cache folder, whatever folder mPath is in. For example,
            // renaming a.apk to b.apk moves it to that folder's b.apk, and nothing happens if
            // b.apk already exists there.
            File newFile = new File(AgentWebConfig.getExternalCachePath(this) + "/" + newName);
            if (!newFile.exists()) {
                oldFile.renameTo(newFile);
                // Patches only the one list entry so the row updates in place, rebuilding its url
                // from the entry's path and the new name.
                if (adapter != null && adapter.getList() != null
                        && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(newName);
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + newName);
                    adapter.notifyItemChanged(mPosition);
                }
            }
        }
    }

    /**
     * delete file from history
     */
    private void deleteItemKeepSource() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            // Stores the name in the no-delete set in shared preferences and drops the row,
            // leaving the file on disk.
            SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(this).getSharedPreferences(), adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Tells listeners that the file list has changed.
        sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    /**
     * delete all file from history
     */
    private void deleteAllKeepSource() {
        if (adapter != null) {
            // Records every listed name in the no-delete set before the rows are cleared.
            for (int i = 0; i < adapter.getList().size(); i++) {
                SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(this).getSharedPreferences(), adapter.getList().get(i).getName());
            }
            adapter.clearData();
        }
        deleteInvalidApks();
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * delete file from phone and history
     */
    private void deleteItem() {
        if (!TextUtils.isEmpty(mPath)) {
            // Removes the file on disk first, then drops its row by the recorded position.
            MiscUtils.deleteFile(mPath);
        }
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * delete all file from phone and history
     */
    private void deleteAll() {
        // Removes the files this category lists, and leaves the other categories' files.
        if (adapter != null && adapter.getList() != null) {
            // Deletes the file behind every row currently shown, then clears all rows.
            for (DownloadData data : adapter.getList()) {
                MiscUtils.deleteFile(data.getUrl());
            }
        }
        if (adapter != null) {
            adapter.clearData();
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPauseOrStartClick(int position, DownloadData data, View v) {
        // Records url, name and position for the menu actions and shows the menu as a drop-down
        // anchored to the tapped view.
        if (this != null && !isFinishing()) {
            AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击item的menu");
            mPath = data.getUrl();
            mTitle = data.getName();
            mPosition = position;
            bookmarkMenuPopup = PopupHelper.showDropDownPopup(this, v, bookmarkMenuView);
        }
    }

    @Override
    public void onItemClick(int position, DownloadData data) {
        AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "点击item");
        // Category decides how an item opens: apk goes to the installer, picture to the in-app
        // image viewer, anything else to an open-file intent.
        if (fileType == 0) {
            openFile(data);
        } else if (fileType == 1) {
            openImage(data);
        } else {
            startActivity(IntentFactory.getOpenFileIntent(data.getUrl()));
        }
    }

    private void openImage(DownloadData data) {
        Intent intent = new Intent(this, ShowImgActivity.class);
        intent.putExtra("info", data.getUrl());
        startActivity(intent);
    }

    private void openFile(DownloadData data) {
        // The install prompt opens only for a path that MiscUtils.isValidApk accepts; otherwise
        // the tap does nothing.
        if (data.getUrl() != null && MiscUtils.isValidApk(this, data.getUrl())) {
            Uri uri = Uri.fromFile(new File(data.getUrl()));
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(promptInstall);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData data, View v) {
        AnalyticsTracker.getInstance(this).logEvent("文件管理界面", "长按item");
        if (this != null && !isFinishing()) {
            // Unlike the menu tap, this records only path and position, so mTitle keeps whatever
            // it held before.
            mPath = data.getUrl();
            mPosition = position;
            mPopupWindow = PopupHelper.showBottomPopup(this, v, popView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any popup still showing so its window does not outlive the activity.
        dismissHistoryMenu();
        dismissBookmarkMenu();
    }

    private void dismissHistoryMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Cleared so that later dismiss calls skip it until the next long press creates a new
            // one.
            mPopupWindow = null;
        }
    }

    private void dismissBookmarkMenu() {
        if (bookmarkMenuPopup != null && bookmarkMenuPopup.isShowing()) {
            bookmarkMenuPopup.dismiss();
            bookmarkMenuPopup = null;
        }
    }
}
