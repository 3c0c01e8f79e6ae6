/*
 * Search entry screen where the user types a query or address and picks a search engine; the
 * chosen text goes back to the caller as extra "Query" with result code 87, then the screen
 * finishes. Start-up runs the history loader (id 1002) and the bookmark loader (id 1007), builds
 * the engine popup, shows the current engine icon and applies any "Top_Url" extra. After that,
 * every text edit restarts both loaders with the text as filter, and onLoadFinished sends each
 * cursor to its adapter by loader id. initState and the listeners use views bound in initViews, so
 * those must already be set when initState runs.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.SearchCursorAdapter;
import com.tools.dminibrowser.adapter.SearchNetCursorAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import app.ui.AdManager;
import app.ui.ActivityCallback;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.InputTransformationMethod;
import app.ui.AnalyticsTracker;
import app.ui.PopupHelper;
import app.ui.SoftKeyBoardListener;

public class HomeSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener
        , SearchCursorAdapter.HistoryItemClickListener, SearchNetCursorAdapter.NetItemClickListener
        , ActivityCallback {


    private EditText searchInput;
    private TextView mTvCancel;
    private LinearLayout quickNetLayout;
    private TextView wwwText;
    private TextView pointText;
    private TextView comText;
    private TextView sepText;
    private TextView orgText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView clearIcon;

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewNet;
    private TextView deleteAllText;
    private SearchCursorAdapter mAdapter;
    private SearchNetCursorAdapter mAdapterNet;
    /**
     * Copy of the input text, refreshed in afterTextChanged; the cancel/go button and
     * trimTrailingPunctuation read this field rather than the EditText.
     */
    private String query;

    /**
     * Inflated once by initEnginePopup and passed to PopupHelper each time the engine menu opens,
     * so the four rows keep their click listeners across openings.
     */
    private View popView;

    private LinearLayout googleLayout;
    private ImageView googleSelected;
    private LinearLayout bingLayout;
    private ImageView bingSelected;
    private LinearLayout amazonLayout;
    private ImageView amazonSelected;
    private LinearLayout youtubeLayout;
    private ImageView youtubeSelected;
    private ImageView searchTypeIcon;

    /**
     * Set when the engine menu is shown and set back to null by cancelPop once it is dismissed.
     */
    private PopupWindow mPopupWindow;
    
    private String mUrl;

    private FrameLayout mFlAd;
    
    public static final String TAG = HomeSearchActivity.class.getSimpleName();

    /**
     * "top" when the screen was opened with a "Top_Url" extra; onEditorAction then adds a "TOP"
     * extra to the result.
     */
    private String entrySource = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_search_layout;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("搜索界面", "显示");
        // The native ad is preloaded only when the remote config value "native_other_ad" is "1"; a
        // missing value defaults to "0", so no preload.
        if("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("native_other_ad","0"))){
            AdManager.getInstance(getApplicationContext()).loadNativeAd(3);
        }
        // While the soft keyboard is up, the quick-entry row replaces the delete-all link; when it
        // hides, the two swap back, so only one of them is visible at a time.
        SoftKeyBoardListener.attach(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener(){

            @Override
            public void onKeyBoardShown(int height) {
                deleteAllText.setVisibility(View.GONE);
                quickNetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyBoardHidden(int height) {
                deleteAllText.setVisibility(View.VISIBLE);
                quickNetLayout.setVisibility(View.GONE);
            }
        });
        // Both loaders start with null args, so onCreateLoader picks the unfiltered history and
        // the four most recent bookmarks.
        restartHistoryLoader();
        restartNetLoader();
        initEnginePopup();
        updateSearchTypeIcon();

        // The launching intent goes through the same path as later intents, so "Top_Url" works on
        // first launch and on reuse.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //此处获取的补充url

        if(intent!=null && intent.hasExtra("Top_Url")){
            mUrl = intent.getStringExtra("Top_Url");
            entrySource = "top";
            intent.removeExtra("Top_Url");
            if(!TextUtils.isEmpty(mUrl)){
                // setText fires afterTextChanged, which reloads both lists filtered by the URL and
                // switches the button to "go"; the cursor is then placed at the end.
                searchInput.setText(mUrl);
                searchInput.setSelection(mUrl.length());
                searchInput.setSelected(true);
                searchInput.setSelectAllOnFocus(true);
            }

        }

    }

    /**
     * Builds the engine menu content once; each engine row routes its clicks to onClick, which
     * stores the choice and closes the popup.
     */
    private void initEnginePopup(){
        popView=LayoutInflater.from(this).inflate(R.layout.search_engine_layout,null);
        googleLayout=popView.findViewById(R.id.ll_google);
        googleSelected=popView.findViewById(R.id.iv_google_sel);
        bingLayout=popView.findViewById(R.id.ll_bing);
        bingSelected=popView.findViewById(R.id.iv_bing_sel);
        amazonLayout=popView.findViewById(R.id.ll_amazon);
        amazonSelected=popView.findViewById(R.id.iv_amazon_sel);
        youtubeLayout=popView.findViewById(R.id.ll_youtube);
        youtubeSelected=popView.findViewById(R.id.iv_youtube_sel);
        googleLayout.setOnClickListener(this);
        bingLayout.setOnClickListener(this);
        amazonLayout.setOnClickListener(this);
        youtubeLayout.setOnClickListener(this);
    }

    /**
     * Marks only the row that matches the stored engine as selected and logs an event for it. If
     * the stored value matches none of the four names, the icons stay as they were.
     */
    private void updateEngineSelection(){
        if(AppSettings.getSearchEngine(this).equals("google")){
            AnalyticsTracker.getInstance(this).logEvent("搜索界面", "选中google");
            googleSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            bingSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        }else if(AppSettings.getSearchEngine(this).equals("bing")){
            AnalyticsTracker.getInstance(this).logEvent("搜索界面", "选中bing");
            googleSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            amazonSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        }else if(AppSettings.getSearchEngine(this).equals("amazon")){
            AnalyticsTracker.getInstance(this).logEvent("搜索界面", "选中amazon");
            googleSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            youtubeSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        }else if(AppSettings.getSearchEngine(this).equals("youtube")){
            AnalyticsTracker.getInstance(this).logEvent("搜索界面", "选中youtube");
            googleSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelected.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
        }
    }

    /**
     * Restarting with null args drops any filter, so the loader goes back to full history.
     */
    private void restartHistoryLoader(){
        getSupportLoaderManager().restartLoader(1002,null,this);
    }

    private void restartNetLoader(){
        getSupportLoaderManager().restartLoader(1007,null,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if("1".equals(AdManager.getInstance(getApplicationContext()).getConfig("native_other_ad","0"))){
            mFlAd.setVisibility(View.VISIBLE);
            showAd(mFlAd,3,false,"HomeSearchActivity");
        }else {
            mFlAd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon for the stored engine; an unknown engine name leaves the current icon
     * unchanged.
     */
    private void updateSearchTypeIcon(){
        if(AppSettings.getSearchEngine(this).equals("google")){
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.google_search));
        }else if(AppSettings.getSearchEngine(this).equals("bing")){
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.bing_search));
        }else if(AppSettings.getSearchEngine(this).equals("amazon")){
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.amazon_search));
        }else if(AppSettings.getSearchEngine(this).equals("youtube")){
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.youtube_search));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchTypeIcon=findViewById(R.id.iv_search_type);
        searchInput=findViewById(R.id.sv);
        mTvCancel=findViewById(R.id.tv_cancel);
        mFlAd = findViewById(R.id.fl_ad);
        mRecyclerView=findViewById(R.id.rv);
        mRecyclerViewNet=findViewById(R.id.rv_net);
        deleteAllText=findViewById(R.id.tv_delete_all);
        quickNetLayout=findViewById(R.id.ll_quick_net);
        wwwText=findViewById(R.id.tv_www);
        pointText=findViewById(R.id.tv_point);
        comText=findViewById(R.id.tv_com);
        sepText=findViewById(R.id.tv_sep);
        orgText=findViewById(R.id.tv_org);
        leftArrow=findViewById(R.id.iv_left);
        rightArrow=findViewById(R.id.iv_right);
        clearIcon=findViewById(R.id.iv_close);
        // Input is shown through InputTransformationMethod instead of the default text
        // transformation.
        searchInput.setTransformationMethod(new InputTransformationMethod());

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        searchTypeIcon.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        wwwText.setOnClickListener(this);
        pointText.setOnClickListener(this);
        comText.setOnClickListener(this);
        sepText.setOnClickListener(this);
        orgText.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // History is a vertical list and bookmarks a two-column grid; both adapters start with a
        // null cursor and get data when their loader finishes.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter=new SearchCursorAdapter(this,null,0);
        mAdapter.setOnHistoryItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2, GridLayoutManager.VERTICAL,false);
        mRecyclerViewNet.setLayoutManager(gridLayoutManager);
        mAdapterNet=new SearchNetCursorAdapter(this,null,1);
        mAdapterNet.setOnNetItemClickListener(this);
        mRecyclerViewNet.setAdapter(mAdapterNet);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Runs on typing and on programmatic changes too (setText in onNewIntent, the clear icon,
     * trimTrailingPunctuation, insertText). Example: typing "a" shows the clear icon, restarts
     * both loaders with condition "a" and turns the button into a blue "go"; deleting back to ""
     * hides the icon, reloads unfiltered and restores "cancel".
     */
    @Override
    public void afterTextChanged(Editable editable) {
        query=editable.toString();
        if(!TextUtils.isEmpty(editable.toString())){
            clearIcon.setVisibility(View.VISIBLE);
        }else {
            clearIcon.setVisibility(View.GONE);
        }
        reloadWithCondition(editable.toString());
        if(!TextUtils.isEmpty(editable.toString())){
            mTvCancel.setText(R.string.go);
            mTvCancel.setTextColor(getResources().getColor(R.color.color_blue_go));
        }else {
            mTvCancel.setText(R.string.cancel_home);
            mTvCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * The keyboard action closes without a result when the box is empty or the button does not
     * read "go"; otherwise it returns the text under code 87. It clears
     * AgentWebFragment.loadErrorOccurred before finishing and returns false on both paths.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Intent intent=new Intent();
        if(TextUtils.isEmpty(searchInput.getText().toString())|| !mTvCancel.getText().equals(getResources().getString(R.string.go))){
            hideKeyboard();
            finish();
            return false;
        }
        intent.putExtra("Query", searchInput.getText().toString());
        if(!TextUtils.isEmpty(entrySource) && entrySource.equals("top")){
            intent.putExtra("TOP", entrySource);
        }
        setResult(87,intent);
        AgentWebFragment.loadErrorOccurred = false;
        hideKeyboard();
        finish();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                Intent intent=new Intent();
                // Same gate as the editor action, but this one reads the cached query field; the
                // text is logged as an analytics event before the screen returns it.
                if(TextUtils.isEmpty(query) || !mTvCancel.getText().equals(getResources().getString(R.string.go))){
                    hideKeyboard();
                    finish();
                    return;
                }
                intent.putExtra("Query",query);
                setResult(87,intent);
                AgentWebFragment.loadErrorOccurred = false;
                
                AnalyticsTracker.getInstance(this).logEvent("搜索记录", query);
                hideKeyboard();
                finish();
                break;

            case R.id.iv_close:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击删除文本框的叉号");
                searchInput.setText("");
                break;

            case R.id.tv_delete_all:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "删除所有");
                // Clears stored data through the content resolver. The two flags are passed as
                // given and are not explained here.
                BookmarkUtils.clearData(getContentResolver(), true, false);
                break;

            case R.id.iv_search_type:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击引擎");
                updateEngineSelection();
                // The popup is only shown while the activity is not finishing; the engine rows are
                // refreshed first so the menu opens with the current choice marked.
                if(!isFinishing()) {
                    mPopupWindow = PopupHelper.showMenuPopup(this, searchTypeIcon, popView);
                    hideKeyboard();
                }
                break;

            case R.id.tv_www:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击www");
                insertText("www.");
                break;

            case R.id.tv_point:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击点");
                // Trailing punctuation is removed first so the suffix does not double it: "abc."
                // becomes "abc" with the cursor at 3, and inserting "." then gives "abc." rather
                // than "abc..".
                trimTrailingPunctuation();
                insertText(".");
                break;

            case R.id.tv_com:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击com");
                trimTrailingPunctuation();
                insertText(".com");
                break;

            case R.id.tv_sep:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击斜杠");
                trimTrailingPunctuation();
                insertText("/");
                break;

            case R.id.tv_org:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击org");
                trimTrailingPunctuation();
                insertText(".org");
                break;

            case R.id.iv_left:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击向左");
                // Arrow buttons step the cursor one character; moveCursor ignores a step that
                // would leave the text.
                moveCursor(1);
                break;

            case R.id.iv_right:
                AnalyticsTracker.getInstance(this).logEvent("搜索界面", "点击向右");
                moveCursor(2);
                break;

            // Each engine row stores its name in AppSettings, and cancelPop then closes the menu
            // and refreshes the engine icon.
            case R.id.ll_google:
                AppSettings.setSearchEngine(this,"google");
                cancelPop();
                break;
            case R.id.ll_bing:
                AppSettings.setSearchEngine(this,"bing");
                cancelPop();
                break;
            case R.id.ll_amazon:
                AppSettings.setSearchEngine(this,"amazon");
                cancelPop();
                break;
            case R.id.ll_youtube:
                AppSettings.setSearchEngine(this,"youtube");
                cancelPop();
                break;
            default:
                break;
        }
    }

    /**
     * Removes a trailing '.', ',' or '!'. When the text is longer than two characters and the one
     * before it is also one of these, both go. Example: "ab.," becomes "ab"; "a.." becomes "a";
     * ".." (length 2) becomes ".". The cursor is placed at the new end, and setText re-runs
     * afterTextChanged, which stores the same value in query again.
     */
    private void trimTrailingPunctuation() {
        try {
            if (TextUtils.isEmpty(query)) return;
            if(query.endsWith(".")||query.endsWith(",")||query.endsWith("!")){
                if(query.length()>2&&(query.charAt(query.length()-2)=='.'
                        ||query.charAt(query.length()-2)==','
                        ||query.charAt(query.length()-2)=='!') ){
                    query = query.substring(0,query.length()-2);
                }else {
                    query = query.substring(0,query.length()-1);
                }
                searchInput.setText(query);
                searchInput.setSelection(query.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at the selection start, or at the start of a selection if text is selected, and
     * leaves any selected text in place. Editing the Editable directly fires afterTextChanged, so
     * the lists reload with the new text.
     */
    private void insertText(String text) {
        if (searchInput != null) {
            int cursorPos = searchInput.getSelectionStart();
            Editable currentText = searchInput.getText();
            currentText.insert(cursorPos, text);
        }
    }

    // direction 1 moves the cursor one position left, 2 one position right
    private void moveCursor(int direction) {
        // The bounds checks keep the cursor within 0..length; any selection collapses to one
        // cursor, and other direction values do nothing.
        if (searchInput != null) {
            int cursorPos = searchInput.getSelectionStart();
            Editable text = searchInput.getText();
            if(direction==1){
                if (cursorPos - 1 >= 0) {
                    Selection.setSelection(text, cursorPos - 1);
                }
            }else if(direction==2){
                if (cursorPos + 1 <= text.length()) {
                    Selection.setSelection(text, cursorPos + 1);
                }
            }
        }
    }

    @Override
    public void onUrlClick(String url) {
        Intent intent=new Intent().putExtra("Query",url);
        setResult(87,intent);
        AgentWebFragment.loadErrorOccurred = false;
        hideKeyboard();
        finish();
    }

    /**
     * Hides the keyboard using the window token of the view that has focus; the result tells
     * whether the keyboard was hidden.
     */
    private boolean hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Both loaders are restarted with the same filter. restartLoader drops the previous load for
     * that id, so only results for the latest text reach the adapters.
     */
    private void reloadWithCondition(String condition){
        Bundle bundle=new Bundle();
        bundle.putString("condition",condition);
        getSupportLoaderManager().restartLoader(1002,bundle,this);
        getSupportLoaderManager().restartLoader(1007,bundle,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(id==1002){
            if (args == null || TextUtils.isEmpty((String) args.get("condition"))) {
                return BookmarkUtils.getHistoryLoader(HomeSearchActivity.this);
            }
            return BookmarkUtils.getHistorySearchLoader(HomeSearchActivity.this,(String)args.get("condition"));
        }else if(id==1007){
            if (args == null || TextUtils.isEmpty((String) args.get("condition"))) {
                return BookmarkUtils.getRecentBookmarksLoader(HomeSearchActivity.this, 4);
            }
            return BookmarkUtils.getBookmarksByUrlLoader(HomeSearchActivity.this, 4,(String)args.get("condition"));
        }
        return BookmarkUtils.getHistoryLoader(HomeSearchActivity.this);

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader,(Cursor)data);
    }

    /**
     * Routes the cursor to the list adapter for 1002 or the grid adapter for 1007; the null checks
     * skip delivery while an adapter has not been created.
     */
    public void swapCursor(Loader<Cursor> loader,Cursor cursor){
        if(loader.getId()==1002){
            if(mAdapter!=null){
                mAdapter.swapCursor(cursor);
            }
        }else if(loader.getId()==1007){
            if(mAdapterNet!=null){
                mAdapterNet.swapCursor(cursor);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(loader.getId()==1002){
            if(mAdapter!=null){
                mAdapter.swapCursor(null);
            }
        }else if(loader.getId()==1007){
            if(mAdapterNet!=null){
                mAdapterNet.swapCursor(null);
            }
        }
    }

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }

    /**
     * Dismisses the menu if it is open and drops the reference; the engine icon is refreshed even
     * when no popup exists.
     */
    private void cancelPop(){
        if(mPopupWindow!=null){
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow=null;
        }
        updateSearchTypeIcon();
    }
}
