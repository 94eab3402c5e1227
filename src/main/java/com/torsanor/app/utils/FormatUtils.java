/*
 * Formats times, durations, distances and clock readings, and adds a watcher that constrains
 * decimal input in an EditText. Every call builds a fresh SimpleDateFormat. formatDate and
 * parseTimeMillis use Locale.CHINA, while formatSmartDate uses the default locale.
 * formatRelativeTime buckets a date's age using isYesterday and formatDate, and formatChatTime
 * delegates to formatSmartDate.
 */
package com.torsanor.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obvezo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * 格式化给定日期为相对于现在时间的相对描述
     *
     * @param date 给定日期
     * @return 相对时间描述
     */
    public static CharSequence formatRelativeTime(Date date) {
        // Buckets are tested from shortest to longest and the first match wins. A future date
        // gives a negative diff and lands in the first bucket. Example: an age of 90 minutes gives
        // 1 via integer division in the hours bucket.
        long curMillis = System.currentTimeMillis();
        long diff = curMillis - date.getTime();

        String text;
        if (diff < 60 * 1000) {
            text = "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            text = (int) (diff / (60 * 1000)) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000) {
            text = (int) (diff / (60 * 60 * 1000)) + "小时前";
        } else if (diff < 2 * 24 * 60 * 60 * 1000 && isYesterday(date)) {
            text = "昨天";
        } else if (diff < 7 * 24 * 60 * 60 * 1000) {
            text = (int) (diff / (24 * 60 * 60 * 1000)) + "天前";
        } else if (diff < 31556736000L && formatMillis(curMillis, "yyyy").equals(formatDate(date, "yyyy"))) {
            text = formatDate(date, "MM-dd");
        } else {
            text = formatDate(date, "yyyy-MM-dd");
        }

        return text;
    }

    /**
     * Both bounds are set to 23:59:59 on consecutive days going back, keeping the current
     * millisecond, and both comparisons are exclusive. Calendar is lenient, so on the 1st of a
     * month, setting DAY_OF_MONTH to 0 rolls back to the previous month's last day.
     */
    private static boolean isYesterday(Date date){
        long time = date.getTime();
        Calendar calendar = Calendar.getInstance(Locale.CANADA);
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        long yesterdayEndTimeMillis = calendar.getTimeInMillis();
        // 再往前一天, 得到昨天的起始边界
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        long yesterdayStartTimeMillis = calendar.getTimeInMillis();
        if (yesterdayStartTimeMillis < time && time < yesterdayEndTimeMillis) {
            return true;
        }
        return false;
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Returns 0 when the text does not match the pattern, so callers cannot tell a parse failure
     * from the epoch.
     */
    public static long parseTimeMillis(String date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        long timeMillis = 0;
        try {
            timeMillis = df.parse(date).getTime();
        } catch (ParseException e) {
            LogUtils.logError(e);
        }
        return timeMillis;
    }

    /**
     * Takes seconds, not milliseconds. Example: 3725 gives h=1, min=2, s=5, so "01:02:05"; 125
     * gives "00:02:05".
     */
    public static CharSequence formatDuration(long time) {
        long millis = time * 1000;
        long min, s = 0;
        if (millis < 60 * 1000) {
            s = millis / 1000;
        }
        if (millis < 60 * 60 * 1000) {
            min = (int) (millis / (60 * 1000));
            s = (int) (millis - min * 60 * 1000) / 1000;
        } else {
            min = 0;
        }

        long h = 0;
        if (millis >= 60 * 60 * 1000) {
            h =  (int) (millis / (60 * 60 * 1000));
            min = (int) ((millis - h * 3600 * 1000) / (60 * 1000));
            s = (int) (millis - h * 3600 * 1000 - min * 60 * 1000) / 1000;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, min, s);
    }

    public static class DistanceText {
        public String value;
        public String unit;

        @Override
        public String toString() {
            return value + unit;
        }
    }

    /**
     * Takes meters. Below 1000 it rounds to whole meters. Up to 100000 it shows kilometers with
     * two decimals, e.g. 1234 gives "1.23". From 100000 it shows whole kilometers, e.g. 123456
     * gives "123".
     */
    public static DistanceText formatDistance(double distance, boolean isShort) {
        DistanceText text = new DistanceText();
        if (distance < 1000) {
            DecimalFormat format = new DecimalFormat("#");
            text.value = format.format(distance);
            text.unit = isShort ? "m" : "米";
        } else if (distance >= 1000 && distance < 100000) {
            DecimalFormat format = new DecimalFormat("#.00");
            text.value = format.format(distance / 1000);
            text.unit = isShort ? "km" : "公里";
        } else {
            DecimalFormat format = new DecimalFormat("#");
            text.value = format.format(distance / 1000);
            text.unit = isShort ? "km" : "公里";
        }
        return text;
    }

    /**
     * Drops whole hours and shows minutes and seconds within the hour: 3725000 ms gives "02 : 05".
     */
    public static String formatClock(long millis) {
        long minute = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long second = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        return String.format("%02d : %02d", minute, second);
    }

    /**
     * Shows only the seconds within the current minute: 3725000 ms gives "05".
     */
    public static String formatSeconds(long millis) {
        long second = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        return String.format("%02d", second);
    }

    public static String formatChatTime(long timeMillis) {
        return formatSmartDate(new Date(timeMillis));
    }

    /**
     * today starts at midnight but keeps the current seconds. Later dates show HH:mm, and dates
     * after the same moment a day earlier get the yesterday prefix. Older dates show month and
     * day, plus the year when it differs from yesterday's year.
     */
    public static String formatSmartDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Date now = new Date();
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);

        if (cal.after(today)) {
            sdf.applyPattern("HH:mm");
            return sdf.format(date);
        } else {
            today.add(Calendar.DATE, -1);
            if (cal.after(today)) {
                sdf.applyPattern("昨天 HH:mm");
                return sdf.format(date);
            } else {
                String pattern = "M月d日 HH:mm";
                if (cal.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
                    pattern = "yyyy年M月d日 HH:mm";
                }
                sdf.applyPattern(pattern);
                return sdf.format(date);
            }
        }
    }

    /**
     * Applies three rules on every change. At most two digits may follow the point, e.g. "3.145"
     * becomes "3.14". A lone point becomes "0.". A leading zero followed by anything but a point
     * is cut back to "0", e.g. "05" becomes "0". Each setText fires onTextChanged again; that
     * second pass sees corrected text and changes nothing.
     */
    public static void limitDecimalInput(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
