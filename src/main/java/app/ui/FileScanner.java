/*
 * Reports the files that sit directly in a folder, grouped by the type code from
 * FileTypeUtils.getFileTypeCode. categorySizes totals the size and count for each code from 0 to 6
 * into seven strings. listDownloads returns the files of one code as DownloadData items, newest
 * first, through addSortedDownloads. Both skip files that SourcePrefs.isNoDeleteSource marks in
 * the app's shared preferences, except that categorySizes with a null context counts every file.
 * Subfolders are never entered, since the filters accept plain files only.
 */
package app.ui;

import android.content.Context;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileScanner {

    public static List<String> categorySizes(Context context, File rootPath) {
        // One size and count pair per type code; sizes are long because totals can pass the int
        // range.
        long fileSizeZero = 0;
        int fileCountZero = 0;
        long fileSizeOne = 0;
        int fileCountOne = 0;
        long fileSizeTwo = 0;
        int fileCountTwo = 0;
        long fileSizeThree = 0;
        int fileCountThree = 0;
        long fileSizeFour = 0;
        int fileCountFour = 0;
        long fileSizeFive = 0;
        int fileCountFive = 0;
        long fileSizeSix = 0;
        int fileCountSix = 0;
        List<String> files = new ArrayList<>();

        // For a path that is not a folder, only the path is printed and the zero totals are
        // returned.
        if (!rootPath.isDirectory()) {
            System.out.println(rootPath.getAbsolutePath());
        } else {
            File[] flist = rootPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile();
                }
            });
            // listFiles gives null for a folder that can't be read: nothing is counted then.
            for (int i = 0; flist != null && i < flist.length; i++) {
                File f = flist[i];
                // With a context, files marked by SourcePrefs are left out of every total.
                if (context != null && !SourcePrefs.isNoDeleteSource(AppPreferences.getInstance(context).getSharedPreferences(), f.getName())) {

                    switch (FileTypeUtils.getFileTypeCode(f.getName())) {
                        case 0:
                            fileSizeZero += f.length();
                            ++fileCountZero;
                            break;
                        case 1:
                            fileSizeOne += f.length();
                            ++fileCountOne;
                            break;
                        case 2:
                            fileSizeTwo += f.length();
                            ++fileCountTwo;
                            break;
                        case 3:
                            fileSizeThree += f.length();
                            ++fileCountThree;
                            break;
                        case 4:
                            fileSizeFour += f.length();
                            ++fileCountFour;
                            break;
                        case 5:
                            fileSizeFive += f.length();
                            ++fileCountFive;
                            break;
                        case 6:
                            fileSizeSix += f.length();
                            ++fileCountSix;
                            break;
                        // Type codes outside 0 to 6 are not counted anywhere.
                        default:
                            break;
                    }
                } else if (context == null) {
                    switch (FileTypeUtils.getFileTypeCode(f.getName())) {
                        case 0:
                            fileSizeZero += f.length();
                            ++fileCountZero;
                            break;
                        case 1:
                            fileSizeOne += f.length();
                            ++fileCountOne;
                            break;
                        case 2:
                            fileSizeTwo += f.length();
                            ++fileCountTwo;
                            break;
                        case 3:
                            fileSizeThree += f.length();
                            ++fileCountThree;
                            break;
                        case 4:
                            fileSizeFour += f.length();
                            ++fileCountFour;
                            break;
                        case 5:
                            fileSizeFive += f.length();
                            ++fileCountFive;
                            break;
                        case 6:
                            fileSizeSix += f.length();
                            ++fileCountSix;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // add at explicit indexes on an empty list appends in order, so each index matches its
        // type code.
        files.add(0, MiscUtils.getDataSize(fileSizeZero) + "@" + fileCountZero);
        files.add(1, MiscUtils.getDataSize(fileSizeOne) + "@" + fileCountOne);
        files.add(2, MiscUtils.getDataSize(fileSizeTwo) + "@" + fileCountTwo);
        files.add(3, MiscUtils.getDataSize(fileSizeThree) + "@" + fileCountThree);
        files.add(4, MiscUtils.getDataSize(fileSizeFour) + "@" + fileCountFour);
        files.add(5, MiscUtils.getDataSize(fileSizeFive) + "@" + fileCountFive);
        files.add(6, MiscUtils.getDataSize(fileSizeSix) + "@" + fileCountSix);

        return files;
    }

    /**
     * fileType is a code as returned by FileTypeUtils.getFileTypeCode, and only plain files with
     * that code pass the filter; a path that is not a folder gives an empty list.
     */
    public static List<DownloadData> listDownloads(Context context, File rootPath, final int fileType) {
        List<DownloadData> files = new ArrayList<>();

        if (!rootPath.isDirectory()) {
            System.out.println(rootPath.getAbsolutePath());
        } else {
            File[] flist = rootPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile() && FileTypeUtils.getFileTypeCode(file.getName()) == fileType;
                }
            });

            addSortedDownloads(context, files, flist);
        }

        return files;
    }

    /**
     * Each kept file becomes a DownloadData holding its name, its absolute path as url, its parent
     * folder as path and its last-modified time as date; files marked by SourcePrefs are skipped.
     */
    private static void addSortedDownloads(Context context, List<DownloadData> files, File[] flist) {
        for (int i = 0; i < flist.length; i++) {
            DownloadData download = new DownloadData();
            File f = flist[i];
            if (SourcePrefs.isNoDeleteSource(AppPreferences.getInstance(context).getSharedPreferences(), f.getName())) {
                continue;
            }

            download.setName(f.getName());
            download.setUrl(f.getAbsolutePath());
            download.setPath(f.getParent());
            download.setDate(f.lastModified());
            files.add(download);
        }



        try {
            // Sorts newest first: compareByDate returns -1 when the first item has the later date,
            // so items dated 200 and 100 put the 200 item first. Any exception from sorting is
            // printed, and the list is kept as it stands.
            Collections.sort(files, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareByDate((DownloadData) obj1, (DownloadData) obj2);
                }

                public int compareByDate(DownloadData item1, DownloadData item2) {

                    if (item1.getDate() - item2.getDate() > 0) {
                        return -1;
                    } else if (item1.getDate() - item2.getDate() < 0) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
