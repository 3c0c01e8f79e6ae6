package app.ui;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {

    /*解析形如 yyyy-MM-ddTHH:mm:ss.SSSZ 的时间，小数点后的部分被忽略*/
    public static Long parsePublishedTime(String time) {
        Long l = -1L;
        try {

            if (TextUtils.isEmpty(time)) {
                return l;
            }

            // Everything from the first '.' is dropped and 'T' becomes '-'. parse() ignores
            // trailing text, so a time ending in the zone letter 'Z' is read as UTC and any other
            // in the device's default zone. Empty or unparseable input returns -1.
            String[] split = time.split("\\.");
            String time2;
            if (split.length > 0) {
                time2 = split[0];
            } else {
                System.out.println("没有"+".");
                return l;
            }

            String s = time2.replace("T", "-");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            if (time.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date parse = format.parse(s);
            l = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return l;
    }
}
