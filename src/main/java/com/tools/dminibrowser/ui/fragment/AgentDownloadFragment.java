/*
 * Lists downloaded files from the external cache folder, keeps each row's progress current from
 * broadcasts, and lets the user open, share, rename or delete entries. initViews builds the list
 * and popup menus, starts LoadDownloadsTask, and registers ProgressReceive for a progress action
 * and a reload action; onDestroyView unregisters it. A tap on a row's menu or a long press stores
 * that row's path, name and position in mPath, mTitle and mPosition, and the popup actions and
 * activity results then act on those fields. Deletions that need confirmation go through
 * DeleteDialogActivity and come back through onActivityResult, and the record-only removals
 * broadcast the reload action so the list is rescanned in the background.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.DeleteDialogActivity;
import com.tools.dminibrowser.ui.activity.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.RenameActivity;
import com.tools.dminibrowser.ui.activity.ShowImgActivity;

import app.ui.AnalyticsTracker;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.CacheUtils;
import app.ui.FileTypeUtils;
import app.ui.IntentFactory;
import app.ui.MiscUtils;
import app.ui.PopupHelper;
import app.ui.SourcePrefs;
import app.ui.TextToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentDownloadFragment extends BaseFragment implements View.OnClickListener, DownloadAdapter.ItemActionListener {


    public static final String TAG = AgentDownloadFragment.class.getSimpleName();

    private DownloadAdapter adapter;
    private RecyclerView mRv;
    private View itemMenuView;
    private View popView;
    private PopupWindow mPopupWindow;
    private PopupWindow itemPopup;
    private TextView tvHistoryDelete;
    /**
     * File path of the selected row, taken from DownloadData.getUrl(); delete, share and rename
     * all act on it.
     */
    private String mPath;
    /**
     * Row position of the last item whose menu was opened or long-pressed; it stays -1 until the
     * first such tap, and it is compared with the list size before rows are removed or renamed.
     */
    private int mPosition = -1;
    private TextView tvDeleteAll;
    private ProgressReceive progressReceiver;
    private LinearLayout emptyView;
    private TextView tvItemDelete;
    private TextView tvItemShare;
    private TextView tvItemRename;
    /**
     * Name of the selected row, sent to RenameActivity as the current title; only a menu tap sets
     * it, not a long press.
     */
    private String mTitle = "";

    /**
     * Backing list created in initRecyclerView and refilled by refreshList; it must exist before
     * the first scan result arrives.
     */
    private List<DownloadData> downloadList;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(activity).logEvent("下载界面", "显示");
        findViews(view);
        initHistoryMenu();
        //绑定适配器
        initRecyclerView();
        initBookmarkMenu();
        loadDownloads();
        progressReceiver = new ProgressReceive();

        // The receiver listens for two actions: per-download progress, and a request to reload the
        // list, which this fragment also sends itself after removing records.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tools.dminibrowser.download_progress"); // 下载进度
        intentFilter.addAction("com.tools.dminibrowser.update_file_action"); // 更新数据

        // Registered on the host activity, so onDestroyView must unregister it through the same
        // activity.
        activity.registerReceiver(progressReceiver, intentFilter);

        initHistoryMenu();
        initBookmarkMenu();
    }

    /**
     * 加载文件
     */
    private void loadDownloads() {
        // Scans the cache folder on the thread pool rather than the serial AsyncTask executor, so
        // the scan does not wait behind other tasks; the result reaches refreshList on the main
        // thread.
        new LoadDownloadsTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 收藏夹菜单
     */
    private void initBookmarkMenu() {
        // Inflated once with no parent; the same view is reused by every drop-down popup opened
        // from a row's menu button.
        itemMenuView = LayoutInflater.from(activity).inflate(R.layout.add_bookmark_menu_layout, null);
        tvItemDelete = itemMenuView.findViewById(R.id.tv_delete);
        tvItemShare = itemMenuView.findViewById(R.id.tv_share);
        tvItemRename = itemMenuView.findViewById(R.id.tv_rename);

        tvItemDelete.setOnClickListener(this);
        tvItemShare.setOnClickListener(this);
        tvItemRename.setOnClickListener(this);
    }

    /**
     * 历史记录菜单
     */
    private void initHistoryMenu() {
        // Content of the bottom popup shown on long press; its only action deletes the selected
        // file.
        popView = LayoutInflater.from(activity).inflate(R.layout.add_history_menu_layout, null);
        tvHistoryDelete = popView.findViewById(R.id.tv_his_delete);
        tvHistoryDelete.setOnClickListener(this);
    }

    /**
     * 刷新列表
     * @param list
     */
    private void refreshList(List<DownloadData> list) {
        // Copies the scanned result into downloadList and hands it to the adapter, then shows the
        // empty view when there are no rows; with no adapter the empty view is shown in any case.
        if (downloadList != null)
            downloadList.clear();
        downloadList.addAll(list);
        if (adapter != null) {
            adapter.clearData();
            adapter.setData(downloadList);
            if (downloadList != null && downloadList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates in place every row whose name equals the broadcast's Url extra, and redraws only
     * that row through notifyItemChanged. The limit is the bytes gained since the last update: a
     * row at 1,000 bytes that receives currentPosition 1,500 gets limit 500 and current length
     * 1,500. All lengths are stored as int.
     */
    private void updateProgress(String url, float percentage, long currentPosition, long totalLen) {
        if (adapter == null)
            return;
        if (TextUtils.isEmpty(url))
            return;
        if (adapter.getList() == null)
            return;
        for (int i = 0; i < adapter.getList().size(); i++) {
            DownloadData data = adapter.getList().get(i);
            if (data.getName() != null && data.getName().equals(url)) {
                data.setPercentage(percentage);
                data.setLimit((int) (currentPosition - data.getCurrentLength()));
                data.setCurrentLength((int) currentPosition);
                data.setTotalLength((int) totalLen);
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void findViews(View view) {
        mRv = view.findViewById(R.id.rv_download);
        tvDeleteAll = view.findViewById(R.id.tv_delete_donload);
        emptyView = view.findViewById(R.id.ll_no_data);
        // The layout's title bar belongs to AgentDownloadActivity; the hosting screen has its own.
        view.findViewById(R.id.ll_download_title).setVisibility(View.GONE);
        tvDeleteAll.setOnClickListener(this);
    }

    protected void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        downloadList = new ArrayList<>();
        // The adapter starts with no data; rows arrive later from refreshList.
        adapter = new DownloadAdapter(activity, null);
        // Sends row clicks, long presses and menu taps back to this fragment.
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }

    /**
     * 删除没有下载成的文件
     */
    private void deleteUnrecordedFiles() {
        // Walks the adapter's rows and deletes from disk each file whose path MiscUtils.isValidApk
        // rejects; the rows themselves stay in the list, and any exception stops the loop and is
        // only printed.
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!MiscUtils.isValidApk(activity, adapter.getList().get(i).getUrl())) {
                        File file = new File(adapter.getList().get(i).getUrl());
                        if (file.exists()) {
                            file.delete();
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
        // Every case except delete-all acts on the row stored by the last menu tap or long press.
        switch (v.getId()) {
            case R.id.tv_delete:
                // 删除一个文件(pop)
                AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击popview的删除item");
                // The confirmation dialog opens when mPath is non-empty and is not a substring of
                // the download path; otherwise the file is deleted at once. For example, with
                // download path /sdcard/dl and mPath /sdcard/dl/a.apk the folder string does not
                // contain the file path, so the dialog opens.
                if (!TextUtils.isEmpty(mPath) && AppSettings.getDownloadPath(activity) != null && !AppSettings.getDownloadPath(activity).contains(mPath)) {
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                } else {
                    deleteCurrentItem();
                }
                // When the dialog opened, the row still exists here, so the empty view appears
                // only if the list was already empty.
                dismissItemPopup();
                if (adapter != null && adapter.getList() != null && (adapter.getList() != null && adapter.getList().size() != 0)) {
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_share:
                // 分享
                AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击popview的分享");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
                startActivity(Intent.createChooser(intent, "Share"));
                dismissItemPopup();
                break;
            case R.id.tv_rename:
                AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击popview的重命名");
                // 重命名
                startActivityForResult(new Intent(activity, RenameActivity.class).putExtra("DownloadTitle", mTitle), 11002);
                dismissItemPopup();
                break;
            case R.id.tv_his_delete:
                // 删除一个文件(pop)
                AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击item删除");
                if (!TextUtils.isEmpty(mPath) && AppSettings.getDownloadPath(activity) != null && !AppSettings.getDownloadPath(activity).contains(mPath)) {
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                } else {
                    deleteCurrentItem();
                }
                dismissPopup();
                if (adapter != null && adapter.getList() != null && (adapter.getList() != null && adapter.getList().size() != 0)) {
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_delete_donload:
                AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击删除全部");
                // 删除所有文件
                startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "all"), 11001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, so a reply must carry 11001 or 11002 as its result
        // code for anything to happen.
        switch (resultCode) {
            case 11001:
                if (data != null) {
                    handleDeleteResult(data);
                }
                break;
            case 11002:
                if (data != null && data.hasExtra("RenameCom")) {
                    String name = data.getStringExtra("RenameCom");
                    data.removeExtra("RenameCom");
                    renameFile(name);
                }
                break;
        }
    }

    private void handleDeleteResult(Intent data) {
        // At most one extra key is acted on, checked in this order: All wipes the cache folder,
        // Item deletes the selected file, and the two _No_Source keys remove rows after recording
        // their names through SourcePrefs.
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAllCache();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteCurrentItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            deleteAllWithSource();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            deleteCurrentItemWithSource();
        }
    }

    private void renameFile(String name) {
        File file = new File(mPath);
        // Renames only an existing regular file whose current name differs from the new one; a
        // null name or the same name does nothing.
        if (file.exists() && file.isFile() && name != null && file.getName() != null && !file.getName().equals(name)) {
            // The target is placed in the cache folder, not next to the old file, and an existing
            // file with that name blocks the rename.
            File newName = new File(AgentWebConfig.getExternalCachePath(activity) + "/" + name);
            if (!newName.exists()) {
                // The row follows only a rename that took place. mPosition is checked against both
                // bounds, since it starts at -1.
                if (file.renameTo(newName) && adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(name);
                    // The row's URL is rebuilt as its getPath() value, a slash and the new name,
                    // so a row with path /cache renamed to b.pdf gets /cache/b.pdf.
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + name);
                    adapter.notifyItemChanged(mPosition);
                }
            }
        }
    }

    // 只移除当前记录，不删除源文件
    private void deleteCurrentItemWithSource() {
        // Records the row's name through SourcePrefs and then removes only the row; the file stays
        // on disk.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(activity).getSharedPreferences(), adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // This broadcast also reaches this fragment's own receiver, which rescans the cache
        // folder.
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    // 移除全部记录
    private void deleteAllWithSource() {
        if (adapter != null) {
            // Records every row's name through SourcePrefs before the rows are cleared.
            for (int i = 0; i < adapter.getList().size(); i++) {
                SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(activity).getSharedPreferences(), adapter.getList().get(i).getName());
            }
            adapter.clearData();
        }
        // Runs over whatever rows the adapter still holds after clearData.
        deleteUnrecordedFiles();
        emptyView.setVisibility(View.VISIBLE);
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    //删除当前项
    private void deleteCurrentItem() {
        if (!TextUtils.isEmpty(mPath)) {
            // The file is deleted first; the row is removed afterwards even when mPath was empty.
            MiscUtils.deleteFile(mPath);
        }
        //删除当前项
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            // remove(int) drops the row at mPosition, and notifyDataSetChanged redraws the whole
            // list.
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    //删除全部
    private void deleteAllCache() {
        // Deletes everything under the cache folder, not only the listed files, and then empties
        // the list.
        File file = new File(AgentWebConfig.getExternalCachePath(activity) + "/");
        if (file.exists()) {
            MiscUtils.deleteAll(file);
        }
        if (adapter != null)
            adapter.clearData();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPauseOrStartClick(int position, DownloadData data, View view) {
        // Stores the row's path, name and position for the drop-down actions; nothing is stored
        // while the host activity is finishing.
        if (activity == null || activity.isFinishing())
            return;
        AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击item的menu");
        mPath = data.getUrl();
        mTitle = data.getName();
        this.mPosition = position;
        itemPopup = PopupHelper.showDropDownPopup(activity, view, itemMenuView);
    }

    @Override
    public void onItemClick(int position, DownloadData data) {
        AnalyticsTracker.getInstance(activity).logEvent("下载界面", "点击item");
        // File type code 0 goes to the APK installer, 1 goes to the image viewer, and any other
        // code goes to the system's open-file intent.
        if (FileTypeUtils.getFileTypeCode(data.getName()) == 0) {
            // 安装
            installApk(data);
        } else if (FileTypeUtils.getFileTypeCode(data.getName()) == 1) {
            // 预览
            openImage(data);
        } else {
            try {
                // If no app can open the file, the exception is caught and a short toast is shown.
                startActivity(IntentFactory.getOpenFileIntent(data.getUrl()));
            } catch (Exception e) {
                e.printStackTrace();
                TextToast.showShort(activity, R.string.download_type_application);
            }
        }
    }

    private void openImage(DownloadData data) {
        Intent intent = new Intent(activity, ShowImgActivity.class);
        intent.putExtra("info", data.getUrl());
        startActivity(intent);
    }

    private void installApk(DownloadData data) {
        if (data.getUrl() == null)
            return;
        // Only a file that MiscUtils.isValidApk accepts is handed to the package installer;
        // otherwise the tap does nothing.
        if (MiscUtils.isValidApk(activity, data.getUrl())) {
            Uri uri = Uri.fromFile(new File(data.getUrl()));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData data, View view) {
        AnalyticsTracker.getInstance(activity).logEvent("下载界面", "长按item");
        // The analytics event is logged before this check, so it is counted even when the activity
        // is finishing.
        if (activity == null || activity.isFinishing())
            return;
        mPath = data.getUrl();
        this.mPosition = position;
        // A long press stores only the path and the position; the bottom popup's delete action
        // uses both.
        mPopupWindow = PopupHelper.showBottomPopup(activity, view, popView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initViews; the popups are then dismissed so that none
        // outlives the view.
        activity.unregisterReceiver(progressReceiver);
        dismissPopup();
        dismissItemPopup();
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

    private void dismissItemPopup() {
        if (itemPopup != null) {
            if (itemPopup.isShowing()) {
                itemPopup.dismiss();
                itemPopup = null;
            }
        }
    }

    public class ProgressReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Branches on the action: progress updates rows in place, and the reload action
            // rescans the cache folder.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                //反馈进度
                if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                    // Both Progress and Url must be present. Progress is read as an int and
                    // widened to the float percentage, and when absent Current defaults to 1 and
                    // Total to 0.
                    updateProgress(intent.getStringExtra("Url"), intent.getIntExtra("Progress", 0), intent.getLongExtra("Current", 1L), intent.getLongExtra("Total", 0L));
                }
            } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                //其他页面请求刷新
                loadDownloads();
            }
        }
    }

    class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadData>> {

        private Context mContext;

        public LoadDownloadsTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<DownloadData> doInBackground(Void... voids) {
            // Uses the cache path held by DownloadFileActivity when it is set, and otherwise asks
            // AgentWebConfig for it with the application context.
            String cachePath = DownloadFileActivity.externalCachePath;
            if (TextUtils.isEmpty(cachePath)) {
                try {
                    cachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File cache = new File(cachePath);
            // A missing folder is created, one level only, before it is listed.
            if (!cache.exists())
                cache.mkdir();
            return CacheUtils.listDownloads(mContext, cache);
        }

        @Override
        protected void onPostExecute(List<DownloadData> downloadDatas) {
            super.onPostExecute(downloadDatas);
            // The result is applied only while the context is an activity that is not finishing,
            // so a result that arrives after the screen closes is dropped.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                refreshList(downloadDatas);
            }
        }
    }

}
