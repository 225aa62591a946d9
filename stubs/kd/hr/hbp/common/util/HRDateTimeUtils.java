// Stand-in for the HR platform's date helpers: today, formatting and parsing (yyyy-MM-dd unless a pattern is given).
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;

public class HRDateTimeUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Today, at the start of the day. */
    public static Date getNowDate() {
        return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static String format(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String date) throws ParseException {
        return parseDate(date, DATE_PATTERN);
    }

    /** Reads the pattern from the start of the text; what follows it is not read. */
    public static Date parseDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    public static int daysOfMonth(int year, int month) {
        return YearMonth.of(year, month).lengthOfMonth();
    }
}
