/*
 * Lets the user edit a name and hands it back to the calling screen as an activity result.
 * onNewIntent reads whichever known extra is present and records where the item came from in
 * renameSource. For the download-style sources it splits off a file extension, then fills the
 * input box. When save is tapped, onClick picks a result code and extra key from renameSource,
 * adds the stored extension back onto the edited text, hides the keyboard and finishes. Back
 * finishes without setting a result.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;

/**
 * 重命名界面
 */

public class RenameActivity extends BaseActivity implements View.OnClickListener ,ActivityCallback {

    private ImageView backButton;
    private TextView saveButton;
    private String mTitle;
    /**
     * Holds everything from the first dot onward, dot included, so it can be added back on save.
     * It stays empty for bookmarks and for titles without a dot.
     */
    private String extension = "";//后缀
    /**
     * Set only in onNewIntent, to one of four fixed strings. onClick uses it to choose the result
     * code and extra key, and a null value means save sets no result.
     */
    private String renameSource;//重命名来源
    private EditText renameInput;//输入title

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("重命名界面","显示");
        // Reuses the new-intent path so the launching intent is handled the same way as a later
        // one. renameInput must already be bound at this point, because the branches below write
        // to it.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The branches are tried in order, so an intent carrying several of these keys is treated
        // as the first one matched. Each extra is removed after it is read, so the same intent
        // object is not handled a second time.
        if(intent != null && intent.hasExtra("TitleApk")){
            mTitle = intent.getStringExtra("TitleApk");
            intent.removeExtra("TitleApk");//删除数据
            renameSource = "download";
            splitExtension();
            if (!TextUtils.isEmpty(mTitle)){
                renameInput.setText(mTitle);
            }
        }else if(intent != null && intent.hasExtra("BookMarks")){
            //从书签重命名
            mTitle = intent.getStringExtra("BookMarks");
            intent.removeExtra("BookMarks");//删除数据
            // Bookmark titles are not passed to splitExtension, so a title such as "a.b" is shown
            // and returned whole.
            renameSource = "bookmark";
            if (!TextUtils.isEmpty(mTitle)){
                renameInput.setText(mTitle);
            }

        }else if (intent != null && intent.hasExtra("DownloadTitle")){
            mTitle = intent.getStringExtra("DownloadTitle");
            intent.removeExtra("DownloadTitle");//删除数据
            renameSource = "completed";
            splitExtension();
            if (!TextUtils.isEmpty(mTitle)){
                renameInput.setText(mTitle);
            }
        }else if(intent != null && intent.hasExtra("TitleApk111")){
            mTitle = intent.getStringExtra("TitleApk111");
            intent.removeExtra("TitleApk111");//删除数据
            renameSource = "download111";
            splitExtension();
            if (!TextUtils.isEmpty(mTitle)){
                renameInput.setText(mTitle);
            }
        }
    }

    /**
     * Cuts mTitle at its first dot: "report.final.pdf" becomes mTitle "report" with extension
     * ".final.pdf". A title without a dot leaves both fields unchanged. It runs before the title
     * is put into the input box, so the user edits only the base name.
     */
    private void splitExtension(){
        //分离title 名称和后缀
        if (mTitle != null && mTitle.contains(".")){
            int dotIndex = mTitle.indexOf(".");
            extension = mTitle.substring(dotIndex);
            if (extension == null){
                extension = "";
            }
            mTitle = mTitle.substring(0,dotIndex);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.tv_save);
        renameInput = findViewById(R.id.et_rename);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Returns whether the soft keyboard was hidden. If nothing has focus, the exception is caught
     * and false is returned, so save still reaches finish.
     */
    private boolean hideKeyboard() {
        boolean result = false;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            result = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("重命名界面","点击返回");
                finish();
                break;
            case R.id.tv_save:
                AnalyticsTracker.getInstance(this).logEvent("重命名界面","保存密码");
                // Result per source: download gives 100 with "RenameApk", bookmark gives 33 with
                // "bookTitle", completed gives 11002 with "RenameCom", download111 gives 101 with
                // "RenameApk". With no source, no result is set and the caller sees a cancel. An
                // empty or blank name keeps the original one.
                if(!TextUtils.isEmpty(renameSource) && renameSource.equals("download")){
                    // Trimmed input is used only when it is not blank. For example, "  new  " with
                    // extension ".apk" gives "new.apk".
                    if (!TextUtils.isEmpty(renameInput.getText().toString().trim())){
                        setResult(100,new Intent().putExtra("RenameApk",renameInput.getText().toString().trim()+extension));
                    }else {
                        setResult(100,new Intent().putExtra("RenameApk",mTitle+extension));
                    }
                }else if(!TextUtils.isEmpty(renameSource) && renameSource.equals("bookmark")){
                    if (!TextUtils.isEmpty(renameInput.getText().toString().trim())){
                        setResult(33,new Intent().putExtra("bookTitle",renameInput.getText().toString().trim()));
                    }else {
                        setResult(33,new Intent().putExtra("bookTitle",mTitle));
                    }
                }else if (!TextUtils.isEmpty(renameSource)&&renameSource.equals("completed")){
                    if (!TextUtils.isEmpty(renameInput.getText().toString().trim())){
                        setResult(11002,new Intent().putExtra("RenameCom",renameInput.getText().toString().trim()+extension));
                    }else {
                        setResult(11002,new Intent().putExtra("RenameCom",mTitle+extension));
                    }
                }else if (!TextUtils.isEmpty(renameSource)&&renameSource.equals("download111")){
                    if (!TextUtils.isEmpty(renameInput.getText().toString().trim())){
                        setResult(101,new Intent().putExtra("RenameApk",renameInput.getText().toString().trim()+extension));
                    }else {
                        setResult(101,new Intent().putExtra("RenameApk",mTitle+extension));
                    }
                }
                // The setResult calls above come before finish, which the calling screen needs in
                // order to receive the result.
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
