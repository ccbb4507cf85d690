// Stand-in for the B4A runtime's DateTime: ticks (ms) read and written with the process-wide date
// and time formats.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTime {
    public static final int DayOfWeekSunday = Calendar.SUNDAY;
    public static final int DayOfWeekMonday = Calendar.MONDAY;
    public static final int DayOfWeekTuesday = Calendar.TUESDAY;
    public static final int DayOfWeekWednesday = Calendar.WEDNESDAY;
    public static final int DayOfWeekThursday = Calendar.THURSDAY;
    public static final int DayOfWeekFriday = Calendar.FRIDAY;
    public static final int DayOfWeekSaturday = Calendar.SATURDAY;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static void setDateFormat(String pattern) {
        dateFormat = new SimpleDateFormat(pattern);
    }

    public static void setTimeFormat(String pattern) {
        timeFormat = new SimpleDateFormat(pattern);
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String Date(long ticks) {
        return dateFormat.format(new java.util.Date(ticks));
    }

    public static String Time(long ticks) {
        return timeFormat.format(new java.util.Date(ticks));
    }

    public static long DateParse(String date) throws ParseException {
        return dateFormat.parse(date).getTime();
    }

    /**
     * Only the time fields are parsed, so the result falls on the epoch's day here, whereas B4A's
     * TimeParse puts the parsed time on today's date.
     */
    public static long TimeParse(String time) throws ParseException {
        return timeFormat.parse(time).getTime();
    }

    public static long Add(long ticks, int years, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public static int GetDayOfWeek(long ticks) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
