/*
 * Runs the gesture-lock password screens: drawing a first pattern, and, from a management panel,
 * changing the pattern, changing the protection answer or deleting the pattern. Which panel shows
 * first depends on the extra in the starting Intent, read in onNewIntent. Management actions only
 * set pendingOperation and show the drawing panel; the gesture view's unlock listener runs the
 * chosen action once a drawn pattern matches. Follow-up steps go to PasswordProtectActivity and
 * come back through onActivityResult, while savedPassword and passwordVerified let back navigation
 * restore the old pattern when a change is abandoned.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.CustomDialog;
import app.ui.GestureLockCallback;
import app.ui.ResetListener;
import app.ui.ToggleListener;
import app.ui.TextToast;

/**
 * 密码管理
 */

public class PasswordManagerActivity extends BaseActivity {

    @BindView(R.id.tv_tips)
    TextView mTvTips;

    @BindView(R.id.tv_detail)
    TextView mTvDetail;

    @BindView(R.id.gesture_view)
    GestureLockViewGroup mGestureView;

    @BindView(R.id.ll_draw)
    LinearLayout mLlDraw;

    @BindView(R.id.ll_pass_manage)
    LinearLayout mLlPassManage;

    @BindView(R.id.tv_forget)
    TextView mTvForget;

    @BindView(R.id.tv_reset)
    TextView mTvReset;

    /**
     * Value of the starting extra; handleManageResult compares it with set_password or
     * manage_password. It can be null, since getStringExtra returns null when the extra is not a
     * string.
     */
    private String entryMode = "";
    private boolean resetPending = false;
    /**
     * One of change_password, change_question or delete_password, chosen by a management click and
     * acted on when the next drawn pattern matches; empty means a match does nothing more.
     */
    private String pendingOperation = "";
    /**
     * Pattern held by the gesture view before a change begins, kept so restoreSavedPassword can
     * write it back.
     */
    private String savedPassword = "";
    /**
     * True once a new pattern has been confirmed or the protection answer was right; while false,
     * abandoning a change restores savedPassword.
     */
    private boolean passwordVerified = false;
    private CustomDialog deleteDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_passwrod_manager_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        // 打点
        AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "显示");
        // Views must be bound before onNewIntent, which sets their visibility and text.
        ButterKnife.bind(this);
        onNewIntent(getIntent());  // 获取上一系列界面传递的值  进行内容重置处理
        bindGestureListeners();
    }

    private void bindGestureListeners() {
        bindUnlockListener();
        bindSettingListener();
        bindFailLimitListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SET_PASSWORD")) {
            // 第一次 进入 设置密码
            entryMode = intent.getStringExtra("SET_PASSWORD");
            // Each extra is removed after it is read, so a later pass over the same Intent object
            // falls through both branches and leaves the screen as it is.
            intent.removeExtra("SET_PASSWORD");
            showUnlockPanel();
            mTvForget.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            mTvTips.setText(R.string.set_a_new_password);
            mTvDetail.setText(R.string.protect_your_information);
        } else if (null != intent && intent.hasExtra("MANAGE_PASSWORD")) {
            //密码管理界面
            entryMode = intent.getStringExtra("MANAGE_PASSWORD");
            intent.removeExtra("MANAGE_PASSWORD");
            mLlDraw.setVisibility(View.GONE);
            mLlPassManage.setVisibility(View.VISIBLE);
            mTvTips.setText(R.string.enter_the_password_unlock);
            mTvDetail.setText(R.string.identify_your_verity);
        }
    }


    private void showUnlockPanel() {
        mLlDraw.setVisibility(View.VISIBLE);
        mLlPassManage.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_reset, R.id.tv_change_password, R.id.tv_change_question, R.id.tv_delete_password, R.id.tv_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击返回");
                // Leaving the drawing panel returns to the management panel instead of closing,
                // but only while a lock is set; reset shows the unlock prompts and
                // restoreSavedPassword puts back an abandoned change. onBackPressed keeps the same
                // rule.
                if (AppSettings.isSetGestureLock(this) && mLlPassManage.getVisibility() != View.VISIBLE) {
                    mLlPassManage.setVisibility(View.VISIBLE);
                    mLlDraw.setVisibility(View.GONE);
                    reset();
                    restoreSavedPassword();
                } else {
                    finish();
                }
                break;
            case R.id.tv_reset:
                // 打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击重置密码");
                resetGestureState();
                break;
            case R.id.tv_change_password:
                //打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击重新设置密码");
                // beginPasswordChange runs from the unlock listener only after the current pattern
                // is drawn correctly.
                pendingOperation = "change_password";
                showUnlockPanel();
                mTvForget.setVisibility(View.VISIBLE);
                mTvReset.setVisibility(View.GONE);
                // 验证 密码  再回调过来执行
                break;
            case R.id.tv_change_question:
                // 打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击重新设置生日日期");
                pendingOperation = "change_question";
                showUnlockPanel();
                mTvForget.setVisibility(View.VISIBLE);
                mTvReset.setVisibility(View.GONE);
                // 验证 密码  再回调过来执行
                break;
            case R.id.tv_delete_password:  // 删除密码
                // 打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击删除密码");
                // 验证 密码  再回调过来执行
                pendingOperation = "delete_password";
                // The dialog only asks for confirmation; the pattern is removed later, in the
                // unlock listener, after the current pattern is drawn.
                showDeleteDialog();
                break;
            case R.id.tv_forget:
                // 点击 忘记密码  保护问题验证
                //打点
                AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "点击忘记密码");
                startActivityForResult(new Intent(this, PasswordProtectActivity.class)
                        .putExtra("FORGOT_PASSWORD",
                                "forgot_password"), 10008);
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        deleteDialog = new CustomDialog.Builder(this)
                .setCanceledOnTouchOutside(true)
                .setThemeResId(R.style.Theme_Light_Dialog)
                .setView(R.layout.dialog_delete_password_layout)
                .bindClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打点
                        AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面删除密码弹窗", "点击取消");
                        // cancel closes the dialog, so dismissDeleteDialog finds it no longer
                        // showing and just clears the field; pendingOperation keeps its value.
                        if (deleteDialog != null) {
                            deleteDialog.cancel();
                            dismissDeleteDialog();
                        }
                    }
                })
                .bindClickListener(R.id.tv_identify, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 打点
                        AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面删除密码弹窗", "点击yes");
                        showUnlockPanel();
                        mTvForget.setVisibility(View.VISIBLE);
                        mTvReset.setVisibility(View.GONE);
                        if (deleteDialog != null) {
                            deleteDialog.cancel();
                            dismissDeleteDialog();
                        }
                    }
                })
                .create();
        // show is skipped while the activity is finishing, because a dialog cannot be added to a
        // window that is being torn down.
        if (!isFinishing()) {
            deleteDialog.show();
        }
    }

    private void bindUnlockListener() {
        mGestureView.setGestureEventListener(new ToggleListener() {
            @Override
            public void onChanged(boolean matched) {
                // When matched is false only the prompt changes, so the user can draw again.
                if (!matched) {
                    //解锁界面不匹配
                    AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "解锁不匹配");
                    mTvTips.setText(R.string.no_pattern_last_once);
                } else {
                    if (resetPending) {
                        // 复位请求待处理
                        resetPending = false;
                        resetGestureState();
                    } else {
                        // 正确 解锁
                        //解锁成功
                        AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "解锁成功");
                        // Each branch runs the action queued by the management click; with
                        // pendingOperation empty a match does nothing further.
                        if (pendingOperation != null && pendingOperation.equals("change_password")) {
                            // 重新设置密码
                            beginPasswordChange();
                        } else if (pendingOperation != null && pendingOperation.equals("change_question")) {
                            // 重新设置生日日期
                            openBirthProtectActivity();
                        } else if (pendingOperation != null && pendingOperation.equals("delete_password")) {
                            // 删除密码
                            mGestureView.clearPassword();
                            // Delete order: clear the pattern, mark the lock as off in settings,
                            // broadcast the privacy home action, show the confirmation, then
                            // close.
                            AppSettings.setSetGestureLock(getApplicationContext(), false);
                            sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
                            TextToast.showShort(getApplicationContext(), R.string.have_delete_pass_succeed);
                            PasswordManagerActivity.this.finish();
                        }
                    }

                }
            }
        });
    }

    /**
     * onActivityResult checks only the result code, so it acts on this step when 20002 comes back
     * as that code.
     */
    private void openBirthProtectActivity() {
        startActivityForResult(new Intent(this, PasswordProtectActivity.class)
                .putExtra("RESET_BIRTH_PROTECT",
                        "reset_birth_protect"), 20002);
    }

    /**
     * Captures the current pattern before clearing it, so backing out of the change can restore
     * it, and clears passwordVerified so that restore is allowed; the view is then ready for a new
     * pattern with the reset link shown.
     */
    private void beginPasswordChange() {
        savedPassword = mGestureView.getPassword();
        passwordVerified = false;
        resetGestureState();
        mTvForget.setVisibility(View.GONE);
        mTvReset.setVisibility(View.VISIBLE);
    }

    private void bindSettingListener() {
        mGestureView.setGesturePasswordSettingListener(new GestureLockCallback() {
            @Override
            public boolean isCellAvailable(int cellCount) {
                // A pattern needs at least four cells: 4 or more passes and asks for the repeat, 3
                // or fewer is rejected with the draw-four prompt.
                if (cellCount > 3) {
                    //第一次输入成功
                    AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "第一次输入成功");
                    mTvTips.setText(R.string.again_gesture_password);
                    mTvDetail.setText("");
                    return true;
                } else {
                    //第一次输入失败
                    AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "第一次输入失败");
                    mTvTips.setText(R.string.draw_four_point);
                    return false;
                }
            }

            @Override
            public void onSuccess() {
                //设置成功 界面
                AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "设置成功");
                // Opens the protection step; passwordVerified is set so backing out no longer
                // brings back the old pattern.
                startActivityForResult(new Intent(PasswordManagerActivity.this,
                        PasswordProtectActivity.class).putExtra("MANAGE_SET_PASS",
                        "manage_set_pass"), 20001);
                passwordVerified = true;
            }

            @Override
            public void onError() {
                // 重新输入密码不匹配
                AnalyticsTracker.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "设置密码失败");
                mTvTips.setText(R.string.no_pattern_last_once);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches key on resultCode, not requestCode, so PasswordProtectActivity has to return
        // 20001, 20002 or 10008 as its result code, with non-null data, for anything to happen.
        if (resultCode == 20001 && data != null) {
            handleManageResult(data);
        } else if (resultCode == 20002 && data != null) {
            // 生日日期设置成功  切换状态到密码管理界面
            AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "重新设置生日日期");
            mLlPassManage.setVisibility(View.VISIBLE);
            mLlDraw.setVisibility(View.GONE);
            reset();
        } else if (resultCode == 10008 && data != null) {
            // The answer is read then removed from the extras; it must equal the value from
            // AppSettings.getPasswordProtectQuestion exactly, including case and spaces.
            String answer = data.getStringExtra("Input_Protect");
            data.removeExtra("Input_Protect");
            if (answer != null && answer.equals(AppSettings.getPasswordProtectQuestion(this))) {
                if (mGestureView != null) {
                    // A correct answer counts as verification: the current pattern is kept as
                    // savedPassword and marked verified, then cleared so a new one can be drawn
                    // without knowing the old one.
                    savedPassword = mGestureView.getPassword();
                    passwordVerified = true;
                }
                resetGestureState();
            } else {
                TextToast.showLong(this, R.string.password_question_wrong);
            }

        }
    }

    /**
     * A MANAGE_SUCCEED extra wins and finishes; otherwise entryMode decides whether to restart
     * drawing (set_password) or go back to the management panel (manage_password). Any other
     * entryMode, including null, leaves the screen as it is.
     */
    private void handleManageResult(Intent data) {
        if (data.hasExtra("MANAGE_SUCCEED")) {
            //设置密码成功
            data.removeExtra("MANAGE_SUCCEED");
            //打点 设置成功
            AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "设置密码成功");
            AppSettings.setSetGestureLock(this, true);
            TextToast.showShort(getApplicationContext(), R.string.set_password_succeed);
            PasswordManagerActivity.this.finish();
        } else if (entryMode != null && entryMode.equals("set_password")) {
            // 设置第一次密码 没有成功 回退状态
            AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "第一次设置密码未成功");
            resetGestureState();
        } else if (entryMode != null && entryMode.equals("manage_password")) {
            // 密码管理界面 没有点击密保的done按钮
            AnalyticsTracker.getInstance(this).logEvent("密码管理界面", "没有点击密保done按钮");
            mLlPassManage.setVisibility(View.VISIBLE);
            mLlDraw.setVisibility(View.GONE);
            reset();
        }
    }

    private void bindFailLimitListener() {
        // The callback only logs, so reaching the limit of 1000 failures changes nothing on
        // screen.
        mGestureView.setMaxFailCount(1000, new ResetListener() {
            @Override
            public void onReset() {
                // 失败次数达到1000次
                AnalyticsTracker.getInstance(PasswordManagerActivity.this)
                        .logEvent("密码管理界面", "失败次数达到1000次");

            }
        });
    }

    private void resetGestureState() {
        mGestureView.clearPassword();
        refreshTips();
        mGestureView.resetView();
    }

    /**
     * Texts change only when the gesture view reports no password; otherwise they keep whatever
     * was shown.
     */
    private void refreshTips() {
        if (!mGestureView.isPasswordSet()) {
            mTvTips.setText(R.string.set_a_new_password);
            mTvDetail.setText("");
        }
    }

    /**
     * Unlike resetGestureState, keeps the stored pattern and only clears the drawing, showing the
     * unlock prompts.
     */
    private void reset() {
        mGestureView.resetView();
        mTvTips.setText(R.string.enter_the_password_unlock);
        mTvDetail.setText(R.string.identify_your_verity);
    }

    @Override
    public void onBackPressed() {
        if (AppSettings.isSetGestureLock(this) && mLlPassManage.getVisibility() != View.VISIBLE) {
            mLlPassManage.setVisibility(View.VISIBLE);
            mLlDraw.setVisibility(View.GONE);
            reset();
            restoreSavedPassword();
        } else {
            super.onBackPressed();
        }
    }

    // 修改密码未完成时恢复原来的密码
    private void restoreSavedPassword() {
        // Restores only when all three hold: a change_password is pending, an old pattern was
        // captured, and no new pattern or protection answer has been confirmed. Example: unlock,
        // tap change, press back without finishing, and the old pattern is written back and saved.
        if (!TextUtils.isEmpty(pendingOperation) && pendingOperation.equals("change_password")) {
            if (!TextUtils.isEmpty(savedPassword)) {
                if (!passwordVerified) {
                    mGestureView.setPassword(savedPassword);
                    mGestureView.savePassword();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open delete dialog before the window goes away, so it is not left
        // attached to a destroyed activity.
        dismissDeleteDialog();
        super.onDestroy();
    }

    /**
     * Does nothing when no dialog exists; otherwise dismisses it if showing and drops the
     * reference.
     */
    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
    }

}
