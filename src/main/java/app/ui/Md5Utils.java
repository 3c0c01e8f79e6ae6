/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or "" for null or empty input.
 */
package app.ui;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5的摘要方式
 */
public class Md5Utils {

    /**
     * 生成字符串的MD5码（小写十六进制）
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组值对摘要进行最后更新，然后完成摘要计算
            byte[] results = md.digest(str.getBytes());
            // 将得到的字节数组变为字符串返回
            String resultString = "";
            for (byte b : results) {
                // 0xFF & b turns the signed byte into 0–255, and a single digit is padded so that
                // every byte gives two characters: 10 becomes "0a".
                String value = Integer.toHexString(0xFF & b);
                if (value.length() == 1) {
                    value = "0" + value;
                }
                resultString += value;
            }
            return resultString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
