/*
 * Gives activities a shared start-up sequence and a helper for placing ads. onCreate removes the
 * title bar, extends the layout under the system bars on API 19 and later, and calls setupWindow.
 * It then inflates getLayoutId and runs initViews, initListeners, initData and initState in that
 * order, so each step can rely on the ones before it. showAd asks the AdManager singleton to load
 * a slot that has no ad ready, shows it in the given container, and can add a 3D rotation
 * entrance.
 */
package com.tools.dminibrowser.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.ui.AdManager;
import app.ui.ActivityCallback;
import app.ui.Rotate3dAnimation;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCallback {

    /**
     * Built on the first showAd call and reused for every later ad shown by this activity.
     */
    private FrameLayout.LayoutParams layoutParams; // 广告布局参数

    private Rotate3dAnimation animation; // 广告旋转入场动画

    private int adId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window feature and system UI flags are applied on every create, so a window recreated
        // from saved state gets them too. Must run before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // 布局延伸到系统栏下方
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Hook for subclass window changes; it runs before setContentView, so feature requests
        // made there are still accepted.
        setupWindow();

        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
        // Runs last with the saved bundle, which is null on a fresh start, so restored state is
        // applied after views and data exist.
        initState(savedInstanceState);
    }

    protected void setupWindow() {

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    public abstract void initState(@Nullable Bundle savedInstanceState);

    public abstract int getLayoutId();

    @Override
    public boolean isCallbackEnabled() {
        return false;
    }

    /**
     * 显示广告
     *
     * @param contentView 广告根布局
     * @param adId        广告类型 具体参考{@link com.tools.dminibrowser.ads.FullAdType}、{@link com.tools.dminibrowser.ads.NativeAdType}、{@link com.tools.dminibrowser.ads.BannerADType}
     * @param hasAnim     是否需要旋转入场
     * @param key         广告名称 具体参考{@link com.tools.dminibrowser.ads.CustomCtrlKey}
     */
    protected void showAd(FrameLayout contentView, int adId, boolean hasAnim, String key) {
        this.adId = adId;
        // A load is requested only when AdManager reports no ad for this slot; the showAd call
        // below runs in both cases.
        if (!AdManager.getInstance(getApplicationContext()).hasAd(adId)) {
            AdManager.getInstance(getApplicationContext()).loadAd(adId);
        }
        // 设置广告样式, 居中且宽度充满
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        AdManager.getInstance(getApplicationContext()).showAd(adId, contentView, layoutParams, key);

        if (hasAnim) {
            // 显示旋转动画
            float cX = contentView.getWidth() / 2f;
            float cY = contentView.getHeight() / 2f;

            animation = new Rotate3dAnimation(this, 180, 360, cX, cY, 0, true, false);
            animation.setDuration(1500);
            contentView.startAnimation(animation);
        }
    }

}
