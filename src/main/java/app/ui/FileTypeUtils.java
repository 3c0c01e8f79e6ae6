/*
 * Sorts a file path into a numeric category by its extension, checking apk first and then five
 * comma-separated extension lists in a fixed order.
 */
package app.ui;

import android.text.TextUtils;

/**
 * 文件类型判断工具类
 */
public class FileTypeUtils {

    /**
     * 常见的图片文件的格式
     */
    private static String imageExtensions = "bmp,jpg,jpeg,png,tiff,gif,pcx,tga,exif,fpx,svg,psd,cdr,pcd,dxf,ufo,eps,ai,raw,wmf";
    /**
     * 常见的视频文件格式
     */
    private static String videoExtensions = "mp4,avi,mov,wmv,asf,navi,3gp,mkv,f4v,rmvb,webm";
    /**
     * 常见的文档文件的格式
     */
    private static String documentExtensions = "txt,doc,docx,xls,htm,html,jsp,rtf,wpd,pdf,ppt";
    /**
     * 常见的压缩文件的格式
     */
    private static String archiveExtensions = "rar,cab,arj,lzh,ace,7-zip,tar,gzip,uue,bz2,jar,iso,z";
    /**
     * 常见的音频文件的格式
     */
    private static String audioExtensions = "mp3,wma,wav,mod,ra,cd,md,asf,aac,vqf,ape,mid,ogg,m4a,vqf";


    /**
     * 通过文件的后缀来获取得到对应的文件类型
     * 返回值的含义：
     * 0       是apk文件；
     * 1       是图片文件；
     * 2       是视频文件；
     * 3       是文档文件；
     * 4       是压缩文件；
     * 5       是音频文件
     * 6       其他类型
     * -1      路径为空
     *
     * @param filepath 文件路径
     * @return 文件类型
     */
    public static int getFileTypeCode(String filepath) {

        if (filepath == null) {
            return -1;
        }

        // Takes the text after the last '.', lowercased. With no '.', lastIndexOf gives -1, so the
        // whole path becomes the extension; a trailing '.' gives an empty extension, which returns
        // 6.
        String fileExtension = filepath.substring(filepath.lastIndexOf(".") + 1, filepath.length()).toLowerCase();

        int result = 6;

        if (!TextUtils.isEmpty(fileExtension)) {
            if (fileExtension.equals("apk")) {
                result = 0;
            } else if (imageExtensions.contains(fileExtension)) {
                result = 1;
            } else if (videoExtensions.contains(fileExtension)) {
                result = 2;
            } else if (documentExtensions.contains(fileExtension)) {
                result = 3;
            } else if (archiveExtensions.contains(fileExtension)) {
                result = 4;
            } else if (audioExtensions.contains(fileExtension)) {
                result = 5;
            }
        }

        return result;
    }
}
