/*
 * Shows the files in the download cache directory as a list, keeps their progress current from
 * broadcasts, and lets the user open, share, rename or delete them. initData creates the empty
 * list and adapter, and initViews binds the views; initState then fills the list from disk and
 * registers the progress receiver, so both must have run first. Item menu callbacks store the
 * chosen row's path, title and position in fields that the later click and activity-result
 * handlers act on. Deleting an APK the installer check accepts goes through a confirmation
 * activity whose result picks one of four delete paths. The first visit, and a lock entry while no
 * lock is set, raise a prompt to protect the page.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;

import app.ui.ActivityCallback;
import app.ui.SourcePrefs;
import app.ui.AppSettings;
import app.ui.AppPreferences;
import app.ui.CacheUtils;
import app.ui.MiscUtils;
import app.ui.AnalyticsTracker;
import app.ui.ImageUtils;
import app.ui.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载页面
 */
public class AgentDownloadActivity extends BaseActivity implements View.OnClickListener, DownloadAdapter.ItemActionListener, ActivityCallback {


    public static final String TAG = AgentDownloadActivity.class.getSimpleName();


    private ImageView backButton;
    private RecyclerView mRv;
    private TextView deleteAllButton;
    private LinearLayout emptyView;
    private TextView noThanksText;
    private TextView protectText;
    /**
     * 数据列表
     */
    private List<DownloadData> downloadList;
    private DownloadAdapter adapter;
    /**
     * 下载进度接收器
     */
    private ProgressReceive progressReceiver;
    /**
     * Time and Url of the last progress broadcast received, written by ProgressReceive.
     */
    private long time = 0;
    private String mUrl = "";
    /**
     * popupmenu布局
     **/
    private TextView deleteText;
    private TextView shareText;
    private TextView renameText;
    private TextView historyDeleteText;

    /*popupWindow*/
    private PopupWindow mPopupWindow;
    private PopupWindow menuPopup;
    private View popView;
    private View menuView;

    /**
     * Selection state written by onPauseOrStartClick and onItemLongClick, read by the menu and
     * result handlers; mPosition starts at -1 until a row is picked.
     */
    private String mPath;
    private int mPosition = -1;
    private String mTitle = "";
    private LinearLayout passwordLayout;
    private FrameLayout lockPopLayout;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }


    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        // Reads downloadList and passwordLayout, so it depends on initData and initViews having
        // set them already.
        AnalyticsTracker.getInstance(this).logEvent("下载界面", "显示");
        //1.读取下载列表
        loadDownloads();

        //2.绑定广播接收下载进度的数据
        progressReceiver = new ProgressReceive();
        IntentFilter filter = new IntentFilter("com.tools.dminibrowser.download_progress");
        registerReceiver(progressReceiver, filter);

        initHistoryMenu();
        initShareMenu();


        //判断是否是第一次进入
        if (AppSettings.isDownloadPrivacyFirst(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        AppSettings.setDownloadPrivacyFirst(this, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否已经设置过密码
        if (AppSettings.isDownloadPrivacyHaveLock(this)) {
            lockPopLayout.setVisibility(View.GONE);
        } else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 条目菜单：删除、分享、重命名
     */
    private void initShareMenu() {
        // Inflated once and reused; PopupHelper wraps this view in a new PopupWindow each time a
        // row's menu opens.
        menuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);
        deleteText = menuView.findViewById(R.id.tv_delete);
        shareText = menuView.findViewById(R.id.tv_share);
        renameText = menuView.findViewById(R.id.tv_rename);
        deleteText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        renameText.setOnClickListener(this);
    }

    /**
     * 初始化删除列表弹出菜单
     */
    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteText = popView.findViewById(R.id.tv_his_delete);
        historyDeleteText.setOnClickListener(this);
    }

    /**
     * 从外存中读取下载列表
     */
    private void loadDownloads() {
        // Creates the cache directory if it is missing so CacheUtils always gets a real directory
        // to list.
        String downloadPath = AgentWebConfig.getExternalCachePath(this);
        File downloadDir = new File(downloadPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        List<DownloadData> downloadData = CacheUtils.listDownloads(this, downloadDir);
        // Appends rather than replaces, so it expects to run once on an empty list.
        downloadList.addAll(downloadData);
        if (adapter != null) {
            adapter.setData(downloadList);
            // Shows the empty view when no files were found, or when the adapter does not exist
            // yet.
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
     * 更新进度
     */
    private void updateProgress(String url, float rate, long current, long total) {
        // Matches rows whose name equals the broadcast Url; each match gets new figures and its
        // row redrawn.
        if (adapter != null && !TextUtils.isEmpty(url) && adapter.getList() != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                DownloadData data = adapter.getList().get(i);
                if (data.getName() != null && data.getName().equals(url)) {
                    data.setPercentage(rate);
                    // Limit is the growth since the last update, for example current 1500 with a
                    // stored length of 1000 gives 500; the stored length is updated only after
                    // this subtraction.
                    data.setLimit((int) (current - data.getCurrentLength()));
                    data.setCurrentLength((int) current);
                    data.setTotalLength((int) total);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_back);
        mRv = findViewById(R.id.rv_download);
        deleteAllButton = findViewById(R.id.tv_delete_donload);
        emptyView = findViewById(R.id.ll_no_data);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksText = findViewById(R.id.tv_no_thanks);
        protectText = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);

        deleteAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        noThanksText.setOnClickListener(this);
        protectText.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        downloadList = new ArrayList<>();
        // Starts with no data; loadDownloads supplies the list later through setData.
        adapter = new DownloadAdapter(this, null);
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }


    /**
     * 删除apk列表无效的
     */
    private void deleteInvalidApks() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    boolean isValidApk = MiscUtils.isValidApk(this, adapter.getList().get(i).getUrl());
                    if (!isValidApk) {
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
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击返回");
                finish();
                break;
            case R.id.tv_delete:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击popview的删除item");
                // An APK the check accepts needs confirmation through DeleteDialogActivity, whose
                // answer reaches onActivityResult; any other file is deleted at once.
                if (MiscUtils.isValidApk(this, mPath)) {
                    Intent intent = new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item");
                    startActivityForResult(intent, 11001);
                } else {
                    deleteItem();
                }
                dismissMenu();
                // When confirmation is still pending the list is unchanged here, so the empty view
                // appears only if the list was already empty or deleteItem emptied it.
                if (adapter != null && adapter.getList() != null) {
                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_share:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击popview的分享");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                // Shares the selected file as a file Uri in EXTRA_STREAM with a wildcard MIME
                // type, through the system chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                dismissMenu();
                break;
            case R.id.tv_rename:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击popview的重命名");
                // The current name goes to RenameActivity; the new name comes back under
                // "RenameCom" in onActivityResult.
                Intent renameIntent = new Intent(this, RenameActivity.class).putExtra("DownloadTitle", mTitle);
                startActivityForResult(renameIntent, 11002);
                dismissMenu();
                break;
            case R.id.tv_his_delete:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击item删除");
                if (MiscUtils.isValidApk(this, mPath)) {
                    Intent intent = new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item");
                    startActivityForResult(intent, 11001);
                } else {
                    deleteItem();
                }
                dismissHistoryMenu();
                if (adapter != null && adapter.getList() != null) {
                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fl_lock_pop:
                // Only reveals the password prompt; tv_protect then opens GestureLockActivity to
                // set the lock.
                AnalyticsTracker.getInstance(this).logEvent("书签历史页面", "点击lock");
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_no_thanks:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击protect");
                passwordLayout.setVisibility(View.GONE);
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;
            case R.id.tv_delete_donload:
                AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击删除全部");
                // Same confirmation dialog as a single delete, but the "all" extra leads to one of
                // the whole-list branches in handleDeleteResult.
                Intent intent = new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "all");
                startActivityForResult(intent, 11001);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //删除删除操作
        if (resultCode == 11001 && data != null) {
            handleDeleteResult(data);
        } else if (resultCode == 11002 && data != null && data.hasExtra("RenameCom")) {
            String name = data.getStringExtra("RenameCom");
            // The extra is removed before use so the same Intent is not acted on twice.
            data.removeExtra("RenameCom");
            renameFile(name);
        }
    }


    /**
     * @param data 删除下载项
     */
    private void handleDeleteResult(Intent data) {
        // Tests the extras in a fixed order and runs only the first match: files plus rows for All
        // and Item, rows only for the No_Source variants.
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            //删除所有项
            deleteAllFiles();
        } else if (data.hasExtra("Item")) {
            //删除单个下载项
            data.removeExtra("Item");
            deleteItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            //从记录中清空所有项
            clearAllRecords();
        } else if (data.hasExtra("Item_No_Source")) {
            //从记录中移除单个下载项
            data.removeExtra("Item_No_Source");
            removeItemRecord();
        }
    }


    /**
     * @param name 重命名
     */
    private void renameFile(String name) {
        // Returns without change when mPath is not an existing file, the name is null, it equals
        // the current name, or a file with that name already exists in the cache directory.
        File file = new File(mPath);
        if (file.exists() && file.isFile()) {
            if (name == null) {
                return;
            }

            if (file.getName() != null && file.getName().equals(name)) {
                return;
            }
            File renamedFile = new File(AgentWebConfig.getExternalCachePath(this) + "/" + name);
            if (!renamedFile.exists()) {
                // The row follows only a rename that took place.
                if (file.renameTo(renamedFile) && adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(name);
                    // The row's url is rebuilt from its stored path plus the new name, so it
                    // points to the renamed file.
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + name);
                    adapter.notifyItemChanged(mPosition);
                }
            }
        }
    }


    /**
     * 从记录中移除单个下载项
     */
    private void removeItemRecord() {
        // Saves the row's name through SourcePrefs.addNoDeleteSource, then drops only the row and
        // leaves the file on disk.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {

            SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(this).getSharedPreferences(), adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 从记录中清空所有项
     */
    private void clearAllRecords() {
        if (adapter != null) {
            // Each row's name is saved as a no-delete source before the adapter is cleared.
            for (int i = 0; i < adapter.getList().size(); i++) {
                SourcePrefs.addNoDeleteSource(AppPreferences.getInstance(this).getSharedPreferences(), adapter.getList().get(i).getName());
            }
            adapter.clearData();
        }
        //清空列表项目的时候，过滤安装包进行删除。。
        deleteInvalidApks();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 移除单个下载项
     */
    private void deleteItem() {
        // The file at mPath is deleted before the row at mPosition is removed; both rely on the
        // same earlier menu selection.
        if (!TextUtils.isEmpty(mPath)) {
            //先删除
            MiscUtils.deleteFile(mPath);
        }
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  删除全部下载项
     **/
    private void deleteAllFiles() {
        String downloadPath = AgentWebConfig.getExternalCachePath(this);
        // Deletes everything under the cache directory through MiscUtils.deleteAll, then clears
        // every row whether or not the directory existed.
        File downloadDir = new File(downloadPath + "/");
        if (downloadDir.exists()) {
            MiscUtils.deleteAll(downloadDir);
        }
        if (adapter != null) {
            adapter.clearData();
        }
        emptyView.setVisibility(View.VISIBLE);
    }


    //条目菜单点击，弹出删除、分享、重命名菜单
    @Override
    public void onPauseOrStartClick(int position, DownloadData data, View v) {
        if (this == null || isFinishing()) {
            return;
        }
        AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击item的menu");

        // Saves path, title and position for the share, rename and delete handlers, which run
        // after the menu closes.
        mPath = data.getUrl();
        mTitle = data.getName();
        mPosition = position;
        menuPopup = PopupHelper.showDropDownPopup(this, v, menuView);
    }


    @Override
    public void onItemClick(int position, DownloadData data) {
        AnalyticsTracker.getInstance(this).logEvent("下载界面", "点击item");

        // Images open in ShowImgActivity; any other file goes to openFile, which acts only on
        // APKs.
        if (ImageUtils.isImage(data.getUrl())) {
            startActivity(new Intent(this, ShowImgActivity.class).putExtra("info", data.getUrl()));
            return;
        }
        openFile(data);
    }


    /**
     * @param data 调起安装
     */
    private void openFile(DownloadData data) {
        if (data.getUrl() != null) {
            // Files that do not pass the APK check are ignored, so tapping them does nothing.
            if (!MiscUtils.isValidApk(this, data.getUrl())) {
                return;
            }
            Uri uri = Uri.fromFile(new File(data.getUrl()));
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The package installer is started with the APK MIME type on a file Uri, in a new
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData data, View v) {
        AnalyticsTracker.getInstance(this).logEvent("下载界面", "长按item");

        //为popupWindow是否显示决断
        if (this == null || isFinishing()) {
            return;
        }
        // Stores path and position but not the title; the bottom menu offers only delete, which
        // does not need it.
        mPath = data.getUrl();
        mPosition = position;
        mPopupWindow = PopupHelper.showBottomPopup(this, v, popView);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initState; skipping it would leak the receiver after the
        // activity ends.
        unregisterReceiver(progressReceiver);
        dismissHistoryMenu();
        dismissMenu();
    }


    private void dismissHistoryMenu() {
        // Both dismiss helpers null the field after closing it, so a second call does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }


    /**
     * Inner class, so it writes the activity's fields and calls updateProgress directly.
     */
    public class ProgressReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                    // Progress is read as an int and widened to the float rate; a missing Current
                    // defaults to 1 and a missing Total to 0.
                    updateProgress(intent.getStringExtra("Url"), intent.getIntExtra("Progress", 0),
                            intent.getLongExtra("Current", 1L), intent.getLongExtra("Total", 0L));
                    time = System.currentTimeMillis();
                    mUrl = intent.getStringExtra("Url");
                }
            }
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
