/*
 * Shows the open browser tabs as a grid and lets the user pick, close, add or clear them, or
 * toggle private browsing. Each outcome goes back to the caller through setResult with code 86 and
 * an extra such as ADD_PAGE, MULTI_SEL_ITEM or MULTI_CLOSE_ITEM. Titles arrive in the PAGE_TITLE
 * extra and feed the adapter. Removals also edit the static tabFragments, tabBitmaps and tabTitles
 * lists and the fragment manager held by MainActivity. Those three lists are either cleared
 * together or trimmed at the same index, so they stay aligned. Every exit goes through the
 * overridden finish, which broadcasts before closing.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.MultiTabAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;
import com.tools.dminibrowser.ui.views.page.PageGridView;

import app.ui.AdManager;
import app.ui.AppSettings;
import app.ui.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class MultiTabActivity extends BaseActivity implements View.OnClickListener, MultiTabAdapter.MultiTabItemClickListener {

    public static final String TAG = MultiTabActivity.class.getSimpleName();
    private LinearLayout backgroundLayout;
    private LinearLayout incognitoDetailLayout;
    private FrameLayout adContainer;
    private PageGridView tabGridView;
    private ImageView closeButton;
    private ImageView addButton;
    private ImageView incognitoButton;
    private ImageView deleteButton;
    private TextView removeAllText;

    /**
     * Local copy of the titles shown in the grid; each PAGE_TITLE intent replaces it, and removals
     * trim it alongside the shared tab lists.
     */
    private List<String> pageTitles;
    private MultiTabAdapter adapter;
    /**
     * Starts false and the first delete tap sets it; nothing shown resets it, so every later
     * delete tap clears all tabs.
     */
    private boolean removeAllArmed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_tab;
    }

    @Override
    public void initState(@Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "显示");
        // The native ad is loaded here, and shown in onResume, only when the "native_other_ad"
        // setting is "1"; the default "0" leaves the ad container empty.
        String strDisplayAd = AdManager.getInstance(getApplicationContext()).getString("native_other_ad", "0");
        if ("1".equals(strDisplayAd)) {
            AdManager.getInstance(getApplicationContext()).loadAd(1);
        }
        // Runs the launch intent through the same path as later intents, so the first PAGE_TITLE
        // list is applied on create.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("PAGE_TITLE")) {
            pageTitles = intent.getStringArrayListExtra("PAGE_TITLE");
            // Removing the extra after reading it means the same intent handled again is ignored
            // instead of reloading the titles.
            intent.removeExtra("PAGE_TITLE");
            if (AppSettings.isPrivacyOpen(this)) {
                incognitoButton.setImageDrawable(getResources().getDrawable(R.mipmap.incognito_purple));
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.color_incognito_blue));
                // In private mode the detail panel shows only while there are at most two tabs,
                // e.g. shown for 2 titles and hidden for 3.
                if (pageTitles.size() <= 2) {
                    incognitoDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    incognitoDetailLayout.setVisibility(View.GONE);
                }
            } else {
                incognitoButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_incognito_unsel));
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
                incognitoDetailLayout.setVisibility(View.GONE);
            }
            // While the adapter is not built yet, only the field takes the new list.
            if (adapter != null) {
                adapter.setData(pageTitles);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "native显示");
        String strDisplayAd = AdManager.getInstance(getApplicationContext()).getString("native_other_ad", "0");
        if ("1".equals(strDisplayAd)) {
            // Fills adContainer on each resume when the same setting is "1".
            showAd(adContainer, 1, false, "MultiTabActivity");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        pageTitles = new ArrayList<>();
        // The adapter starts on an empty list; titles reach it through setData in onNewIntent.
        adapter = new MultiTabAdapter(this, pageTitles);
        adapter.setOnMultiItemClickListener(this);
        tabGridView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backgroundLayout = findViewById(R.id.ll_multi_bg);
        incognitoDetailLayout = findViewById(R.id.ll_incognito_detail);
        adContainer = findViewById(R.id.fl_multi_ad);
        tabGridView = findViewById(R.id.rv_tabs);
        closeButton = findViewById(R.id.iv_multi_close);
        addButton = findViewById(R.id.iv_multi_add);
        incognitoButton = findViewById(R.id.iv_multi_incognito);
        deleteButton = findViewById(R.id.iv_multi_delete);
        removeAllText = findViewById(R.id.tv_remove_all);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        removeAllText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_multi_close:
                AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击底部左侧隐藏");
                finish();
                break;
            case R.id.iv_multi_add:
                AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击加号");
                // Sends the clear_scale broadcast, then asks the caller for a new page via
                // ADD_PAGE and raises MainActivity's static needsRefresh flag.
                sendBroadcast(new Intent("com.tools.dminibrowser.clear_scale"));
                Intent addIntent = new Intent();
                addIntent.putExtra("ADD_PAGE", "YES");
                setResult(86, addIntent);
                MainActivity.needsRefresh = true;
                finish();
                break;
            case R.id.iv_multi_incognito:
                AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击隐私");
                // The icon, background and panel are chosen from the setting before it flips, so
                // they already show the state stored just below; here the panel shows without the
                // two-tab limit used in onNewIntent.
                if (!AppSettings.isPrivacyOpen(this)) {
                    incognitoButton.setImageDrawable(getResources().getDrawable(R.mipmap.incognito_purple));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.color_incognito_blue));
                    incognitoDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    incognitoButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_incognito_unsel));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
                    incognitoDetailLayout.setVisibility(View.GONE);
                }
                // Flips the stored privacy flag first and only then broadcasts
                // privacy_refresh_close, so receivers reading the setting see the new value.
                AppSettings.setPrivacyOpen(this, !AppSettings.isPrivacyOpen(this));
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
                break;
            case R.id.iv_multi_delete:
            case R.id.tv_remove_all:
                AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击全部删除");
                // The first tap only reveals the "remove all" label; a later tap removes every tab.
                if (removeAllArmed) {
                    try {
                        // One transaction removes every tab fragment; commitAllowingStateLoss lets
                        // it commit even after the activity state is saved, and a failure is only
                        // logged, so the lists below are still cleared.
                        FragmentTransaction transaction = MainActivity.mFragmentManager.beginTransaction();
                        for (int i = 0; i < MainActivity.tabFragments.size(); i++) {
                            transaction.remove(MainActivity.tabFragments.get(i));
                        }
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The three shared lists are cleared together with the local titles and the
                    // adapter, so no list keeps entries the others have lost.
                    MainActivity.tabBitmaps.clear();
                    MainActivity.tabFragments.clear();
                    MainActivity.tabTitles.clear();
                    pageTitles.clear();
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    // The fragment list was emptied just above, so this branch returns
                    // MULTI_CLOSE_ITEM with an empty value and closes the screen.
                    if (MainActivity.tabFragments.size() == 0) {
                        Intent closeIntent = new Intent();
                        closeIntent.putExtra("MULTI_CLOSE_ITEM", "");
                        setResult(86, closeIntent);
                        MultiTabActivity.this.finish();
                    }
                }
                // Also runs after a clear, so the flag stays set and the label stays visible.
                removeAllArmed = true;
                removeAllText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The close icon here and the upward swipe in onItemSwipeUp both end in the same animated
        // removal.
        AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击item叉号");
        animateRemoveItem(position, view);
    }

    @Override
    public void onPicClick(int position, RoundImageView view) {
        AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "点击图片");
        Intent intent = new Intent();
        // Returns the tapped grid position as MULTI_SEL_ITEM and closes.
        intent.putExtra("MULTI_SEL_ITEM", position);
        setResult(86, intent);
        finish();
    }

    @Override
    public void onItemSwipeUp(int position, View view) {
        AnalyticsTracker.getInstance(this).logEvent("多选标签页面", "上滑消失");
        animateRemoveItem(position, view);
    }

    /**
     * Plays a 300 ms exit (move up 1000 px, fade out, shrink to half about the centre) and only
     * then removes the tab. The tab is taken when the tap happens, and its position is looked up
     * again once the animation ends, since another removal may have shifted it.
     */
    private void animateRemoveItem(int tapped, View view) {
            // A position past the end of the shared list captures null instead of throwing.
            final Object tab = tapped < MainActivity.tabFragments.size() ? MainActivity.tabFragments.get(tapped) : null;
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -1000);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Passing true makes the three parts share the interpolator set below, and the 300 ms
            // duration given to the set applies to each part.
            AnimationSet animSet = new AnimationSet(true);
            animSet.setDuration(300);
            animSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Example: with tabs A, B, C, tapping B and then C starts two animations; B's
                    // end removes index 1, so C's end finds C at index 1 rather than its tapped
                    // index 2. A tab already gone, for example after remove-all, gives -1 and
                    // nothing is done.
                    final int position = MainActivity.tabFragments.indexOf(tab);
                    if (position < 0) {
                        return;
                    }
                    try {
                        // The fragment is removed in its own try, so a failed commit is logged and
                        // the list entries are still removed below.
                        MainActivity.mFragmentManager.beginTransaction().remove(MainActivity.tabFragments.get(position)).commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The three shared lists drop the same index, keeping each tab's fragment,
                        // bitmap and title together.
                        MainActivity.tabFragments.remove(position);
                        MainActivity.tabBitmaps.remove(position);
                        MainActivity.tabTitles.remove(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Guarded by size because the local titles may be shorter than the shared
                    // lists, e.g. before any PAGE_TITLE arrived.
                    if (pageTitles != null && pageTitles.size() > position) {
                        pageTitles.remove(position);
                    }

                    if(adapter != null) {
                        adapter.removeItem(position);
                    }

                    // Closing the last tab ends the screen and reports MULTI_CLOSE_ITEM with an
                    // empty value.
                    if (MainActivity.tabFragments.size() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("MULTI_CLOSE_ITEM", "");
                        setResult(86, intent);
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animSet.addAnimation(translateAnimation);
            animSet.addAnimation(alphaAnimation);
            animSet.addAnimation(scaleAnimation);

            // Nothing is removed until the animation ends, so the view stays in the grid for the
            // 300 ms.
            view.startAnimation(animSet);

    }

    @Override
    public void finish() {
        // Every close path, including select, add and remove, sends the click_item broadcast
        // before the activity ends.
        sendBroadcast(new Intent("com.tools.dminibrowser.click_item"));
        super.finish();
        // Passing 0 for both animations turns off the default close transition.
        overridePendingTransition(0, 0);
    }
}
