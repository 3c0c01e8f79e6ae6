package com.just.library;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.utils.PopWindowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the web-view library AgentWeb, which no registry serves: a small working
 * replacement built on android.webkit.WebView. It puts a WebView, with a thin progress line on
 * top, into the given parent, hands the app's clients to it, reports page titles, goes back
 * through the page history and answers file choosers. A file that a page offers is shown in the
 * download pop-up (rename through BBImp), then fetched into AgentWebConfig.getExternalCachePath
 * under its final name while the download screens are told by broadcast how far it got.
 */
public class AgentWeb {

    /**
     * Sent about once a second while a download runs, with Url (the file's name), Progress (0-100),
     * Current and Total (bytes).
     */
    static final String ACTION_PROGRESS = "com.tools.dminibrowser.download_progress";
    /**
     * Sent when a download starts or ends, so the file lists rescan.
     */
    static final String ACTION_UPDATE_FILES = "com.tools.dminibrowser.update_file_action";
    private static final int REQUEST_FILE_CHOOSER = 0x254;

    private final Builder builder;
    private final Activity activity;
    private final FrameLayout frame;
    private final WebView webView;
    private View indicator;
    private BBImp bbImp;
    private ValueCallback<Uri[]> filePathCallback;
    private final DefaultMsgConfig msgConfig = new DefaultMsgConfig();
    private final WebCreator webCreator = new WebCreator();
    private final UrlLoader urlLoader = new UrlLoader();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity(), fragment);
    }

    /**
     * Creates the WebView and its progress line inside the builder's parent.
     */
    private AgentWeb(Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.indicatorHeight > 0) {
            indicator = new View(activity);
            indicator.setBackgroundColor(builder.indicatorColor);
            indicator.setPivotX(0);
            indicator.setVisibility(View.GONE);
            int height = (int) (builder.indicatorHeight * activity.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        builder.parent.addView(frame, builder.layoutParams);
    }

    /**
     * Applies the settings and hands the clients and the download listener to the WebView.
     */
    public AgentWeb ready() {
        (builder.settings != null ? builder.settings : WebDefaultSettingsManager.getInstance()).toSetting(webView);
        if (builder.securityType == SecurityType.strict) {
            // Bridges that old system WebViews add on their own and that pages could misuse.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new Downloader());
        return this;
    }

    /**
     * Loads the first page; nothing is loaded for an empty address.
     */
    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public UrlLoader getLoader() {
        return urlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public DefaultMsgConfig getDefaultMsgConfig() {
        return msgConfig;
    }

    public void setBBImp(BBImp bbImp) {
        this.bbImp = bbImp;
    }

    /**
     * Back goes back in the page history while there is one.
     *
     * @return true when the key was used
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back only steps through page history here; AgentWeb first leaves a fullscreen video if
        // one is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the files picked in the chooser started by onShowFileChooser to the page.
     */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    public enum SecurityType {
        default_check, strict
    }

    /**
     * The download pop-up's hooks: onBBMethod renames the file shown in the given TextView,
     * onAnimBBMethod runs when the download starts.
     */
    public interface BBImp {
        void onBBMethod(View tv);

        void onAnimBBMethod();
    }

    public class WebCreator {
        public WebView get() {
            return webView;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }

        public void stopLoading() {
            webView.stopLoading();
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            webView.stopLoading();
            frame.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * Moves the progress line and passes the page's events on to the app's client and title
     * callback.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator != null) {
                indicator.setScaleX(newProgress / 100f);
                indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
            if (builder.webChromeClient != null) {
                builder.webChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (builder.webChromeClient != null) {
                builder.webChromeClient.onReceivedTitle(view, title);
            }
            if (builder.titleCallback != null) {
                builder.titleCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (builder.webChromeClient != null) {
                builder.webChromeClient.onReceivedIcon(view, icon);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return builder.webChromeClient != null ? builder.webChromeClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            try {
                if (builder.fragment != null) {
                    builder.fragment.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } else {
                    activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                }
            } catch (ActivityNotFoundException e) {
                filePathCallback = null;
                return false;
            }
            return true;
        }
    }

    /**
     * Shows the download pop-up for a file that a page offers; its download button starts the
     * download under the name the pop-up shows then.
     */
    private class Downloader implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (builder.permissionInterceptor != null && builder.permissionInterceptor.intercept(url,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "Download")) {
                return;
            }
            View popView = LayoutInflater.from(activity).inflate(R.layout.download_pop_layout, null);
            final TextView title = popView.findViewById(R.id.tv_title);
            title.setText(URLUtil.guessFileName(url, contentDisposition, mimetype));
            if (contentLength > 0) {
                ((TextView) popView.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(activity, contentLength));
            }
            final PopupWindow popupWindow = PopWindowUtil.downloadPop(activity, webView, popView);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.iv_rename) {
                        if (bbImp != null) {
                            bbImp.onBBMethod(title);
                        }
                        return;
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (v.getId() == R.id.tv_download) {
                        File dir = new File(AgentWebConfig.getExternalCachePath(activity));
                        dir.mkdirs();
                        new DownloadTask(url, userAgent, new File(dir, title.getText().toString().trim()))
                                .executeOnExecutor(builder.parallelDownload ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR);
                        if (bbImp != null) {
                            bbImp.onAnimBBMethod();
                        }
                    }
                }
            };
            popView.findViewById(R.id.iv_rename).setOnClickListener(listener);
            popView.findViewById(R.id.tv_download).setOnClickListener(listener);
            popView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
            popView.findViewById(R.id.view_close).setOnClickListener(listener);
        }
    }

    /**
     * Fetches one file. The result is null on success, else the failure.
     */
    private class DownloadTask extends AsyncTask<Void, Long, Throwable> {
        private final String url;
        private final String userAgent;
        private final File file;
        private final Context context = activity.getApplicationContext();
        private final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        private long current = 0;
        private long total = -1;

        DownloadTask(String url, String userAgent, File file) {
            this.url = url;
            this.userAgent = userAgent;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            for (DownLoadResultListener listener : builder.downLoadResultListeners) {
                listener.start(file.getAbsolutePath(), url, file.getName());
            }
            notifyProgress(0);
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try (OutputStream out = new FileOutputStream(file)) {
                // The file now stands in the folder under its final name: the lists show its row.
                context.sendBroadcast(new Intent(ACTION_UPDATE_FILES));
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                if (userAgent != null) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                if (conn.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long lastSent = System.currentTimeMillis();
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    if (System.currentTimeMillis() - lastSent >= 1000) {
                        lastSent = System.currentTimeMillis();
                        publishProgress(current);
                    }
                }
                in.close();
                return null;
            } catch (Exception e) {
                return e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            sendProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Throwable error) {
            if (error == null) {
                total = current;
                sendProgress(current);
                for (DownLoadResultListener listener : builder.downLoadResultListeners) {
                    listener.success(file.getAbsolutePath());
                }
            } else {
                file.delete();
                for (DownLoadResultListener listener : builder.downLoadResultListeners) {
                    listener.error(file.getAbsolutePath(), url, error.toString(), error);
                }
            }
            notificationManager.cancel(file.getAbsolutePath().hashCode());
            context.sendBroadcast(new Intent(ACTION_UPDATE_FILES));
        }

        private void sendProgress(long current) {
            int progress = total > 0 ? (int) (current * 100 / total) : 0;
            context.sendBroadcast(new Intent(ACTION_PROGRESS)
                    .putExtra("Url", file.getName())
                    .putExtra("Progress", progress)
                    .putExtra("Current", current)
                    .putExtra("Total", total));
            notifyProgress(progress);
        }

        private void notifyProgress(int progress) {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(builder.notifyIcon != 0 ? builder.notifyIcon : android.R.drawable.stat_sys_download)
                    .setContentTitle(msgConfig.getDownLoadMsgConfig().getFileDownLoad())
                    .setOngoing(true)
                    .setProgress(100, progress, total <= 0);
            notificationManager.notify(file.getAbsolutePath().hashCode(), notification.build());
        }
    }

    /**
     * Collects where and how the web view is made; createAgentWeb makes it.
     */
    public static class Builder {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF2483D9;

        private final Activity activity;
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = DEFAULT_INDICATOR_COLOR;
        private int indicatorHeight;
        private AgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private SecurityType securityType = SecurityType.default_check;
        private final List<DownLoadResultListener> downLoadResultListeners = new ArrayList<>();
        private boolean parallelDownload;
        private int notifyIcon;

        private Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * @param height height of the progress line in dp
         */
        public Builder setIndicatorColorWithHeight(int color, int height) {
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public Builder useDefaultIndicator() {
            this.indicatorHeight = 2;
            return this;
        }

        public Builder defaultProgressBarColor() {
            this.indicatorColor = DEFAULT_INDICATOR_COLOR;
            return this;
        }

        public Builder setAgentWebWebSettings(AgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
            this.titleCallback = titleCallback;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder addDownLoadResultListener(DownLoadResultListener listener) {
            downLoadResultListeners.add(listener);
            return this;
        }

        /**
         * Downloads then run side by side instead of one after another.
         */
        public Builder openParallelDownload() {
            this.parallelDownload = true;
            return this;
        }

        public Builder setNotifyIcon(int notifyIcon) {
            this.notifyIcon = notifyIcon;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
