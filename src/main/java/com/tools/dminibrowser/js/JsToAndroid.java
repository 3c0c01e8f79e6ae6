/*
 * Bridges a web page's script to the app's stored passwords and its save-password dialog. The host
 * first calls setPageUrl with the loaded URL, which keeps only that URL's authority in pageHost.
 * Both script methods compare the site key they are given with pageHost and do nothing unless the
 * two match exactly, so before setPageUrl runs every request is refused. Entries are stored as
 * "site!password": showDialogPop builds that string and offers to save it, and getPassword splits
 * it again. The dialog field is shared by the builder, the click listeners and dismissDialog.
 */
package com.tools.dminibrowser.js;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tools.dminibrowser.R;

import app.ui.AnalyticsTracker;
import app.ui.AppPreferences;
import app.ui.BottomDialog;
import app.ui.SourcePrefs;

public class JsToAndroid {
    public static final String TAG = JsToAndroid.class.getSimpleName();

    private Context mContext;
    private BottomDialog dialog;
    /** Host (and port) of the page the web view is loading; only it may ask for its password. */
    private volatile String pageHost;

    public JsToAndroid(Context context){
        mContext = context;
    }

    public void setPageUrl(String url) {
        // A null URL clears pageHost, so both script calls refuse until a page is set again.
        pageHost = url == null ? null : Uri.parse(url).getAuthority();
    }

    @JavascriptInterface
    public String getPassword(String url){
        AnalyticsTracker.getInstance(mContext).logEvent("获取密码", "自动填充");
        // This is an exact string match, so the caller must pass the bare authority, not a full
        // URL or a host with a different port.
        if (url == null || !url.equals(pageHost)) {
            return "";
        }
        // The lookup is keyed by the same site string that showDialogPop put in front of the '!'.
        String about = SourcePrefs.findPassAbout(AppPreferences.getInstance(mContext).getSharedPreferences(), url);
        // The site has no '!', so everything after the first one is the password.
        return !TextUtils.isEmpty(about) && about.contains("!") ? about.substring(about.indexOf('!') + 1) : "";
    }

    @JavascriptInterface
    public void showDialogPop(final String title, final String password){
        // Bridge calls arrive on a background thread; the dialog is built and shown on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same call is posted again to the main thread, so the host check and the dialog
            // code below only ever run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> showDialogPop(title, password));
            return;
        }
        if (title == null || !title.equals(pageHost)) {
            return;
        }
        // For site h and password p1!x this stores "h!p1!x", and getPassword gives back "p1!x".
        final String about = title +"!"+ password;
        // The prompt appears only when this exact site and password pair is not stored yet, so a
        // saved pair does not prompt again.
        if(SourcePrefs.isNotInPassAbout(AppPreferences.getInstance(mContext).getSharedPreferences(), about)){
            // An empty password or a lone ";" never opens the prompt.
            if(!TextUtils.isEmpty(password) && !password.equals(";")) {
                // The dialog is kept in a field so the listeners and dismissDialog can reach it,
                // and a later prompt replaces the reference.
                dialog = new BottomDialog.Builder(mContext)
                        .setCancelOnTouchOutside(true)
                        .setTheme(R.style.Theme_Light_Dialog)
                        .setLayout(R.layout.dialog_save_layout)
                        .setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsTracker.getInstance(mContext).logEvent( "保存密码弹窗", "点击取消");
                                if (dialog != null) {
                                    dialog.cancel();
                                    dismissDialog();
                                }
                            }
                        })
                        .setClickListener(R.id.tv_identify, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsTracker.getInstance(mContext).logEvent( "保存密码弹窗", "点击保存");
                                savePassword(about);
                                if (dialog != null) {
                                    dialog.cancel();
                                    dismissDialog();
                                }
                            }
                        })
                        .create();
                // The dialog is shown only for a live Activity context, and the analytics event is
                // logged only when it is shown.
                if (mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
                    AnalyticsTracker.getInstance(mContext).logEvent( "记住密码对话框", "显示");
                    dialog.show();
                }
            }
        }
    }

    /**
     * Any failure to store is printed and then swallowed, so the dialog still closes after a save.
     */
    private void savePassword(String about){
        try {
            SourcePrefs.addPassAbout(AppPreferences.getInstance(mContext).getSharedPreferences(), about);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            if(dialog.isShowing()){
               dialog.dismiss();
            }
            // Clearing the field makes later clicks skip the cancel and dismiss calls.
            dialog = null;
        }
    }
}
