/*
 * Asks the user to confirm deleting downloads, in "all" or "item" mode, with an option to also
 * delete the source files. The mode comes from the "DELETE" extra, read in onNewIntent, which
 * initState calls with the launch intent. The checkbox state is kept in the icon view's tag.
 * Delete returns result code 11001 with one of four extras chosen from the mode and the checkbox,
 * then closes, while the close area and cancel just finish.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;

public class DeleteDialogActivity extends BaseActivity implements View.OnClickListener,ActivityCallback {
        /**
         * Starts empty. Any mode other than "all" or "item" makes Delete finish without calling
         * setResult, so the caller gets the platform default, RESULT_CANCELED.
         */
        private String deleteMode="";
        private View mViewClose;
        private ImageView selectCheck;
        private TextView mTvCancel;
        private TextView deleteButton;
        @Override
        public int getLayoutId() {
                return R.layout.activity_delete_dialog_layout;
        }

        @Override
        public void initState(@Nullable Bundle savedInstanceState) {
                AnalyticsTracker.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗","显示");
                onNewIntent(getIntent());

        }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                if(intent!=null) {
                        if (intent.hasExtra("DELETE")) {
                                deleteMode = intent.getStringExtra("DELETE");
                                // The extra is removed once read, so passing the same Intent
                                // object here again leaves deleteMode unchanged.
                                intent.removeExtra("DELETE");
                        }
                }
        }

        @Override
        protected void initViews() {
                super.initViews();
                mViewClose = findViewById(R.id.view_close);
                mViewClose.setOnClickListener(this);
                selectCheck = findViewById(R.id.iv_sel);
                selectCheck.setOnClickListener(this);
                mTvCancel = findViewById(R.id.tv_cancel);
                mTvCancel.setOnClickListener(this);
                deleteButton = findViewById(R.id.tv_delete);
                deleteButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        case R.id.view_close:
                        case R.id.tv_cancel:
                                AnalyticsTracker.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗","点击关闭");
                                finish();
                                break;
                        case R.id.iv_sel:
                                // The tag goes from null to "SEL" on the first tap, then
                                // alternates between "UNSEL" and "SEL". A null tag means the box
                                // was never tapped, and Delete treats it as unselected.
                                if(selectCheck.getTag()==null){
                                        AnalyticsTracker.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗","点击选中删除源文件");
                                        selectCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                        selectCheck.setTag("SEL");
                                }else if(selectCheck.getTag()=="SEL"){
                                        AnalyticsTracker.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗","点击不删除源文件");
                                        selectCheck.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                                        selectCheck.setTag("UNSEL");
                                }else if(selectCheck.getTag()=="UNSEL"){
                                        AnalyticsTracker.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗","点击选中删除源文件");
                                        selectCheck.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                                        selectCheck.setTag("SEL");
                                }
                                break;
                        case R.id.tv_delete:
                                // When the box is selected the source files go too: mode "all"
                                // gives the extra All and mode "item" gives Item. In any other tag
                                // state the extras are All_No_Source or Item_No_Source instead.
                                // Every branch uses result code 11001, so the caller tells the
                                // cases apart by the extra key.
                                if(selectCheck.getTag()!=null&&selectCheck.getTag()=="SEL") {
                                        if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("all")) {
                                                setResult(11001,new Intent().putExtra("All","all"));
                                        } else if(!TextUtils.isEmpty(deleteMode) && deleteMode.equals("item")){
                                                setResult(11001,new Intent().putExtra("Item","item"));
                                        }
                                        finish();
                                }else {
                                        if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("all")) {
                                                setResult(11001,new Intent().putExtra("All_No_Source","all_no_source"));
                                        } else if(!TextUtils.isEmpty(deleteMode) && deleteMode.equals("item")){
                                                setResult(11001,new Intent().putExtra("Item_No_Source","item_no_source"));
                                        }
                                        finish();
                                }
                                break;
                }

        }

        /**
         * Answers false, like the other dialogs here.
         */
        @Override
        public boolean isCallbackEnabled() {
                return false;
        }
}
