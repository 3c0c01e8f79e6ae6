/*
 * Shows a list of recommended sites from a cursor loader and lets the user put each one on the
 * home folder or take it off. initState restarts loader 1006, and its cursor from BookmarkUtils
 * goes through onLoadFinished into the adapter built in initData; onLoaderReset empties the
 * adapter again. Item taps arrive in onItemClick, which uses the lock type to choose removal or
 * addition. The add-URL link opens AddUrlActivity, tagged as coming from this favorite screen, and
 * closes this one.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.AddFavoriteCursorAdapter;
import com.tools.dminibrowser.base.BaseActivity;

import app.ui.ActivityCallback;
import app.ui.AnalyticsTracker;
import app.ui.BookmarkUtils;
import app.ui.ToastUtils;

/**
 * description:首页喜欢
 *
 * Lists recommended sites from the loader; tapping an item adds it to the home folder or
 * removes it.
 */

public class AddFavoriteActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, AddFavoriteCursorAdapter.OnItemClickListener, ActivityCallback{

    private ImageView ivBack;
    private RecyclerView mRv;
    /**
     * Receives cursors from the loader callbacks and stays null until initData runs, which is why
     * those callbacks check it first.
     */
    private AddFavoriteCursorAdapter favoriteAdapter;
    private TextView tvAddUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("添加首页喜欢界面", "显示");
        initLoader();
    }

    private void initLoader(){
        // restartLoader drops any loader already held under 1006 and builds a fresh one, so each
        // call yields a newly queried cursor.
        getSupportLoaderManager().restartLoader(1006,null,AddFavoriteActivity.this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvAddUrl = findViewById(R.id.tv_add_url);
        tvAddUrl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mRv = findViewById(R.id.rv_favorite);
        // Created with no cursor, so no rows appear until the loader delivers one through
        // swapCursor.
        favoriteAdapter = new AddFavoriteCursorAdapter(this, null, 0);
        favoriteAdapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRv.setLayoutManager(linearLayoutManager);
        mRv.setAdapter(favoriteAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AnalyticsTracker.getInstance(this).logEvent("添加首页喜欢界面", "点击返回");
                finish();
                break;

            case R.id.tv_add_url:
                AnalyticsTracker.getInstance(this).logEvent("添加首页喜欢界面", "点击添加Url");
                // The "favorite" value under the "Favorite" extra makes AddUrlActivity save the
                // entered address to the home folder instead of as a recommendation.
                startActivity(new Intent(AddFavoriteActivity.this,AddUrlActivity.class).putExtra("Favorite","favorite"));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(String title, String url, ImageView addFavorite, int lockType) {
        AnalyticsTracker.getInstance(this).logEvent("添加网址喜欢界面", "点击添加首页");
        // Lock type 10 marks an entry already on the home folder, so the tap removes it; any other
        // value adds it. A null url skips the write in either branch, but the analytics events are
        // still logged.
        if(lockType == 10){
            // 取消首页
            AnalyticsTracker.getInstance(this).logEvent("添加网址喜欢界面","取消首页");
            if(url != null){
                BookmarkUtils.removeFromHomeFolder(getContentResolver(),url);
            }
        }else {
            AnalyticsTracker.getInstance(this).logEvent("添加网址喜欢界面","添加到首页");
            if(url != null){
                BookmarkUtils.addToHomeFolder(getContentResolver(),title,url);
                ToastUtils.showFavoriteToast(this,"\""+title+"\"");
            }
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so any id restarted here gets the same recommendation
        // loader.
        return BookmarkUtils.getRecommendTypeLoader(AddFavoriteActivity.this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw-typed callback is cast to Cursor here; setCursor does not use its loader
        // argument.
        setCursor(loader, (Cursor) data);
    }

    public void setCursor(Loader<Cursor> cursorLoader, Cursor data){
        if(favoriteAdapter != null) {
            // When the adapter is not built yet, the delivered cursor is not shown.
            favoriteAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(favoriteAdapter != null) {
            // Swapping in null drops the adapter's reference to a cursor the loader is about to
            // release.
            favoriteAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }
}
