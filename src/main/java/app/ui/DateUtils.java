/*
 * Every call creates its own SimpleDateFormat, so the helpers share no formatter state between
 * threads.
 */
package app.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers for the birthday picker. Patterns follow SimpleDateFormat and are read in
 * English, so month names such as "Jan" and the digits do not depend on the device language.
 */
public class DateUtils {

    /**
     * Month number 1..12 of an English month name or its short form: "Jan" gives 1, "Dec" 12.
     * Text that is no month gives 0.
     */
    public static int parseMonth(String month) {
        // "Mar" parses to March 1 1970; the Calendar then reads MONTH 2, and adding 1 returns 3.
        Date date = parseDate(month, "MMM");
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months count from 0, hence the + 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Reads text in the given pattern, for example "06-15" in "MM-dd". Fields missing from the
     * pattern take their epoch values (the year is 1970). Returns null when the text does not fit.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // The formatter is lenient, so "13-40" in "MM-dd" rolls over to February 9 1971
            // instead of failing, and text after a matched prefix, as in "06-15x", is ignored.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the date in the given pattern: June 15 in "MM-dd" gives "06-15".
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
