/*
 * Lists the integer ids of the native ad slots, numbered 0 to 6 without gaps. These values serve
 * as the adId argument of the base classes' ad display methods.
 */
package com.tools.dminibrowser.ads;

public class NativeAdType {

    // 首页banner
    public static final int NATIVE_HOME = 0;

    // 其他页面banner
    public static final int NATIVE_OTHER = 1;

    // 横幅banner
    public static final int NATIVE_BANNER = 2;

    // banner(搜索)
    public static final int NATIVE_SEARCH = 3;

    // banner(新闻)
    public static final int NATIVE_NEWS = 4;

    // banner(新闻2)
    public static final int NATIVE_NEWS_2 = 5;

    // banner(天气)
    public static final int NATIVE_WEATHER = 6;

}
