package app.ui;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {

    /*解析形如 yyyy-MM-ddTHH:mm:ss.SSSZ 的时间，小数点后的部分被忽略*/
    public static Long parsePublishedTime(String time) {
        Long publishedTime = -1L;
        try {

            if (TextUtils.isEmpty(time)) {
                return publishedTime;
            }

            // Everything from the first '.' is dropped and 'T' becomes '-'. parse() ignores
            // trailing text, so a time ending in the zone letter 'Z' is read as UTC and any other
            // in the device's default zone. Empty or unparseable input returns -1.
            String[] split = time.split("\\.");
            String datePart;
            if (split.length > 0) {
                datePart = split[0];
            } else {
                System.out.println("没有"+".");
                return publishedTime;
            }

            String dateText = datePart.replace("T", "-");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            if (time.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date = format.parse(dateText);
            publishedTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return publishedTime;
    }
}
