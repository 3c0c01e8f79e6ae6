/*
 * Measures, formats and deletes the app's cache directory, clears WebView cache databases and
 * directories, and lists the files of a download directory as DownloadData records, newest first.
 * Sizes come from a recursive walk that sums file lengths. The two formatters convert bytes in
 * steps of 1024 to strings with two decimals. Deletion works depth-first, because File.delete
 * removes only empty directories.
 */
package app.ui;

import android.content.Context;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * * 清除缓存帮助类，能够计算出缓存的大小，并且能够清除缓存
 */

public class CacheUtils {


    public static String getCacheSize(Context context) {
        long size = 0;
        try {
            // Any failure leaves size at 0, so the result is then "0K".
            size = getFileSize(context.getCacheDir());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatSize(size);
    }

    public static String getCacheSizeMarked(Context context) {
        long size = 0;
        try {
            size = getFileSize(context.getCacheDir());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same measurement as getCacheSize; only the formatter differs.
        return formatSizeMarked(size);
    }

    /***
     * 递归删除缓存目录及其内容
     *
     */
    public static void clearCache(Context context) {

        File file = context.getCacheDir();
        // Removes the cache directory itself after its contents. The success flag is ignored.
        deleteDirectory(file);
    }

    private static boolean deleteDirectory(File file) {
        try {
            if (null != file && file.isDirectory()) {
                String[] files = file.list();
                // The loop stops at the first child that cannot be deleted and returns false,
                // leaving later siblings in place.
                for (int i = 0; files != null && i < files.length; i++) {
                    boolean success = deleteDirectory(new File(file, files[i]));

                    if (!success) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.delete();

    }

    public static long getFileSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or an unreadable directory. The exception
            // that follows is caught, so that subtree contributes 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFileSize(fileList[i]);

                } else {

                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses 1024-based units, and anything under 1024 bytes gives "0K". Rounding is
     * ROUND_HALF_UP, so 1536 bytes gives "1.50K" and 5,242,880 gives "5.00M".
     */
    public static String formatSize(double fsize) {
        double _1K, _1M, _1G, _1T;
        _1K = fsize / 1024;
        if (_1K < 1) return "0K";
        else {
            _1M = _1K / 1024;
            // Double.toString gives the shortest decimal form, so rounding to two places applies
            // to the printed value rather than the binary fraction.
            if (_1M < 1)
                return new BigDecimal(Double.toString(_1K)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            else {
                _1G = _1M / 1024;
                if (_1G < 1)
                    return new BigDecimal(Double.toString(_1M)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                else {

                    _1T = _1G / 1024;
                    if (_1T < 1)
                        return new BigDecimal(Double.toString(_1G)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    else
                        return new BigDecimal(_1T).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                }
            }
        }
    }

    /**
     * Uses the same 1024 steps and rounding as formatSize, but the units carry an "@" marker and
     * read KB, MB and so on. For example, 1536 bytes gives "1.50@KB", while anything under 1024
     * bytes gives "0KB" with no marker.
     */
    public static String formatSizeMarked(double fsize) {
        double _1K, _1M, _1G, _1T;
        _1K = fsize / 1024;
        if (_1K < 1) return "0KB";
        else {
            _1M = _1K / 1024;
            if (_1M < 1)
                return new BigDecimal(Double.toString(_1K)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "@KB";
            else {
                _1G = _1M / 1024;
                if (_1G < 1)
                    return new BigDecimal(Double.toString(_1M)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "@MB";
                else {

                    _1T = _1G / 1024;
                    if (_1T < 1)
                        return new BigDecimal(Double.toString(_1G)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "@GB";
                    else
                        return new BigDecimal(_1T).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "@TB";
                }
            }
        }
    }

    /**
     * 清除WebView缓存
     */
    public static void clearWebViewCache(Context context) {
        try {
            // deleteDatabase returns false, rather than failing, when the named database does not
            // exist.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath()
                + "/webcache");


        // One directory sits under the files directory and one under the cache directory. Each is
        // removed recursively only if it is present.
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath()
                + "/webviewCache");
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteQuietly(webviewCacheDir);
        }
        // 删除webview 缓存缓存目录
        if (appCacheDir.exists()) {
            deleteQuietly(appCacheDir);
        }

    }

    private static void deleteQuietly(File file) {
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    // A false result from delete is not reported; only exceptions are printed.
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteQuietly(files[i]);
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static List<DownloadData> listDownloads(final Context context, File dir) {
        List<DownloadData> downloadList = new ArrayList<DownloadData>();
        // A path that is not a directory is only printed, and an empty list is returned.
        if (!dir.isDirectory()) {
            System.out.println(dir.getAbsolutePath());
        } else {
            // 遍历本地文件
            File files[] = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            for (int i = 0; i < files.length; i++) {
                DownloadData download = new DownloadData();
                File file = files[i];
                // With a context, a file is skipped when SourcePrefs.isNoDeleteSource returns true
                // for its name in the app's preferences. With a null context, every file is
                // listed.
                if (null != context && !SourcePrefs.isNoDeleteSource(AppPreferences.getInstance(context).getSharedPreferences(), file.getName())) {
                    download.setName(file.getName());
                    download.setUrl(file.getAbsolutePath());
                    download.setPath(file.getParent());
                    download.setDate(file.lastModified());
                    downloadList.add(download);
                } else if (context == null) {
                    download.setName(file.getName());
                    download.setUrl(file.getAbsolutePath());
                    download.setPath(file.getParent());
                    download.setDate(file.lastModified());
                    downloadList.add(download);
                }
            }
            try {
                // Sorts by lastModified, newest first. The sign of the long difference is mapped
                // to -1, 0 or 1 instead of being cast to int, which could overflow. For example,
                // dates 100 and 200 give -100, so compare returns 1 and the 200 entry sorts ahead.
                Collections.sort(downloadList, new Comparator<DownloadData>() {

                    @Override
                    public int compare(DownloadData first, DownloadData second) {
                        long difference = first.getDate() - second.getDate();
                        return difference > 0 ? -1 : (difference < 0 ? 1 : 0);
                    }
                });// 对修改时间进行排序
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadList;
    }

}
