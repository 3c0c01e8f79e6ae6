/*
 * Collects the string keys that name each ad slot and ad-timing setting. BaseActivity.showAd and
 * BaseFragment.showNativeAd take one of these as their key argument, together with an integer slot
 * id from FullAdType, NativeAdType or BannerADType.
 */
package com.tools.dminibrowser.ads;

public class CustomCtrlKey {

    // 其他页面native广告位key
    public static final String NATIVE_OTHER_AD = "native_other_ad";

    // 首页native广告位key
    public static final String NATIVE_HOME_AD = "native_home_ad";

    // 横幅广告位key
    public static final String BANNER_AD = "banner_ad";

    // 第二次全屏广告时间key
    public static final String SECOND_FULL_TIME = "second_full_time";

    // 进入全屏广告次数key
    public static final String ENTER_FULL_COUNT = "enter_full_count";

    // 启动全屏广告位key
    public static final String ENTER_FULL_AD = "enter_full_ad";

    // 退出广告位key
    public static final String EXIT_FULL_AD = "exit_full_ad";

    // 退出清理广告位key
    public static final String EXIT_CLEAN_FULL_AD = "exit_clean_full_ad";

}
