package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad plugin's list of ad networks, which no registry serves: the one network the
 * app names.
 */
public enum AdNetwork {
    Admob
}
