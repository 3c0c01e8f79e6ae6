/*
 * Collects static helpers used across the UI: dp/px conversion, URL checks and rewriting, date
 * formatting and same-day tests, screen and WebView captures, drawable tinting, asset and file
 * reading, size formatting, file deletion, status bar access through reflection, site icon lookup
 * and download file-name extraction. Few methods call one another. The two day checks share
 * clearTimeFields, getRemoteFileSizeInfo and getFileSizeInfo format through getDataSize, and
 * extractFileName falls back to the package-level md5. Many of the methods catch exceptions and
 * return a default such as null, "", false or 0.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class MiscUtils {

    private static int[] cachedInts = null;


    /**
     * dp和px转换
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.625, 10dp is 26.25 + 0.5 = 26.75, which gives 26.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        // The same rounding in the other direction: 100px at density 2.625 is about 38.10 + 0.5,
        // which gives 38.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 是否是网址
     *
     * @param url 目标url地址
     */
    public static boolean isHttpUrl(String url) {

        boolean isUrl = false;
        if (url != null) {

            // matches() must cover the whole trimmed url, not just part of it. The optional scheme
            // is http or https, and the path part excludes whitespace, commas, semicolons and
            // characters U+4E00 to U+9FA5. A null url returns false.
            String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                    + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式

            return Pattern.compile(regex.trim()).matcher(url.trim()).matches();

        }

        return isUrl;
    }

    /**
     * 给地址添加默认的https头
     *
     * @param url 网址
     * @return url
     */
    public static String addHttpScheme(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        return url;
    }

    public static String addWwwPrefix(String url) {
        if (url != null && !url.contains("www.") && !url.contains("m.") && !url.contains("mobile.")) {

            if (!url.endsWith("/")) {
                url = "www." + url + "/";
            } else {
                url = "www." + url;
            }
        } else if (url != null && (url.contains("m.") || url.contains("mobile."))) {
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }

        return url;
    }


    /**
     * 按照pattern格式化时间
     *
     * @param pattern 格式
     * @param time    时间戳 date是1970年到现在的毫秒数
     * @return String 转换后的字符串
     */
    public static String formatDate(String pattern, long time) {

        // Uses the device's default locale and time zone; a failure inside the try returns "".
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date;
        String formatted;
        try {
            date = new Date(time);
            formatted = format.format(date);
        } catch (Exception e) {
            formatted = "";
            e.printStackTrace();
        }

        return formatted;

    }

    /**
     * 判断是否是昨天，如果是，就返回true,否则返回false
     */
    public static boolean isYesterday(long time) {

        Calendar calendar = Calendar.getInstance();

        //清除时分秒，只保留日期
        clearTimeFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        // Clearing the time fields first makes this midnight at the start of today in the default
        // time zone. add(DATE, -1) steps back one calendar day across month and year ends, so 1
        // March becomes 28 or 29 February.
        calendar.add(Calendar.DATE, -1);

        long timeInMillis = calendar.getTimeInMillis();

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);
        clearTimeFields(timeCalendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);

        long timeDayMillis = timeCalendar.getTimeInMillis();

        // Both values are midnight of their own day, so equal millis means that time falls on
        // yesterday's date, at any hour.
        return timeInMillis == timeDayMillis;


    }


    /**
     * 判断是否是今天，如果是，就返回true,否则返回false
     *
     * @param time 时间戳，1970到现在的毫秒数
     * @return true 为今天 false为不是
     */
    public static boolean isToday(long time) {

        Calendar calendar = Calendar.getInstance();

        //清除时分秒，只保留日期
        clearTimeFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        calendar.add(Calendar.DATE, 0);

        long timeInMillis = calendar.getTimeInMillis();

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);
        clearTimeFields(timeCalendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);

        long timeDayMillis = timeCalendar.getTimeInMillis();

        return timeInMillis == timeDayMillis;


    }


    /**
     * 将指定的字段置为0
     */

    private static void clearTimeFields(Calendar calendar, int... fields) {
        for (int field : fields) {
            // Setting HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND to 0 gives midnight; the fields
            // are turned back into millis when getTimeInMillis is next read.
            calendar.set(field, 0);
        }
    }


    /**
     * 获取activity的截屏
     */
    public static Bitmap captureActivityScreen(Activity activity) {

        View decorView = activity.getWindow().getDecorView();
        // The drawing cache is built before it is read and destroyed after the crop below.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // rect.top is the top of the visible display frame. The crop starts there, and its height
        // is the screen height minus that offset: a 2340 px screen with a 63 px top gives a bitmap
        // 2277 px tall.
        int titleHeight = rect.top;

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        int height = display.heightPixels;

        Bitmap bitmap = null;
        try {
            // If the cache is null or the rectangle falls outside it, createBitmap throws; the
            // exception is caught and null is returned.
            bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, titleHeight, width, height - titleHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        decorView.destroyDrawingCache();

        return bitmap;

    }

    /**
     * 获取AgentWebFragment中WebView的截屏
     */
    public static Bitmap captureWebViewScreen(AgentWebFragment webViewFragment) {

        Bitmap bitmap = null;

        if (webViewFragment == null) {
            return bitmap;
        }

        // Returns null when the fragment, its AgentWeb, the WebCreator or the WebView at the end
        // of that chain is null.
        if (webViewFragment.getAgentWeb() == null || webViewFragment.getAgentWeb().getWebCreator() == null ||
                webViewFragment.getAgentWeb().getWebCreator().get() == null) {
            return bitmap;
        }

        WebView webView = webViewFragment.getAgentWeb().getWebCreator().get();

        try {
            webView.requestFocusFromTouch();
            webView.setDrawingCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above this lets the WebView draw the whole document, not only its
                // visible part.
                WebView.enableSlowWholeDocumentDraw();
            }
            // The old cache is destroyed before a new one is built, so the bitmap shows the page
            // as it is now.
            webView.destroyDrawingCache();
            webView.buildDrawingCache();
            bitmap = webView.getDrawingCache();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return bitmap;

    }

    /**
     * 用于动态设置图片的着色或图片颜色的改变
     *
     * @param context
     * @param imageView     要改变颜色的ImageView
     * @param srcId         图片的id
     * @param colorResValue 修改为的颜色值id
     */
    public static void tintImage(Context context, ImageView imageView, int srcId, int colorResValue) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, srcId);
            /**使用 DrawableCompat.wrap 和 DrawableCompat.setTint 着色*/
            // mutate() keeps the tint off the drawable state other views of this image share.
            Drawable tintDrawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(tintDrawable, ContextCompat.getColor(context, colorResValue));
            /**显示出设置上新颜色的图片*/
            imageView.setImageDrawable(tintDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 assets 中的文本
     */
    public static String readAssetText(Context context, String fileName) {

        String line = null;
        String text = "";

        // try-with-resources closes the reader on both success and failure.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().getAssets().open(fileName)))) {
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so a file with the lines
                // "a" and "b" gives "ab". An empty file gives "", and any failure gives null.
                text += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return text;
    }

    /**
     * 获取远程文件的大小，url是http或者https开头的路径
     *
     * @param url 远程文件
     * @return 远程文件的大小
     */
    public static String getRemoteFileSizeInfo(String url) {

        HttpURLConnection httpURLConnection = null;
        URL fileUrl;
        String fileInfo = "";
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        try {
            fileUrl = new URL(url);

            // getContentLength returns -1 when the server sends no length, and getDataSize turns
            // that into "-1B". Any failure returns "", and a connection that was opened is
            // disconnected in finally.
            httpURLConnection = (HttpURLConnection) fileUrl.openConnection();
            double remoteFileSize = httpURLConnection.getContentLength();

            fileInfo = getDataSize((long) remoteFileSize);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return fileInfo;
    }

    /**
     * 检查文件是不是apk包文件
     *
     * @param context 上下文
     * @param path    apk文件的路径
     * @return true
     */
    public static boolean isValidApk(Context context, String path) {

        try {
            PackageManager packageManager = context.getPackageManager();
            // A file the package manager cannot parse as an archive, a missing file, or any
            // exception gives false.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 文件的大小状态转换
     *
     * @param fileSize 数据的大小
     * @return 返回数据的大小状态
     */
    public static String getDataSize(long fileSize) {

        DecimalFormat decimalFormat = new DecimalFormat("####.00");

        String str;
        // The thresholds are powers of 1024 and the division is done in float, and "####.00" shows
        // two decimals: 1536 gives "1.50KB" and 3145728 gives "3.00MB". A negative size falls into
        // this first branch, so -1 gives "-1B".
        if (fileSize < 1024) {
            str = fileSize + "B";//当文件小于1024Byte时,文件大小以字节为单位.
        } else if (1024 <= fileSize && fileSize < 1024 * 1024) {
            str = decimalFormat.format(((float) fileSize) / 1024) + "KB";
        } else if (1024 * 1024 <= fileSize && fileSize < 1024 * 1024 * 1024) {
            str = decimalFormat.format(((float) fileSize / 1024 / 1024)) + "MB";
        } else if (fileSize < 1024L * 1024 * 1024 * 1024) {
            str = decimalFormat.format(((float) fileSize / 1024 / 1024 / 1024)) + "GB";
        } else {
            str = "";
        }

        return str;
    }

    public static String getFileSizeInfo(String absolutePath) {

        File file = new File(absolutePath);
        String fileInfo = "";
        // Returns "" for a missing path or a directory. Otherwise the getDataSize text appears on
        // both sides of "/", for example "1.50KB/1.50KB".
        if (file.exists() && file.isFile()) {

            /**显示文件的大小*/
            String resultSize = getDataSize(file.length());
            fileInfo = resultSize + "/" + resultSize;
        }

        return fileInfo;
    }


    /**
     * 删除文件
     *
     * @param absolutePath 文件的绝对路径
     */
    public static void deleteFile(String absolutePath) {

        File file = new File(absolutePath);
        // Only existing regular files are deleted; directories and missing paths are left alone,
        // and the result of delete() is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 递归删除文件
     *
     * @param file 文件
     */
    public static void deleteAll(File file) {
        // Regular files and empty directories are deleted at once. For a non-empty directory, each
        // child goes through the recursive call and then files[i].delete(), and that second delete
        // is what removes nested directories once they are emptied. The directory passed in at the
        // top is emptied but not deleted by this call.
        if (file.isFile() || file.list().length == 0) {
            file.delete();
        } else {//如果是文件夹,递归删除文件目录
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteAll(files[i]);
                files[i].delete();
            }
        }
    }

    /**
     * 收起通知栏
     */
    public static void collapseStatusBar(Context context) {

        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // The collapse method on the "statusbar" service is looked up by name through
            // reflection: "collapse" up to API 16 and "collapsePanels" after that. Any failure,
            // including a missing method, is caught and printed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成一个指定范围的随机数
     */
    public static String randomNumberString() {

        int min = 2, max = 5;
        Random random = new Random();
        // nextInt(max - min) gives 0, 1 or 2, and adding min makes the result "2", "3" or "4".
        int number = random.nextInt(max - min) + min;
        return number + "";
    }

    /**
     * 计算字符串中有多个逗号
     */
    public static int countCommas(String target) {

        int result = 0;

        // Null or empty input returns 0.
        if (!TextUtils.isEmpty(target)) {
            try {
                for (int i = 0; i < target.length(); i++) {
                    char c = target.charAt(i);
                    if (c == ',') {
                        result++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 根据访问的网址获取对应网址的图标
     *
     * @param url 网址
     * @return 网址对应的图标资源id，没有对应图标时为-1
     */
    public static int getSiteIconRes(String url) {

        // Every branch replaces this initial value, so an unmatched url returns -1. The checks run
        // from top to bottom, and the first contains() match in that order decides the icon.
        int favIconResId = R.mipmap.ebay_jsoup;

        if (url.contains("facebook.com")) {
            favIconResId = R.mipmap.facebook_square;
        } else if (url.contains("youtube.com")) {
            favIconResId = R.mipmap.youtube_square;
        } else if (url.contains("amazon.com")) {
            favIconResId = R.mipmap.amazon_square;
        } else if (url.contains("mail.google.com") || url.contains("accounts.google.com/ServiceLogin?service=mail")) {
            favIconResId = R.mipmap.gmail_square;
        } else if (url.contains("www.google.com")) {
            favIconResId = R.mipmap.google_square;
        } else if (url.contains("bing.com")) {
            favIconResId = R.mipmap.bing_jsoup;
        } else if (url.contains("wikipedia.org")) {
            favIconResId = R.mipmap.wikipedia_jsoup;
        } else if (url.contains("yahoo.com")) {
            favIconResId = R.mipmap.yahoo_jsoup;
        } else if (url.contains("reddit.com")) {
            favIconResId = R.mipmap.reddit_jsoup;
        } else if (url.contains("twitter.com")) {
            favIconResId = R.mipmap.twitter_jsoup;
        } else if (url.contains("live.com")) {
            favIconResId = R.mipmap.live_jsoup;
        } else if (url.contains("instagram.com")) {
            favIconResId = R.mipmap.instagram_jsoup;
        } else if (url.contains("linkedin.com")) {
            favIconResId = R.mipmap.linkedin_jsoup;
        } else if (url.contains("ebay.com") || url.contains("ebay.com")) {
            favIconResId = R.mipmap.ebay_jsoup;
        } else if (url.contains("vk.com")) {
            favIconResId = R.mipmap.vk;
        } else if (url.contains("netflix.com")) {
            favIconResId = R.mipmap.netflix;
        } else if (url.contains("booking.com")) {
            favIconResId = R.mipmap.booking;
        } else if (url.contains("twitch.tv")) {
            favIconResId = R.mipmap.twitch;
        } else if (url.contains("aliexpress.com")) {
            favIconResId = R.mipmap.aliexpress;
        } else if (url.contains("imgur.com")) {
            favIconResId = R.mipmap.imgur;
        } else if (url.contains("ok.ru")) {
            favIconResId = R.mipmap.ok_ru;
        } else if (url.contains("microsoft.com")) {
            favIconResId = R.mipmap.microsoft;
        } else if (url.contains("wordpress.com")) {
            favIconResId = R.mipmap.wordpress;
        } else if (url.contains("office.com")) {
            favIconResId = R.mipmap.microsoft;
        } else {
            favIconResId = -1;
        }

        return favIconResId;
    }

    /**
     * 使用content-disposition或链接获取文件名
     */
    public static String extractFileName(String contentDisposition) {

        String fileName = "";

        try {

            // A content-disposition value is read first. The text from the first "filename" onward
            // is taken, with "filename=" (or a bare "filename") removed, so 'attachment;
            // filename="a.pdf"' gives '"a.pdf"'; its quotes are stripped at the end.
            if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.contains("filename") && !contentDisposition.endsWith("filename")) {
                String substring = contentDisposition.substring(contentDisposition.indexOf("filename"));
                if (substring.contains("=")) {
                    fileName = substring.replace("filename=", "");
                } else {
                    fileName = substring.replace("filename", "");
                }
            }

            // When no name was found, the input is treated as a URL: the name is the text after
            // the last '/', cut at any '?', so ".../dir/pic.png?x=1" gives "pic.png". Input with
            // no '/' leaves the name empty.
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(contentDisposition) && !contentDisposition.endsWith("/")) {
                int lastIndex = contentDisposition.lastIndexOf("/");
                int beginIndex = -1;
                if (lastIndex != -1) {
                    beginIndex = lastIndex + 1;
                    fileName = contentDisposition.substring(beginIndex);
                }

                if (fileName.contains("?")) {
                    int index = fileName.indexOf("?");
                    fileName = fileName.substring(0, index);
                }
            }

            // For input ending in an image extension, a name longer than 16 characters keeps its
            // last 16 characters.
            if (!TextUtils.isEmpty(contentDisposition) &&
                    (contentDisposition.endsWith(".jpg") || contentDisposition.endsWith(".jpeg") || contentDisposition.endsWith(".png") || contentDisposition.endsWith(".jpeg") || contentDisposition.endsWith(".gif") || contentDisposition.endsWith(".bmp") || contentDisposition.endsWith(".wbmp")) &&
                    fileName.length() > 16) {
                fileName = fileName.substring(fileName.length() - 16, fileName.length());
            }

            if (TextUtils.isEmpty(fileName)) {
                // An empty name becomes the md5 hex of the input, as for input "abc" that has no
                // '/' and no "filename". The 20-character limit below then keeps its last 20 hex
                // digits.
                fileName = md5(contentDisposition);
            }

            // Names longer than 20 characters keep their last 20, so the extension survives the
            // cut.
            if (fileName.length() > 20) {
                fileName = fileName.substring(fileName.length() - 20, fileName.length());
            }
            // Quotes are removed only when the name starts or ends with one, and then every quote
            // in the name is removed.
            if (fileName != null && (fileName.startsWith("\"") || fileName.endsWith("\""))) {
                fileName = fileName.replace("\"", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;

    }

    /**
     * MD5摘要
     */
    static String md5(String text) {
        String hash = "";
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            // BigInteger with signum 1 reads the digest as a positive number. toString(16) gives
            // lowercase hex without leading zeros, so the result can be shorter than 32
            // characters, unlike Md5Utils.md5, which pads each byte. A null text throws inside the
            // try, and "" is returned.
            BigInteger bigInt = new BigInteger(1, array);
            hash = bigInt.toString(16);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }


    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;
        try {

            // Reads the status bar height dimen id by reflection from the platform's internal
            // R$dimen class and resolves it in pixels; any failure returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = (Integer) clazz.getField("status_bar_height").get(object);
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

}
