package app.ui;

/**
 * Stand-in for the ad SDK's listener, which no registry serves. Its callbacks do nothing; callers
 * override the ones they need. The stand-in SDK opens no ad, so none is called.
 */
public class AdListener {

    public void onAdClosed(AdItem adItem, int priority) {
    }

    public void onAdOpened(AdItem adItem, int priority) {
    }

    public void onAdFailed(AdItem adItem, int priority, String error) {
    }

    public void onAdClicked(AdItem adItem, int priority) {
    }
}
