/*
 * Converts timestamps between server strings, epoch milliseconds and display text, and computes
 * date bounds for report ranges. Strings reach epoch milliseconds through stringToLong, which
 * picks a SimpleDateFormat pattern from the string's shape and falls back to 0 when parsing fails;
 * the formatting methods then render those milliseconds. Relative labels compare calendar year and
 * day-of-year of the value with the current clock, so results depend on the device time zone and
 * the moment of the call. The range helpers each start from a fresh Calendar at now and return
 * yyyy-MM-dd text or Date bounds, sharing no state beyond the one-day offset field.
 */
package cn.udesk.udeskavssdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtil {

    /**
     * Returns elapsed time from time until now as H:MM:SS when both fall on the same calendar day,
     * a fixed label when they do not, and an empty string for null or empty input. Example: a
     * timestamp 125 seconds ago today gives 0:02:05. An unparseable string becomes epoch 0, which
     * lands on another day and yields the label.
     */
    public static String converDuration(String time) {
        if (time != null && !TextUtils.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(stringToLong(time));
            int timeYear = calendar.get(Calendar.YEAR);
            int timeDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int nowYear = calendar.get(Calendar.YEAR);
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            if (timeYear == nowYear && timeDay == nowDay) {
                long date = stringToLong(time);
                return change(System.currentTimeMillis() - date, false);
            }
            return "超过24h";
        }
        return "";
    }

    /**
     * Strings of ten characters or fewer, such as a bare yyyy-MM-dd value, are returned unchanged;
     * longer ones go through stringToLong and are reprinted as yy-MM-dd HH:mm, so a parse failure
     * prints the epoch-0 moment in local time.
     */
    public static String formatFilterTime(String time) {
        if (time == null) {
            return "";
        }
        if (time.length() <= 10) {
            return time;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
        long date = stringToLong(time);
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * Same length rule as formatFilterTime, but the caller's formatter decides the output.
     */
    public static String formatDataTime(String time, SimpleDateFormat sdf) {
        if (time == null) {
            return "";
        }
        if (time.length() <= 10) {
            return time;
        }
        long date = stringToLong(time);
        return sdf.format(new Date(date));
    }

    /**
     * No length check here, so a short or unparseable string renders epoch 0 as HH:mm in local
     * time.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long date = stringToLong(time);
        return simpleDateFormat.format(new Date(date));
    }

    public static String formatTime(long date, SimpleDateFormat sdf) {
        return sdf.format(new Date(date));
    }

    /**
     * Behaves the same as formatFilterTime.
     */
    public static String formatFilterTimeTwo(String time) {
        if (time == null) {
            return "";
        }
        if (time.length() <= 10) {
            return time;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
        long date = stringToLong(time);
        return simpleDateFormat.format(new Date(date));
    }

    // one day in seconds
    private static long OFFSET_DAY = 24 * 60 * 60;

    /**
     * Builds a chat-list label: today gives a space followed by HH:mm, one or two days earlier in
     * the same year give fixed labels, and older days in the same year use a month-day pattern.
     * For a different year it measures back from today's midnight instead, using OFFSET_DAY times
     * 1000 (86,400,000 ms) and that value shifted left by one (172,800,000 ms), then falls back to
     * yy-MM-dd.
     */
    public static String formatTimeInIm(long time) {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        calendar.setTimeInMillis(time);
        int timeYear = calendar.get(Calendar.YEAR);
        int timeDay = calendar.get(Calendar.DAY_OF_YEAR);
        builder.append(" ").append(simpleDateFormat.format(calendar.getTime()));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (timeYear != nowYear) {
            // Only hour, minute and second are cleared, so the current clock's milliseconds stay
            // in the cutoff.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // The gap is taken from today's midnight back to time, so a value from late on the
            // last day of the previous year falls within one day.
            if (calendar.getTimeInMillis() - time <= OFFSET_DAY * 1000) {
                return "昨天";
            } else if (calendar.getTimeInMillis() - time <= ((OFFSET_DAY * 1000) << 1)) {
                return "前天";
            } else {
                simpleDateFormat.applyLocalizedPattern("yy-MM-dd");
                return simpleDateFormat.format(time);
            }
        } else if (timeDay != nowDay) {
            // Both values are day-of-year in the same year, so the difference counts calendar
            // days; a future date gives a negative diff and takes the default branch.
            int diff = nowDay - timeDay;
            switch (diff) {
                case 1: {
                    return "昨天";
                }
                case 2: {
                    return "前天";
                }
                default: {
                    simpleDateFormat.applyLocalizedPattern("MM月dd日");
                    return simpleDateFormat.format(time);
                }
            }
        } else {
            return builder.toString();
        }
    }

    /**
     * Shows HH:mm for a time on today's date and yy-MM-dd HH:mm for any other day, whether in this
     * year or another.
     */
    public static String formatTimeInMsgTips(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int timeYear = calendar.get(Calendar.YEAR);
        int timeDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (timeYear != nowYear) {
            simpleDateFormat.applyLocalizedPattern("yy-MM-dd HH:mm");
            return simpleDateFormat.format(time);
        } else if (timeDay != nowDay) {
            simpleDateFormat.applyLocalizedPattern("yy-MM-dd HH:mm");
            return simpleDateFormat.format(time);
        } else {
            return simpleDateFormat.format(time);
        }
    }

    /**
     * Fixed-pattern formatters in local time; each call builds its own SimpleDateFormat, so no
     * formatter instance is shared between calls.
     */
    public static String parseEventTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    public static String parseVideoStartTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    public static String parseLogTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * time must be non-null, since stringToDate calls contains on it; a string that no chosen
     * pattern can parse returns 0.
     */
    public static long stringToLong(String time) {
        Date date = stringToDate(time);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * Picks the pattern from the string's shape: 'T' plus '+' with more than 26 characters takes
     * the millisecond-and-zone pattern, 'T' plus '+' otherwise takes seconds-and-zone, 'T' alone
     * takes local seconds, and anything else a space-separated local pattern. A seconds-only
     * string with a five-character offset is 24 characters and three millisecond digits with their
     * dot make 28, so the 26 cut separates the two shapes.
     */
    private static Date stringToDate(String time) {
        SimpleDateFormat simpleDateFormat = null;
        if (time.contains("T") && time.contains("+")) {
            if (time.length() > 26) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
        } else if (time.contains("T")) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the sub-second
     * remainder; minutes and seconds always get two digits, hours only when isTwo is true and the
     * hour is below 10. Example: 3,725,000 ms is 3725 s, giving hour 1, remainder 125 s, minute 2,
     * second 5, so 1:02:05, or 01:02:05 with isTwo. Under an hour, 125,000 ms gives 0:02:05.
     */
    public static String change(long ms, boolean isTwo) {
        int time = (int) (ms / 1000);
        int hour = 0;
        int minutes = 0;
        int secodes = 0;
        // Seconds past the last full hour; read only when time is at least 3600.
        int anotherHour = time % 3600;
        if (time >= 3600) {
            hour = time / 3600;

            if (anotherHour != 0) {
                int anotherMin = anotherHour;
                if (anotherMin >= 60) {
                    minutes = anotherMin / 60;
                    int anotherSencond = anotherMin % 60;
                    if (anotherSencond != 0) {
                        secodes = anotherSencond;
                    }
                } else {
                    secodes = anotherMin;
                }

            }
        } else {
            minutes = time / 60;
            int anotherSencond = time % 60;
            if (anotherSencond != 0) {
                secodes = anotherSencond;
            }

        }

        // Hours of 10 or more, and every hour when isTwo is false, go through
        // UdeskUtil.objectToString without padding.
        String finalHoursStr = (hour < 10 && isTwo) ? "0" + hour : UdeskUtil.objectToString(hour);
        String finalMinStr = minutes < 10 ? "0" + minutes : UdeskUtil.objectToString(minutes);
        String finalSecStr = secodes < 10 ? "0" + secodes : UdeskUtil.objectToString(secodes);
        return finalHoursStr + ":" + finalMinStr + ":" + finalSecStr;
    }

    /**
     * yyyy-MM-dd of the current local date; the day-offset helpers below format the same way after
     * moving the calendar.
     */
    public static String getToday() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        return df.format(c.getTime());
    }

    public static String getYesterday() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -1);
        return df.format(c.getTime());
    }

    /**
     * Subtracts 14, not 15, so the span from this date through today covers 15 calendar days
     * counting today; the 7, 30, 60 and 90 day helpers follow the same rule.
     */
    public static String getFifteenDayAgo() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -14);
        return df.format(c.getTime());
    }

    public static String getThirtyDayAgo() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -29);
        return df.format(c.getTime());
    }

    public static String getSixtyDayAgo() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -59);
        return df.format(c.getTime());
    }

    public static String getNinetyDayAgo() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -89);
        return df.format(c.getTime());
    }

    public static String getSevenday() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -6);
        return df.format(c.getTime());
    }

    public static String getBeginDayOfWeekString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(getBeginDayOfWeek());
    }

    /**
     * DAY_OF_WEEK runs from Sunday=1 to Saturday=7 with MONDAY=2, so adding MONDAY minus the day
     * moves back to this week's Monday: Wednesday (4) adds -2, and a remapped Sunday (8) adds -6.
     */
    public static Date getBeginDayOfWeek() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Sunday counts as the last day of the week
        if (dayWeek == 1) {
            dayWeek = 8;
        }
        calendar.add(Calendar.DATE, Calendar.MONDAY - dayWeek);
        return getDayStartTime(calendar.getTime());
    }

    /**
     * A null date means the current day; the result is local midnight with milliseconds cleared.
     */
    public static Date getDayStartTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (null != date)
            calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis());
    }

    public static String getEndDayOfWeekString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(getEndDayOfWeek());
    }

    /**
     * Six days after Monday is Sunday, taken to 23:59:59.999.
     */
    public static Date getEndDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfWeek());
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEndTime(calendar.getTime());
    }

    /**
     * A null date means today; the result is the last millisecond of that local day.
     */
    public static Date getDayEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (null != date)
            calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return new Date(calendar.getTimeInMillis());
    }

    public static String getBeginDayOfLastWeekString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(getBeginDayOfLastWeek());
    }

    /**
     * Same Monday arithmetic as getBeginDayOfWeek, moved back a further seven days: on a Wednesday
     * the offset is 2 - 4 - 7 = -9.
     */
    public static Date getBeginDayOfLastWeek() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Sunday counts as the last day of the week
        if (dayWeek == 1) {
            dayWeek = 8;
        }
        calendar.add(Calendar.DATE, Calendar.MONDAY - dayWeek
                - 7);
        return getDayStartTime(calendar.getTime());
    }

    public static String getEndDayOfLastWeekString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(getEndDayOfLastWeek());
    }

    public static Date getEndDayOfLastWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfLastWeek());
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEndTime(calendar.getTime());
    }

    /**
     * Unlike getThirtyDayAgo, this subtracts a full 30 days.
     */
    public static String get30day() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -30);
        return df.format(c.getTime());
    }

    /**
     * First day of the current month; the time fields are zeroed but only the date is printed.
     */
    public static String getTimesMonthmorning() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        return sdf.format(c.getTime());
    }

    /**
     * Last day of the current month, with month length and leap years taken from getActualMaximum.
     */
    public static String getTimesMonthnight() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return sdf.format(c.getTime());
    }

    /**
     * Adding -1 month first clamps an out-of-range day, such as the 31st moving into a 30-day
     * month, and setting the day to 1 afterwards gives the first of the previous month; from
     * January it rolls back into December of the prior year.
     */
    public static String getBeforeFirstMonthdate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(cal.getTime());
    }

    /**
     * Last day of the previous month; getActualMaximum is read after the month shift so it
     * reflects that month's length.
     */
    public static String getBeforeLastMonthdate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return sdf.format(cal.getTime());
    }

    /**
     * Returns January 1 of the current year, not of the previous one.
     */
    public static String getBeforeFirstYeardate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns December 31 of the current year; the month is set before reading getActualMaximum so
     * the maximum is December's.
     */
    public static String getBeforeLastYeardate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return sdf.format(cal.getTime());
    }

    /**
     * January 1 of the previous year.
     */
    public static String qunianB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return df.format(c.getTime());
    }

    /**
     * December 31 of the previous year.
     */
    public static String qunianE() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return df.format(c.getTime());
    }

    /**
     * Today's month and day one year back; a leap day clamps to the last day of February.
     */
    public static String guoquy() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);
        return df.format(c.getTime());
    }

    /**
     * Whole days from begin to end, truncated toward zero and negative when end is earlier; a
     * parse failure returns 0. Example: values 36 hours apart give 1.
     */
    public static int getDiffDays(String begin, String end,
                                  SimpleDateFormat format) {
        int day = 0;
        try {
            Date beginDate = format.parse(begin);
            Date endDate = format.parse(end);
            if (beginDate == null || endDate == null) {
                return day;
            }
            long diff = (endDate.getTime() - beginDate.getTime())
                    / (24 * 60 * 60 * 1000);
            day = (int) diff;
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
}
