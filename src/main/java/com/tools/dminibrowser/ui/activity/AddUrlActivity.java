/*
 * Lets the user type or pick a web address and save it, either as a recommendation or into the
 * home folder, depending on which extra launched the screen. onNewIntent records the launch source
 * in fromSource, and loadRecommendData fills recommendModels from a string array. The text watcher
 * keeps mUrl in step with the edit box and filters that list into the adapter. Tapping a
 * suggestion writes it into the edit box, which runs the same watcher path. The add button runs
 * submitUrl, which normalizes and checks mUrl, then saves it or shows an invalid-address state.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.AddUrlAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;

import app.ui.ActivityCallback;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;
import app.ui.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description:添加网址喜欢
 */

public class AddUrlActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AddUrlAdapter.OnUrlClickListener, ActivityCallback{

    private ImageView ivBack;
    private EditText urlEdit;
    private TextView tvAdd;
    private View viewLine;
    private RecyclerView mRv;
    /**
     * Mirrors the edit box text through afterTextChanged; submitUrl overwrites it with the
     * normalized address.
     */
    private String mUrl = "";
    private List<GestureLockModel> recommendModels;
    /**
     * Handed to the adapter on every keystroke; it is cleared and refilled rather than replaced.
     */
    private List<GestureLockModel> filteredModels;
    private AddUrlAdapter recommendAdapter;
    /**
     * Launch source read from the intent extras. submitUrl acts only on "addUrl" or "favorite", so
     * with any other value a valid address does nothing.
     */
    private String fromSource = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_url_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("添加网址界面", "显示");
        loadRecommendData();
        // The launch intent goes through the same extra handling used when a new intent arrives.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "Favorite" is checked first, so an intent carrying both extras uses that one. Each extra
        // is removed once read, and fromSource keeps its earlier value when neither extra is
        // present.
        if (intent != null && intent.hasExtra("Favorite")) {
            fromSource = intent.getStringExtra("Favorite");
            intent.removeExtra("Favorite");
        }else if (intent != null && intent.hasExtra("AddUrl")){
            fromSource = intent.getStringExtra("AddUrl");
            intent.removeExtra("AddUrl");
        }

    }

    private void loadRecommendData(){

        String[]  modelStr = getResources().getStringArray(R.array.recommend_add);
        if(modelStr != null && modelStr.length>0){
            // recommendModels must already exist here, because it is cleared without a null check;
            // initData is what creates it.
            recommendModels.clear();
            for (int i = 0; i < modelStr.length; i++) {
                // Entries without '@' are skipped. For "a@b" the model receives "b" then "a" as
                // constructor arguments, and any text after a second '@' is dropped.
                if(modelStr[i].contains("@")){
                    recommendModels.add(new GestureLockModel(modelStr[i].split("@")[1],modelStr[i].split("@")[0]));
                }

            }

            // Guards against running before initData has built the adapter.
            if(recommendAdapter != null){
                recommendAdapter.setData(recommendModels);
            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        ivBack = findViewById(R.id.iv_back);
        urlEdit = findViewById(R.id.et_add);
        tvAdd = findViewById(R.id.tv_add);
        viewLine = findViewById(R.id.view_line);

        ivBack.setOnClickListener(this);
        urlEdit.addTextChangedListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        recommendModels = new ArrayList<>();
        filteredModels = new ArrayList<>();
        mRv = findViewById(R.id.rv_recommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRv.setLayoutManager(linearLayoutManager);
        recommendAdapter = new AddUrlAdapter(this,null);
        recommendAdapter.setOnItemClickListener(this);
        mRv.setAdapter(recommendAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面", "点击返回");
                finish();
                break;

            case R.id.tv_add:
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面", "点击添加");
                submitUrl();
                break;
        }
    }

    private void submitUrl(){
        // Normalization runs only on non-empty input. The result replaces mUrl, so the saved
        // address and the logged address match.
        if(!TextUtils.isEmpty(mUrl)){
            mUrl = MiscUtils.addWwwPrefix(mUrl);
            mUrl = MiscUtils.addHttpScheme(mUrl);
        }

        // An empty or non-http address falls through to the error branch below.
        if(!TextUtils.isEmpty(mUrl) && MiscUtils.isHttpUrl(mUrl)){
            if(!TextUtils.isEmpty(fromSource) && fromSource.equals("addUrl")){
                // Increments the stored gesture insert count before saving, then returns result
                // code 10011 to the caller.
                int count = AppSettings.getGestureInsertCount(this);
                AppSettings.setGestureInsertCount(this,count+1);
                BookmarkUtils.saveRecommendations(getApplicationContext(), getApplicationContext().getContentResolver(), new String[]{mUrl}, true);
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面", "添加成功");
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面url", mUrl);
                setResult(10011,new Intent());
                finish();
            }else if(!TextUtils.isEmpty(fromSource) && fromSource.equals("favorite")){
                // The saved title is the raw edit box text while the address is the normalized
                // mUrl, so the two can differ.
                BookmarkUtils.addToHomeFolder(getApplicationContext().getContentResolver(), urlEdit.getText().toString(), mUrl);
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面", "添加首页成功");
                AnalyticsTracker.getInstance(this).logEvent("添加网址界面首页url", mUrl);
                finish();
            }

        }else {
            // In the error state the add label shows the invalid-URL text in red and the text is
            // selected, so the next keystroke replaces it; onTextChanged restores the blue label
            // on that edit.
            tvAdd.setText(getResources().getString(R.string.invalid_url));
            tvAdd.setTextColor(getResources().getColor(R.color.red));
            viewLine.setBackgroundDrawable(getResources().getDrawable(R.color.red));
            urlEdit.selectAll();
            urlEdit.setSelectAllOnFocus(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        viewLine.setBackgroundDrawable(getResources().getDrawable(R.color.color_delete_all_blue));
        tvAdd.setText(getResources().getString(R.string.add_origin));
        tvAdd.setTextColor(getResources().getColor(R.color.color_delete_all_blue));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // mUrl follows every edit, which also discards any normalization left from an earlier
        // failed submit.
        mUrl = s.toString();
        if (!TextUtils.isEmpty(s)) {
            // The add button is shown only while the box holds text.
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
        }

        filterRecommend(s);

    }

    private void filterRecommend(Editable editable){
        filteredModels.clear();
        for (int i = 0; i < recommendModels.size(); i++) {
            // Matches substrings of the title or address with case kept, and an empty box matches
            // every entry, restoring the full list. For input "ab", a title "Tab" matches but "AB"
            // does not.
            if(recommendModels.get(i).getTitle().contains(editable)
                    || recommendModels.get(i).getUrl().contains(editable)){
                filteredModels.add(recommendModels.get(i));
            }

        }

        if(recommendAdapter != null){
            recommendAdapter.setData(filteredModels);
        }

    }

    @Override
    public void onUrlClick(String url, int type) {
        // An empty pick is ignored, and the type argument is not used.
        if(TextUtils.isEmpty(url)){
            return;
        }
        mUrl = url;
        try{
            // setText fires the text watcher, which sets mUrl again and filters the list down to
            // entries containing the picked address; the cursor is then moved to the end.
            urlEdit.setText(mUrl);
            urlEdit.setSelection(mUrl.length());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
