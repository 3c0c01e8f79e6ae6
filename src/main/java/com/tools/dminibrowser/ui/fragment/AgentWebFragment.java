package com.tools.dminibrowser.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.AgentWebSettings;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.DefaultMsgConfig;
import com.just.library.DownLoadResultListener;
import com.just.library.FragmentKeyDown;
import com.just.library.PermissionInterceptor;
import com.just.library.WebDefaultSettingsManager;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.js.JsToAndroid;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.RenameActivity;
import com.tools.dminibrowser.ui.activity.ShowImgActivity;

import app.ui.AdManager;
import app.ui.SourcePrefs;
import app.ui.AppSettings;
import app.ui.AppPreferences;
import app.ui.BookmarkUtils;
import app.ui.FaviconSaveTask;
import app.ui.BookmarkSaveTask;
import app.ui.LongClickPopup;
import app.ui.MiscUtils;
import app.ui.AnalyticsTracker;
import app.ui.SiteVisitCounter;
import app.ui.PopupHelper;
import app.ui.TextToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class AgentWebFragment extends Fragment implements View.OnClickListener, FragmentKeyDown {
    public static boolean clearHistoryPending = false;
    public static boolean autoFullScreenEnabled = true;
    public static boolean skipFullScreen = false;
    public static boolean ignoreNextFinish = false;
    public static boolean loadErrorOccurred = false;
    public static boolean pendingMenuAction = false;
    public static final String TAG = AgentWebFragment.class.getSimpleName();
    protected AgentWeb mAgentWeb;
    private LongClickPopup contextMenu;
    private int touchX, touchY;
    private PopupWindow mPopupWindow;
    private TextView mTvTitle, mTvSize, mTvCancel, mTvDownload;
    private TextView mTvRenameTarget;
    private ImageView mIvRename;
    private View mViewClose;
    private View popView;
    private DefaultMsgConfig.DownLoadMsgConfig downLoadMsgConfig;
    private String savedUrl;
    private long time = 0;
    private boolean mFullScreenPending = true;
    private long lastScrollUpTime = 0;
    private long lastScrollDownTime = 0;
    private String mUrl = "";
    private String mTitle = "";
    /**
     * 获取图片的URL
     */
    private String imageUrl = "";
    /**
     * 保存图片的名字
     */
    private String newFileName = "";
    private JsToAndroid jsToAndroid;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            return false;
        }
    };

    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agentweb, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setIndicatorColorWithHeight(getResources().getColor(R.color.color_clear_blue), 2)
                .setAgentWebWebSettings(getAgentWebSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setReceivedTitleCallback(receivedTitleCallback)
                .setSecurityType(AgentWeb.SecurityType.strict)
                .addDownLoadResultListener(downloadResultListener)//设置下载回调监听
                .openParallelDownload()//设置多并发下载支持
                .setNotifyIcon(R.mipmap.download)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        this.onPostViewCreated(view);
        downLoadMsgConfig = mAgentWeb.getDefaultMsgConfig().getDownLoadMsgConfig();
        mAgentWeb.getWebCreator().get().addJavascriptInterface(jsToAndroid = new JsToAndroid(getActivity()), "MyAndroid");
        mAgentWeb.getWebCreator().get().setOverScrollMode(View.OVER_SCROLL_NEVER);
        initScrollListener();
        initPopView();
        mAgentWeb.setBBImp(new AgentWeb.BBImp() {
            @Override
            public void onBBMethod(View tv) {
                mTvRenameTarget = (TextView) tv;
                if (mTvRenameTarget != null) {
                    startActivityForResult(new Intent(getActivity(), RenameActivity.class).putExtra("TitleApk", mTvRenameTarget.getText().toString()), 100);
                }
            }

            @Override
            public void onAnimBBMethod() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).playNavAnimation();
                }
            }
        });
        //设置长按事件
        initLongClickListener();
    }

    private void initScrollListener() {
        try {
            mAgentWeb.getWebCreator().get().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY - oldScrollY > 150 || v.getScrollY() == 0) {
                        mFullScreenPending = true;
                    }
                    if (v.getScrollY() != 0 && oldScrollY - scrollY <= 150 || !mFullScreenPending) {
                        if (oldScrollY - scrollY < 0 && Math.abs(scrollY - oldScrollY) > 50
                                && getActivity() != null && !getActivity().isFinishing()) {
                            //向上滑
                            lastScrollUpTime = System.currentTimeMillis();
                            if (Math.abs(lastScrollUpTime - lastScrollDownTime) > 100) {
                                ((MainActivity) getActivity()).setIsFullScreen(true);
                            }
                        }
                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                        //向下滑
                        lastScrollDownTime = System.currentTimeMillis();
                        if (Math.abs(lastScrollUpTime - lastScrollDownTime) > 100) {
                            ((MainActivity) getActivity()).setIsFullScreen(false);
                        }
                        mFullScreenPending = false;
                    }
                }
            });
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopView() {
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.download_pop_layout, null);
        mTvTitle = popView.findViewById(R.id.tv_title);
        mTvSize = popView.findViewById(R.id.tv_size);
        mTvCancel = popView.findViewById(R.id.tv_cancel);
        mTvDownload = popView.findViewById(R.id.tv_download);
        mIvRename = popView.findViewById(R.id.iv_rename);
        mViewClose = popView.findViewById(R.id.view_close);
        mIvRename.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
    }

    private void initLongClickListener() {
        mAgentWeb.getWebCreator().get().setOnTouchListener(touchListener);
        mAgentWeb.getWebCreator().get().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (WebView.HitTestResult.UNKNOWN_TYPE == type)
                    return false;
                // 这里可以拦截很多类型，我们只处理图片类型就可以了
                contextMenu = new LongClickPopup(getActivity(), 5);
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        imageUrl = result.getExtra();
                        contextMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                        break;
                }

                contextMenu.findView(R.id.item_view_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent("图片长按", "点击查看");
                        contextMenu.dismiss();
                        startActivity(new Intent(getActivity(), ShowImgActivity.class).putExtra("info", imageUrl));
                    }
                });

                contextMenu.findView(R.id.item_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent("图片长按", "点击分享");
                        contextMenu.dismiss();
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, imageUrl);
                            startActivity(Intent.createChooser(shareIntent, "Choose type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                contextMenu.findView(R.id.item_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent("图片长按", "点击保存");
                        contextMenu.dismiss();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AnalyticsTracker.getInstance(getActivity()).logEvent("主界面", "下载弹窗出现");
                            mPopupWindow = PopupHelper.downloadPop(getActivity(), getActivity().getWindow().getDecorView(), popView);
                            mTvTitle.setText(MiscUtils.extractFileName(imageUrl));
                            new FileSizeTask(imageUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                        }
                    }
                });
                return true;
            }
        });
    }


    /**
     * 接收网页加载时抛出的错误
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AnalyticsTracker.getInstance(getActivity()).logEvent("网址加载错误", "" + description);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).setLoadingState(false);
                    ((MainActivity) getActivity()).showErrorPage();
                    loadErrorOccurred = true;
                }

                if (clearHistoryPending && view.getUrl() != null && view.getUrl().contains(MainActivity.shortUrl) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    view.clearHistory();
                    clearHistoryPending = false;
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                AnalyticsTracker.getInstance(getActivity()).logEvent("网址加载错误", "" + error.getDescription());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).setLoadingState(false);
                    ((MainActivity) getActivity()).showErrorPage();
                    loadErrorOccurred = true;
                }
                if (clearHistoryPending && view.getUrl() != null && view.getUrl().contains(MainActivity.shortUrl) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    view.clearHistory();
                    clearHistoryPending = false;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, "" + request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = true;
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                override = false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "url:" + url + " onPageStarted  target:" + getUrl());
            time = System.currentTimeMillis();
            loadErrorOccurred = false;
            if (jsToAndroid != null) {
                jsToAndroid.setPageUrl(url);
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                //设置url
                ((MainActivity) getActivity()).setShortUrl(url);

                ((MainActivity) getActivity()).getNavState();

                ((MainActivity) getActivity()).setRefreshState(false);

                if (MainActivity.fullScreenSeconds < 0) {
                    MainActivity.fullScreenSeconds = 3;
                }

                if (time - AppSettings.getFullAdShowTime(getActivity()) >= MainActivity.fullScreenSeconds * 60 * 1000 && "1".equals(AdManager.getInstance(getActivity().getApplicationContext()).getConfigValue("enter_full_ad", "0"))) {
                    if (AdManager.getInstance(getActivity().getApplicationContext()).isFullAdReady()) {
                        AnalyticsTracker.getInstance(getActivity().getApplicationContext()).logStringParam("广告", "准备成功", "第二次进入全屏");
                    } else {
                        AnalyticsTracker.getInstance(getActivity().getApplicationContext()).logStringParam("广告", "准备失败", "第二次进入全屏");
                    }
                    AdManager.getInstance(getActivity().getApplicationContext()).showFullAd("MainActivity");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AnalyticsTracker.getInstance(getActivity()).logEvent("网址加载时长", "" + (System.currentTimeMillis() - time));

            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).setLoadingState(false);
                ((MainActivity) getActivity()).setRefreshState(true);

                ((MainActivity) getActivity()).updateNavButtons(getActivity());
                if (!ignoreNextFinish && AppSettings.getPreloadNet(getActivity()) != null && url != null && AppSettings.getPreloadNet(getActivity()).contains(url)) {
                    ((MainActivity) getActivity()).playSavingAnimation();
                }
                ignoreNextFinish = false;
            }
            if (clearHistoryPending && url.contains(MainActivity.shortUrl) && !TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                view.clearHistory();
                clearHistoryPending = false;
            }

            SiteVisitCounter.countSiteVisit(getActivity(), url);

            if (url != null) {
                try {
                    if (url.contains("https://m.facebook.com") || url.contains("https://m.youtube.com") || url.contains("https://www.amazon.com") || url.contains("https://mail.google.com") || BookmarkUtils.isBookmarked(getActivity().getContentResolver(), url)) {
                        if (!AppSettings.getPreloadNet(getActivity()).contains(url)) {
                            AppSettings.setPreloadNet(getActivity(), AppSettings.getPreloadNet(getActivity()) + "," + url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            view.loadUrl(MiscUtils.readAssetText(getActivity(), "autofillpassword.js"));
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (clearHistoryPending && !TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                view.clearHistory();
            }
        }
    };

    /**
     * WebChromeClient
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).setProgressBar(newProgress);

                if (autoFullScreenEnabled && view.getUrl() != null && view.getUrl().contains(MainActivity.shortUrl) && !skipFullScreen && newProgress > 35) {
                    ((MainActivity) getActivity()).setLoadingState(false);
                    ((MainActivity) getActivity()).showHome(true);
                    ((MainActivity) getActivity()).updateHomeNavIcon(view.getUrl());
                    AnalyticsTracker.getInstance(getActivity()).logEvent("网址显示出来时长", "" + (System.currentTimeMillis() - time));

                    if (pendingMenuAction) {
                        pendingMenuAction = false;
                        ((MainActivity) getActivity()).openWeatherAd();
                    }
                }
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            if (getActivity() != null && !getActivity().isFinishing() && !AppSettings.isPrivacyOpen(getActivity())) {
                FaviconSaveTask faviconSaveTask = new FaviconSaveTask(getActivity().getContentResolver(), view.getUrl(), view.getOriginalUrl(), icon);
                faviconSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    };

    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i(TAG, "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };
    protected DownLoadResultListener downloadResultListener = new DownLoadResultListener() {
        @Override
        public void success(String path) {
            if (path != null && AppSettings.getDownloadPath(getActivity()) != null && AppSettings.getDownloadPath(getActivity()).contains(path)) {
                String newPath = AppSettings.getDownloadPath(getActivity()).replace(path, "");
                AppSettings.setDownloadPath(getActivity(), newPath);
            }
        }

        @Override
        public void error(String path, String resUrl, String cause, Throwable e) {

        }

        @Override
        public void start(String path, String resUrl, String cause) {
            downLoadMsgConfig.setFileDownLoad(cause);
            addToDownloadHistory(cause);
            if (path != null && AppSettings.getDownloadPath(getActivity()) != null && !AppSettings.getDownloadPath(getActivity()).equals(path)) {
                String newPath = AppSettings.getDownloadPath(getActivity()) + path;
                AppSettings.setDownloadPath(getActivity(), newPath);
            }
        }
    };
    protected ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).setTitle(title);
                if (!AppSettings.isPrivacyOpen(getActivity()) && !AppSettings.isPrivacyForLockOpen(getActivity())) {
                    BookmarkSaveTask bookmarkSaveTask = new BookmarkSaveTask(getActivity());
                    String[] params = {view.getTitle(), view.getUrl(), view.getOriginalUrl()};
                    bookmarkSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }
            }
        }
    };

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public AgentWebSettings getAgentWebSettings() {
        return WebDefaultSettingsManager.getInstance();
    }

    public String getUrl() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAgentWeb.uploadFileResult(requestCode, resultCode, data);
        if (resultCode == 100 && mTvRenameTarget != null && data != null) {
            if (data.hasExtra("RenameApk") && !TextUtils.isEmpty(data.getStringExtra("RenameApk"))) {
                mTvRenameTarget.setText(data.getStringExtra("RenameApk"));
                data.removeExtra("RenameApk");
            }
        } else if (resultCode == 101 && data != null) {
            if (data.hasExtra("RenameApk") && !TextUtils.isEmpty(data.getStringExtra("RenameApk"))) {
                mTvTitle.setText(data.getStringExtra("RenameApk"));
                newFileName = data.getStringExtra("RenameApk");
                data.removeExtra("RenameApk");
            }
        }
    }

    protected void onPostViewCreated(View view) {

    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    public String getSavedUrl() {
        return savedUrl;
    }

    public void setSavedUrl(String savedUrl) {
        this.savedUrl = savedUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close:
            case R.id.tv_cancel:
                AnalyticsTracker.getInstance(getActivity()).logEvent("主界面", "图片下载弹窗关闭");
                dismissPopWindow();
                break;
            case R.id.tv_download:
                AnalyticsTracker.getInstance(getActivity()).logEvent("主界面", "图片下载弹窗下载");
                dismissPopWindow();
                try {
                    if (mTvTitle.getText().toString().trim() != null)
                        addToDownloadHistory(mTvTitle.getText().toString().trim());
                    newFileName = mTvTitle.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new ImageSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.iv_rename:
                AnalyticsTracker.getInstance(getActivity()).logEvent("主界面", "图片重命名");
                startActivityForResult(new Intent(getActivity(), RenameActivity.class).putExtra("TitleApk111", mTvTitle.getText()), 101);
                break;
        }
    }

    private void addToDownloadHistory(String fileName) {
        if (fileName != null && SourcePrefs.isNoDeleteSource(AppPreferences.getInstance(getActivity()).getSharedPreferences(), fileName)) {
            SourcePrefs.removeNoDeleteSource(AppPreferences.getInstance(getActivity()).getSharedPreferences(), fileName);
        }
    }

    private void dismissPopWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    public class FileSizeTask extends AsyncTask<Void, Integer, String> {
        private String url;

        public FileSizeTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (!TextUtils.isEmpty(url)) {
                return MiscUtils.getRemoteFileSizeInfo(url);
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mTvSize != null && mPopupWindow != null && mPopupWindow.isShowing()) {
                if (!TextUtils.isEmpty(s)) {
                    mTvSize.setText(s);
                }
            }

        }

    }

    class ImageSaveTask extends AsyncTask<String, Integer, String> {
        private ImageSaveTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String cacheDir = getActivity().getExternalCacheDir().getAbsolutePath();
                File dir = new File(cacheDir + "/agentweb-cache/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (imageUrl != null && imageUrl.contains(".")) {
                    // The extension comes from the file name in the path, not from the host or
                    // the query: none when the name has no dot.
                    String name = String.valueOf(Uri.parse(imageUrl).getLastPathSegment());
                    int i = name.lastIndexOf(".");
                    String extension = i < 0 ? "" : name.substring(i);

                    //创建图片文件
                    File imageFile;
                    if (!TextUtils.isEmpty(newFileName)) {
                        if (!newFileName.endsWith(extension)) {
                            imageFile = new File(cacheDir + "/agentweb-cache/" + newFileName + extension);
                        } else {
                            imageFile = new File(cacheDir + "/agentweb-cache/" + newFileName);
                        }
                        //置空
                        newFileName = "";
                    } else {
                        imageFile = new File(cacheDir + "/agentweb-cache/" + new Date().getTime() + extension);
                    }

                    //创建URL
                    URL url = new URL(imageUrl);
                    //打开URL链接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //请求方式为GET
                    conn.setRequestMethod("GET");
                    //超时响应时间为：20秒
                    conn.setConnectTimeout(20 * 1000);
                    InputStream stream = null;
                    //获取返回码
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        stream = conn.getInputStream();
                    } else {
                        return getResources().getString(R.string.picture_saved_failed);
                    }
                    int count = 0;

                    // 读取图片到文件
                    byte[] buffer = new byte[4096];
                    FileOutputStream os = new FileOutputStream(imageFile);
                    while ((count = stream.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                    os.close();
                    stream.close();
                    conn.disconnect();
                    return getResources().getString(R.string.picture_saved_succeed);
                }
            } catch (Exception e) {
                return getResources().getString(R.string.picture_saved_failed);
            }

            return  "";
        }

        @Override
        protected void onPostExecute(String s) {
            showSaveResult(s);
        }

        protected void showSaveResult(String result) {
            TextToast.show(getActivity(), result);
        }
    }
}
