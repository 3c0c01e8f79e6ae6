/*
 * Base for fragments that inflate a layout by id and may show ads. onAttach stores the host
 * activity for subclasses, onCreateView inflates getLayoutId without attaching it to the
 * container, and onViewCreated passes the resulting view to initViews. showNativeAd requests a
 * load for the slot on every call, then shows the slot in the container through the AdManager
 * singleton. It can also add a 3D rotation entrance.
 */
package com.tools.dminibrowser.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;

import app.ui.AdManager;
import app.ui.Rotate3dAnimation;

public abstract class BaseFragment extends Fragment {

    private Rotate3dAnimation animation; // 广告旋转入场动画
    private FrameLayout.LayoutParams layoutParams; // 广告布局参数

    private int adId = -1;

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 falls back to the default Fragment behaviour, which returns no view, so
        // onViewCreated and initViews are not called.
        return getLayoutId() != 0 ?
                inflater.inflate(getLayoutId(), container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view, @Nullable Bundle savedInstanceState);

    /**
     * 显示广告
     *
     * @param contentView 广告根布局
     * @param adId        广告类型 具体参考{@link com.tools.dminibrowser.ads.FullAdType}、{@link com.tools.dminibrowser.ads.NativeAdType}、{@link com.tools.dminibrowser.ads.BannerADType}
     * @param hasAnim     是否需要旋转入场
     * @param key         广告名称, 具体参考{@link com.tools.dminibrowser.ads.CustomCtrlKey}
     */
    protected void showNativeAd(FrameLayout contentView, int adId, boolean hasAnim, String key) {
        this.adId = adId;
        // Unlike BaseActivity.showAd, the load is requested without first checking whether the
        // slot already has an ad.
        AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(adId);
        // 设置广告样式, 居中且宽度充满
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        AdManager.getInstance(FacebookSdk.getApplicationContext()).showAd(adId, contentView, layoutParams, key);

        if (hasAnim) {
            // 显示旋转动画
            float cX = contentView.getWidth() / 2f;
            float cY = contentView.getHeight() / 2f;

            animation = new Rotate3dAnimation(getActivity(), 180, 360, cX, cY, 0, true, false);
            animation.setDuration(1500);
            contentView.startAnimation(animation);
        }
    }

}
