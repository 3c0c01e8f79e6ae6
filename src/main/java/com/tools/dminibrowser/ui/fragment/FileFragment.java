/*
 * Shows a three-column grid of file categories for the download folder, with the free storage text
 * and a used-space bar above it. initViews binds the views, builds the grid, registers a receiver
 * for the update action and starts the first scan, and each later broadcast of that action starts
 * a rescan. The scan runs in LoadFilesTask off the main thread and hands its list to setFileList,
 * which refills the adapter. Tapping a category opens FileLookActivity for that type.
 * onDestroyView releases the bindings and the receiver that initViews set up.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadFileAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.FileLookActivity;
import com.tools.dminibrowser.ui.views.GridDividerItemDecoration;

import app.ui.AnalyticsTracker;
import app.ui.FileScanner;
import app.ui.StorageInfo;

import java.io.File;
import java.util.List;

public class FileFragment extends BaseFragment implements DownloadFileAdapter.ItemClickListener {

    Unbinder unbinder;
    @BindView(R.id.rv_file)
    RecyclerView mRvFile;
    @BindView(R.id.tv_space_size)
    TextView mTvSpaceSize;
    private DownloadFileAdapter adapter;
    /**
     * The last list delivered by a scan; each rescan replaces it.
     */
    private List<String> fileList;
    /**
     * Registered with the host activity in initViews and unregistered in onDestroyView, so the two
     * calls must stay paired.
     */
    private LocalReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_layout;
    }

    @Override
    public void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "显示");
        // initRecyclerView must run before loadFiles so the adapter exists when the scan result
        // arrives; setFileList skips the display when the adapter is null.
        initRecyclerView();
        // The receiver is registered before the first scan starts, so an update broadcast sent
        // during that scan starts another scan.
        receiver = new LocalReceiver();
        IntentFilter intentFilter = new IntentFilter("com.tools.dminibrowser.update_file_action");
        getActivity().registerReceiver(receiver, intentFilter);
        loadFiles();
        showSpaceSize();
    }

    private void showSpaceSize() {
        String freeSpace = StorageInfo.getAvailableSpaceText(activity);
        // The download_space_size format string receives the free-space text with three leading
        // spaces.
        mTvSpaceSize.setText(String.format(activity.getResources().getString(R.string.download_space_size), "   " + freeSpace));
        // The text view's background must be a ClipDrawable or this cast throws; its level, taken
        // from the used-storage percent, sets how much of the bar is drawn.
        ClipDrawable clipDrawable = (ClipDrawable) mTvSpaceSize.getBackground();
        int usedPercent = StorageInfo.getUsedStoragePercent(activity);
        clipDrawable.setLevel(usedPercent);
    }

    private void loadFiles() {
        LoadFilesTask task = new LoadFilesTask(getActivity());
        // THREAD_POOL_EXECUTOR runs scans in parallel rather than queued, so overlapping rescans
        // can finish in any order and the last one to finish sets the list.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Scans the download folder on a background thread and delivers the category list to the
     * fragment on the main thread.
     */
    class LoadFilesTask extends AsyncTask<Void, Void,
            List<String>> {

        /**
         * The activity passed by loadFiles; onPostExecute uses it to check that the activity is
         * still alive.
         */
        private Context mContext;

        public LoadFilesTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // The path held by DownloadFileActivity is used first, and AgentWeb's external cache
            // path is the fallback when that is null or empty.
            String path = DownloadFileActivity.externalCachePath;
            if (TextUtils.isEmpty(path)) {
                try {
                    path = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception exception) {
                    // A failure here is only logged, and path keeps its earlier value.
                    exception.printStackTrace();
                }
            }
            File root = new File(path);
            // mkdir creates only the last directory level, and the scan runs on the folder either
            // way.
            if (!root.exists()) {
                root.mkdir();
            }
            return FileScanner.categorySizes(mContext, root);
        }

        @Override
        protected void onPostExecute(List<String> filesList) {
            super.onPostExecute(filesList);
            // Results are dropped once the activity is finishing, so a scan that outlives the
            // screen does not touch its views.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                setFileList(filesList);
            }
        }
    }

    private void setFileList(List<String> list) {
        // The old list is emptied before the field points to the new one, and then the adapter is
        // cleared and refilled with it.
        if (fileList != null) {
            fileList.clear();
        }
        this.fileList = list;
        if (adapter != null) {
            adapter.clearData();
            adapter.setData(fileList);
        }
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        mRvFile.setLayoutManager(layoutManager);
        // The adapter starts with no data until the first scan delivers the list.
        adapter = new DownloadFileAdapter(activity, null);
        adapter.setOnItemClickListener(this);
        mRvFile.setAdapter(adapter);
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(getActivity(), 1);
        mRvFile.addItemDecoration(decoration);
    }

    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Only the update action starts a rescan; a null intent or action is ignored.
                if (intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                    loadFiles();
                }
            }
        }
    }

    @Override
    public void onItemClick(int type) {
        Intent intent = new Intent(activity, FileLookActivity.class);
        // The category index from the adapter is passed on to FileLookActivity as FILE_TYPE.
        intent.putExtra("FILE_TYPE", type);
        // Types 0 to 6 each log their own analytics event. Any other value logs nothing but still
        // opens the activity.
        switch (type) {
            case 0:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击APK");
                break;
            case 1:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击图片");
                break;
            case 2:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击视频");
                break;
            case 3:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击文档");
                break;
            case 4:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击压缩文件");
                break;
            case 5:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击音乐");
                break;
            case 6:
                AnalyticsTracker.getInstance(activity).logEvent("文件管理界面", "点击其他");
                break;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound views and throws if it is called twice, so this must run once for
        // each initViews.
        unbinder.unbind();
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

}
