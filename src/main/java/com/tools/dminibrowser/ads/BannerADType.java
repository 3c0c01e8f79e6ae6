/*
 * Holds the integer slot id for the default banner ad placement.
 */
package com.tools.dminibrowser.ads;

public class BannerADType {

    // 默认横幅广告位
    public static final int BANNER_AD = 0;

}
