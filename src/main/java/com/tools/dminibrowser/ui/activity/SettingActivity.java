/*
 * Settings screen for the exit prompt, preloading, the gesture password, data clearing and the
 * default-browser choice. Switch states are loaded from AppSettings in initState and written back
 * in onCheckedChanged. onResume re-syncs the default-browser switch and chooses which password row
 * to show. requestSetDefaultBrowser either opens ClearDefaultBrowserActivity, whose result code
 * 1000 leads back to a dimmed popup, or shows that popup directly when no default exists. The
 * popup's close callback records success, and onDestroy shows a toast if this app really became
 * the default.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AppSettings;
import app.ui.DefaultBrowserHelper;
import app.ui.AnalyticsTracker;
import app.ui.PopupHelper;
import app.ui.TextToast;

/**
 *  =================== 设置类 ======================
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener ,ActivityCallback {

    public static final String TAG = SettingActivity.class.getSimpleName();
    private LinearLayout setDefaultLayout;
    private LinearLayout clearDataLayout;
    private LinearLayout mainSettingLayout;
    private ImageView backButton;
    private SwitchCompat exitSwitch;
    private SwitchCompat preloadSwitch;
    /**
     * Both show paths reuse popView, which initPopupView inflates once.
     */
    private PopupWindow mPopupWindow;
    private View popView;
    private ImageView closeButton;
    private SwitchCompat setDefaultSwitch;

    private LinearLayout passwordManagementLayout;
    private LinearLayout setPasswordLayout;

    /**
     * Set to true only by onDefaultBrowserSet and read in onDestroy, which gates the success
     * toast.
     */
    private boolean defaultBrowserSet = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","显示");
        initPopupView();
        // The exit switch is the inverse of the stored flag: checked means the exit prompt is
        // still shown, because "do not ask me again" is false.
        exitSwitch.setChecked(!AppSettings.isDoNotAskMeAgain(SettingActivity.this));
        preloadSwitch.setChecked(AppSettings.isSwitchPreload(SettingActivity.this));
        // Handles a SET_UP_BROWSER extra on the launching intent, such as the one
        // SetDefaultBrowserDialogActivity sends.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SET_UP_BROWSER")){
            // The extra is removed so the same intent does not restart the flow. post delays the
            // request until mainSettingLayout's message queue runs, so the popup anchored to it is
            // shown after the view is attached.
            intent.removeExtra("SET_UP_BROWSER");
            mainSettingLayout.post(new Runnable() {
                @Override
                public void run() {
                    requestSetDefaultBrowser();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, because the system default can change while the user is on
        // another screen such as ClearDefaultBrowserActivity.
        refreshDefaultSwitch();
        // Exactly one of the two password rows is visible: the management row when a gesture lock
        // exists, otherwise the set-password row.
        if (AppSettings.isSetGestureLock(this)){
            passwordManagementLayout.setVisibility(View.VISIBLE);//密码管理
            setPasswordLayout.setVisibility(View.GONE);
        } else {
            passwordManagementLayout.setVisibility(View.GONE);//设置密码
            setPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDefaultSwitch() {
        // Checked only when the reported default package equals this app's package. An empty
        // package or another app's package unchecks it.
        if (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this)) && DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())){
            //默认浏览器是自己的
            setDefaultSwitch.setChecked(true);
        }else {
            setDefaultSwitch.setChecked(false);
        }
    }

    private void initPopupView() {
        // Inflated without a parent because it becomes popup content, not part of this layout. Its
        // close button is handled by this activity's onClick.
        popView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.show_set_default_browser_layout,null);
        closeButton = popView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

    }

    @Override
    protected void initViews() {
        super.initViews();
        setDefaultLayout = findViewById(R.id.ll_set_default);
        clearDataLayout = findViewById(R.id.ll_clear_data);
        mainSettingLayout = findViewById(R.id.ll_main_setting);

        passwordManagementLayout = findViewById(R.id.ll_password_management);//密码管理
        setPasswordLayout = findViewById(R.id.ll_set_password);//设置密码

        backButton = findViewById(R.id.iv_back);
        exitSwitch = findViewById(R.id.switch_exit);
        preloadSwitch = findViewById(R.id.switch_preload);
        setDefaultSwitch = findViewById(R.id.switch_set_default);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setDefaultLayout.setOnClickListener(this);
        clearDataLayout.setOnClickListener(this);
        passwordManagementLayout.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exitSwitch.setOnCheckedChangeListener(this);
        preloadSwitch.setOnCheckedChangeListener(this);
        // This switch gets a click listener, not a checked-change listener. A tap starts the flow,
        // and refreshDefaultSwitch resets its shown state on the next resume.
        setDefaultSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","点击返回");
                finish();
                break;
            case R.id.iv_close://关闭弹出的提示设置默认浏览器
                AnalyticsTracker.getInstance(this).logEvent("always引导pop","关闭按钮");
                PopupHelper.dismissPopup();
                break;
            case R.id.ll_set_default:
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","设置默认浏览器");
                requestSetDefaultBrowser();
                break;
            case R.id.switch_set_default:
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","设置默认浏览器switch");
                requestSetDefaultBrowser();
                break;
            case R.id.ll_clear_data:
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","清理数据");
                AppSettings.setClearCache(this,true);
                AppSettings.setClearHistory(this,true);//清理浏览历史
                startActivity(new Intent(SettingActivity.this, ClearCacheActivity.class));
                break;
            case R.id.ll_set_password://设置密码
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","点击设置密码");
                // The two launches of PasswordManagerActivity differ only in the extra key they
                // add.
                startActivity(new Intent(SettingActivity.this, PasswordManagerActivity.class).
                        putExtra("SET_PASSWORD","set_password"));
                break;
            case R.id.ll_password_management://密码管理
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","点击密码管理");
                startActivity(new Intent(SettingActivity.this, PasswordManagerActivity.class).
                        putExtra("MANAGE_PASSWORD","manage_password"));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_exit:
                AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","点击是否显示退出弹窗");
                // Stored inverted, matching the read in initState: turning the switch off sets "do
                // not ask me again" to true.
                AppSettings.setDoNotAskMeAgain(SettingActivity.this, !isChecked);
                break;
            case R.id.switch_preload:
                if (isChecked){
                    AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","打开预加载");
                }else {
                    AnalyticsTracker.getInstance(this).logEvent("设置默认清理页面","关闭预加载");
                }
                AppSettings.setSwitchPreload(SettingActivity.this, isChecked);
                break;

            default:
                break;
        }
    }

    /**
     * Any existing default, including this app itself, sends the user to
     * ClearDefaultBrowserActivity with request code 1000, and the popup waits for
     * onActivityResult. For example, a default of another package launches that screen and logs
     * one extra event, while an empty default shows the popup at once.
     */
    private void requestSetDefaultBrowser() {
        //先检查一下默认浏览器对不对
        if (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this))){
            // 如果已经有默认浏览器了就弹出提示框，提示如何去掉默认浏览器
            AnalyticsTracker.getInstance(this).logEvent("设置默认浏览器","有默认浏览器");
            startActivityForResult(new Intent(SettingActivity.this,ClearDefaultBrowserActivity.class), 1000);
            if (!DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this).equals(this.getPackageName())){//默认浏览器不是自己
                AnalyticsTracker.getInstance(this).logEvent("设置默认浏览器","默认有别的浏览器");
            }
        }else {
            AnalyticsTracker.getInstance(this).logEvent("设置默认浏览器","没有默认浏览器");
            // In this branch the default package is already empty, so the popup is shown unless
            // the activity is finishing. This avoids attaching a popup to a closing window.
            if ((TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this)) ||
                    !DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this).equals(this.getPackageName())) && !isFinishing()) {
                mPopupWindow = PopupHelper.showDimmedPopup(this, mainSettingLayout,
                        popView, new PopupHelper.CloseListener() {

                            @Override
                            public void close() {
                                // Closing the popup counts as success here. The real default is
                                // checked again only in onDestroy.
                                onDefaultBrowserSet();
                            }
                        });
            }
        }
    }

    private void onDefaultBrowserSet() {
        // Records the state through DefaultBrowserHelper and AppSettings, then sets the flag that
        // onDestroy reads.
        DefaultBrowserHelper.saveDefaultBrowser(this);
        AnalyticsTracker.getInstance(this).logEvent("默认浏览器","设置成功");
        AppSettings.setSetDefaultBrowser(this,true);
        defaultBrowserSet = true;//用于记录用户已经将自己设置为了默认浏览器
    }

    @Override
    protected void onDestroy() {
        // The toast needs both the flag and a system default that now equals this package, since
        // the popup can close without the user picking this app. It uses the application context
        // because the activity is being torn down. The flag is then reset.
        if (defaultBrowserSet && !TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this))
                && DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this).equals(this.getPackageName())) {
            //设置成功了就弹出Toast
            TextToast.showShort(getApplicationContext(),R.string.set_as_defalut_browser_succeed);
            defaultBrowserSet = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 1000 without looking at requestCode. The popup is shown only if
        // this app is still not the default, for example after another browser's default was
        // cleared.
        if (resultCode == 1000) {
            if (TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this)) || !DefaultBrowserHelper.getDefaultBrowserPackage(SettingActivity.this).equals(this.getPackageName())) {
                //默认浏览器为第三者时拿出设为默认浏览器popWindow
                if (SettingActivity.this != null && !isFinishing()) {
                    mPopupWindow = PopupHelper.showDimmedPopup(this, mainSettingLayout, popView, new PopupHelper.CloseListener() {
                        @Override
                        public void close() {
                            onDefaultBrowserSet();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
