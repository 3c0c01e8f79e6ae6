/*
 * Holds the integer slot id for the default full-screen ad placement.
 */
package com.tools.dminibrowser.ads;

public class FullAdType {

    // 默认全屏广告位
    public static final int FULL_SCREEN = 0;

}
