/*
 * Maps each app setting to a fixed preference key and default, reading and writing through the
 * AppPreferences singleton, so the first call from anywhere creates that store from the given
 * context. Getters return the default shown until the matching setter runs. Setters persist
 * asynchronously. Each key string is the identifier on disk, so changing one, even its spelling,
 * hides values saved earlier. A getter and its setter must share both key and value type.
 */
package app.ui;

import android.content.Context;

/**
 * All members are static and each call fetches the singleton again instead of caching it, so no
 * instance of this class is ever needed.
 */
public class AppSettings {
    /**
     * Reads true on a fresh install; setSetDefaultBrowser further down writes this same key.
     */
    public static boolean isSetDefaultBrowser(Context context){
        return AppPreferences.getInstance(context).getBoolean("set_default_browser", true);
    }

    /**
     * The default is a bare host with no scheme, so any caller that needs a full URL has to add
     * one itself.
     */
    public static String getCurrentClickUrl(Context context) {
        return AppPreferences.getInstance(context).getString("current_click_url", "m.baidu.com");
    }

    /**
     * A null url removes the key, after which the getter falls back to its host default.
     */
    public static void setCurrentClickUrl(Context context, String url) {
        AppPreferences.getInstance(context).putString("current_click_url", url);
    }

    /**
     * Off by default, and independent of the lock-specific privacy flag below; writing one never
     * changes the other.
     */
    public static boolean isPrivacyOpen(Context context){
        return AppPreferences.getInstance(context).getBoolean("is_open_privacy", false);
    }

    public static void setPrivacyOpen(Context context, boolean open){
        AppPreferences.getInstance(context).putBoolean("is_open_privacy", open);
    }

    public static boolean isPrivacyForLockOpen(Context context){
        return AppPreferences.getInstance(context).getBoolean("is_open_privacy_for_lock", false);
    }

    public static void setPrivacyForLock(Context context, boolean open){
        AppPreferences.getInstance(context).putBoolean("is_open_privacy_for_lock", open);
    }

    public static boolean isFullScreen(Context context){
        return AppPreferences.getInstance(context).getBoolean("full_screen", false);
    }

    /**
     * Because of apply, the next isFullScreen call sees the new value at once, even before the
     * disk write ends.
     */
    public static void setFullScreen(Context context, boolean fullscreen){
        AppPreferences.getInstance(context).putBoolean("full_screen", fullscreen);
    }

    /**
     * The clear flags differ in default: cache and history read true when unset, while location,
     * cookies and clear_account read false.
     */
    public static boolean isClearCache(Context context){
        return AppPreferences.getInstance(context).getBoolean("clear_cache", true);
    }

    public static void setClearCache(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("clear_cache", value);
    }

    public static boolean isClearHistory(Context context){
        return AppPreferences.getInstance(context).getBoolean("clear_history", true);
    }

    public static void setClearHistory(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("clear_history", value);
    }

    public static boolean isClearLocation(Context context){
        return AppPreferences.getInstance(context).getBoolean("clear_location", false);
    }

    public static void setClearLocation(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("clear_location", value);
    }

    public static boolean isClearCookies(Context context){
        return AppPreferences.getInstance(context).getBoolean("clear_cookies", false);
    }

    public static void setClearCookies(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("clear_cookies", value);
    }

    /**
     * Reads false until setDoNotAskMeAgain(true) is stored; nothing in this class resets it.
     */
    public static boolean isDoNotAskMeAgain(Context context){
        return AppPreferences.getInstance(context).getBoolean("do_not_ask_me_again", false);
    }

    public static void setDoNotAskMeAgain(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("do_not_ask_me_again", value);
    }

    public static boolean isClearAccount(Context context) {
        return AppPreferences.getInstance(context).getBoolean("clear_account", false);
    }

    public static void setClearAccount(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("clear_account", value);
    }

    /**
     * The engine is a free-form string with no validation here, so whatever a caller stores comes
     * back unchanged, and an unset key yields a fixed lowercase name.
     */
    public static String getSearchEngine(Context context){
        return AppPreferences.getInstance(context).getString("search_engine", "google");
    }

    public static void setSearchEngine(Context context, String engine){
        AppPreferences.getInstance(context).putString("search_engine", engine);
    }

    /**
     * show_gesture_lock defaults to true while is_set_gesture_lock below defaults to false; they
     * are separate keys, and setting one leaves the other as it was.
     */
    public static boolean isShowGestureLock(Context context){
        return AppPreferences.getInstance(context).getBoolean("show_gesture_lock", true);
    }

    public static void setShowGestureLock(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("show_gesture_lock", value);
    }

    public static boolean isSetGestureLock(Context context){
        return AppPreferences.getInstance(context).getBoolean("is_set_gesture_lock", false);
    }

    public static void setSetGestureLock(Context context, boolean value) {
        AppPreferences.getInstance(context).putBoolean("is_set_gesture_lock", value);
    }

    /**
     * With an empty default, an unset key and an explicitly stored empty string read the same.
     */
    public static String getPrivacyNet(Context context){
        return AppPreferences.getInstance(context).getString("privacy_net", "");
    }

    public static void setPrivacyNet(Context context, String privacy_net){
        AppPreferences.getInstance(context).putString("privacy_net", privacy_net);
    }

    public static String getPasswordProtectQuestion(Context context){
        return AppPreferences.getInstance(context).getString("password_protect_question", "");
    }

    public static void setPasswordProtectQuestion(Context context, String question){
        AppPreferences.getInstance(context).putString("password_protect_question", question);
    }

    /**
     * show_add_home_nav reads true and the already-clicked flag below reads false until their
     * setters run; each is an independent key.
     */
    public static boolean isShowAddHomeNav(Context context){
        return AppPreferences.getInstance(context).getBoolean("show_add_home_nav", true);
    }

    public static void setShowAddHomeNav(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("show_add_home_nav", value);
    }

    /**
     * This key is matched character for character by its setter, so both must keep the exact
     * spelling shown to reach saved values.
     */
    public static boolean isAlreadyClickAddHomeNav(Context context){
        return AppPreferences.getInstance(context).getBoolean("alreay_click_add_home_nav", false);
    }

    public static void setAlreadyClickAddHomeNav(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("alreay_click_add_home_nav", value);
    }

    /**
     * The default starts with a comma and then holds four labels, so splitting it on ',' gives
     * five elements with an empty first one; setHomeFourNav replaces the whole string.
     */
    public static String getHomeFourNav(Context context){
        return AppPreferences.getInstance(context).getString("home_four_nav", ",Facebook,Youtube,Amazon,Gmail");
    }

    public static void setHomeFourNav(Context context, String home_four_nav){
        AppPreferences.getInstance(context).putString("home_four_nav", home_four_nav);
    }

    public static boolean isShowDownloadPoint(Context context){
        return AppPreferences.getInstance(context).getBoolean("show_download_point", false);
    }

    public static void setShowDownloadPoint(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("show_download_point", value);
    }

    public static boolean isShowLockAnimation(Context context){
        return AppPreferences.getInstance(context).getBoolean("show_lock_animation", true);
    }

    public static void setShowLockAnimation(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("show_lock_animation", value);
    }

    public static String getPreloadNet(Context context){
        return AppPreferences.getInstance(context).getString("preload_net", "");
    }

    public static void setPreloadNet(Context context, String net){
        AppPreferences.getInstance(context).putString("preload_net", net);
    }

    /**
     * Preload reads as on when unset, while preload_net reads empty; the switch and the network
     * string are stored under separate keys.
     */
    public static boolean isSwitchPreload(Context context){
        return AppPreferences.getInstance(context).getBoolean("switch_preload", true);
    }

    public static void setSwitchPreload(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("switch_preload", value);
    }

    /**
     * The four per-link counters are ints that default to 0, and a setter overwrites the value, so
     * incrementing one takes a get followed by a set.
     */
    public static int getFacebookCount(Context context){
        return AppPreferences.getInstance(context).getInt("facebook_count", 0);
    }

    public static void setFacebookCount(Context context, int value){
        AppPreferences.getInstance(context).putInt("facebook_count", value);
    }

    public static int getYoutubeCount(Context context){
        return AppPreferences.getInstance(context).getInt("youtube_count", 0);
    }

    public static void setYoutubeCount(Context context, int value){
        AppPreferences.getInstance(context).putInt("youtube_count", value);
    }

    public static int getAmazonCount(Context context){
        return AppPreferences.getInstance(context).getInt("amazon_count", 0);
    }

    public static void setAmazonCount(Context context, int value){
        AppPreferences.getInstance(context).putInt("amazon_count", value);
    }

    public static int getGmailCount(Context context){
        return AppPreferences.getInstance(context).getInt("gmail_count", 0);
    }

    public static void setGmailCount(Context context, int value){
        AppPreferences.getInstance(context).putInt("gmail_count", value);
    }

    /**
     * Reads true until setFirstInto(false) is stored, so it is true only before that first write.
     */
    public static boolean isFirstInto(Context context){
        return AppPreferences.getInstance(context).getBoolean("first_into", true);
    }

    public static void setFirstInto(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("first_into", value);
    }

    public static int getGestureInsertCount(Context context){
        return AppPreferences.getInstance(context).getInt("gesture_insert_count", 0);
    }

    public static void setGestureInsertCount(Context context, int value){
        AppPreferences.getInstance(context).putInt("gesture_insert_count", value);
    }

    /**
     * Unlike first_into, second_into is stored as an int and reads 0 when unset.
     */
    public static int getSecondInto(Context context){
        return AppPreferences.getInstance(context).getInt("second_into", 0);
    }

    public static void setSecondInto(Context context, int value){
        AppPreferences.getInstance(context).putInt("second_into", value);
    }

    /**
     * Reads false when unset, the opposite default to set_default_browser, which reads true.
     */
    public static boolean isFirstSetDefault(Context context){
        return AppPreferences.getInstance(context).getBoolean("first_set_default", false);
    }

    public static void setFirstSetDefault(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("first_set_default", value);
    }

    /**
     * Writes the key read by isSetDefaultBrowser at the top of the class.
     */
    public static void setSetDefaultBrowser(Context context, boolean value) {
        AppPreferences.getInstance(context).putBoolean("set_default_browser", value);
    }

    /**
     * In both the book_his and the download privacy pairs, the "first" flag reads true and the
     * "have lock" flag reads false until written.
     */
    public static boolean isBookHisPrivacyFirst(Context context){
        return AppPreferences.getInstance(context).getBoolean("book_his_privacy_first", true);
    }

    public static void setBookHisPrivacyFirst(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("book_his_privacy_first", value);
    }

    public static boolean isBookHisPrivacyHaveLock(Context context){
        return AppPreferences.getInstance(context).getBoolean("book_his_privacy_have_lock", false);
    }

    public static void setBookHisPrivacyHaveLock(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("book_his_privacy_have_lock", value);
    }

    public static boolean isDownloadPrivacyFirst(Context context){
        return AppPreferences.getInstance(context).getBoolean("download_privacy_first", true);
    }

    public static void setDownloadPrivacyFirst(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("download_privacy_first", value);
    }

    public static boolean isDownloadPrivacyHaveLock(Context context){
        return AppPreferences.getInstance(context).getBoolean("download_privacy_have_lock", false);
    }

    public static void setDownloadPrivacyHaveLock(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("download_privacy_have_lock", value);
    }

    /**
     * This and the other long keys must always go through the long accessors: once a long is
     * stored, reading it with getInt throws ClassCastException, and the reverse holds for int
     * keys.
     */
    public static long getTimeShortCutBadge(Context context){
        return AppPreferences.getInstance(context).getLong("time_short_cut_badge", 0);
    }

    public static void setTimeShortCutBadge(Context context, long value){
        AppPreferences.getInstance(context).putLong("time_short_cut_badge", value);
    }

    /**
     * Reads empty when unset; no fallback path is supplied here.
     */
    public static String getDownloadPath(Context context){
        return AppPreferences.getInstance(context).getString("download_path", "");
    }

    public static void setDownloadPath(Context context, String path){
        AppPreferences.getInstance(context).putString("download_path", path);
    }

    /**
     * news_notify, weather_ad_show and intercept_ad all read true when unset.
     */
    public static boolean isNewsNotify(Context context){
        return AppPreferences.getInstance(context).getBoolean("news_notify", true);
    }

    public static void setNewsNotify(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("news_notify", value);
    }

    public static boolean isWeatherAdShow(Context context){
        return AppPreferences.getInstance(context).getBoolean("weather_ad_show", true);
    }

    public static void setWeatherAdShow(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("weather_ad_show", value);
    }

    public static long getNewsRedPoint(Context context){
        return AppPreferences.getInstance(context).getLong("news_red_point", 0);
    }

    public static void setNewsRedPoint(Context context, long value){
        AppPreferences.getInstance(context).putLong("news_red_point", value);
    }

    public static boolean isInterceptAd(Context context){
        return AppPreferences.getInstance(context).getBoolean("intercept_ad", true);
    }

    public static void setInterceptAd(Context context, boolean value){
        AppPreferences.getInstance(context).putBoolean("intercept_ad", value);
    }

    public static long getFullAdShowTime(Context context) {
        return AppPreferences.getInstance(context).getLong("full_ad_show_time", 0);
    }

    public static void setFullAdShowTime(Context context, long value) {
        AppPreferences.getInstance(context).putLong("full_ad_show_time", value);
    }

    /**
     * open_app_count is a long while five_open_app_count below is an int, so each must be read and
     * written at its own width.
     */
    public static long getOpenAppCount(Context context) {
        return AppPreferences.getInstance(context).getLong("open_app_count", 0);
    }

    public static void setOpenAppCount(Context context, long value) {
        AppPreferences.getInstance(context).putLong("open_app_count", value);
    }

    public static int getFiveOpenAppCount(Context context) {
        return AppPreferences.getInstance(context).getInt("five_open_app_count", 0);
    }

    public static void setFiveOpenAppCount(Context context, int value) {
        AppPreferences.getInstance(context).putInt("five_open_app_count", value);
    }

    /**
     * Despite the is_ prefix, this key holds a long that defaults to 0, not a boolean.
     */
    public static long getIsSameDay(Context context) {
        return AppPreferences.getInstance(context).getLong("is_same_day", 0);
    }

    public static void setIsSameDay(Context context, long value) {
        AppPreferences.getInstance(context).putLong("is_same_day", value);
    }

    /**
     * Stores a long that defaults to 0; the unit is whatever the caller writes, since nothing here
     * converts it.
     */
    public static long getScanDuration(Context context) {
        return AppPreferences.getInstance(context).getLong("scan_duration", 0);
    }

    public static void setScanDuration(Context context, long value) {
        AppPreferences.getInstance(context).putLong("scan_duration", value);
    }
}
