/*
 * Turns a topic activity's start and end seconds into the short state text its row shows.
 * getActivityDesc picks the phase by comparing the current second with both bounds. It hands the
 * gap to remaining for formatting.
 */
package com.torsanor.app.bean;

/**
 * When a topic's activity runs: start and end, in seconds since the epoch like the items' ctime.
 */
public class TopicActivityInfo extends BaseBean {
    public long startTime;
    public long endTime;

    /**
     * The activity's state for its list row: time left until it starts, time left until it ends
     * (in days, or hours on the last day), or that it is over; blank without activity info.
     */
    public static String getActivityDesc(TopicActivityInfo info) {
        if (info == null) {
            return "";
        }
        // Milliseconds are divided down to seconds so they compare on the same scale as startTime
        // and endTime.
        long now = System.currentTimeMillis() / 1000L;
        if (now < info.startTime) {
            return "距开始还有" + remaining(info.startTime - now);
        }
        // Reached when now is at or past startTime, so the very second the activity starts already
        // counts as running.
        if (now < info.endTime) {
            return "距结束还有" + remaining(info.endTime - now);
        }
        // Reached at endTime or later; an info whose endTime is not after startTime goes from the
        // starting text straight to this one.
        return "活动已结束";
    }

    /**
     * Whole units, truncated: 90000 s gives 1 day, 172799 s still 1 day, 7200 s gives 2 hours, and
     * 1800 s gives the under-one-hour text.
     */
    private static String remaining(long seconds) {
        long days = seconds / 86400L;
        if (days > 0) {
            return days + "天";
        }
        long hours = seconds / 3600L;
        return hours > 0 ? hours + "小时" : "不到1小时";
    }
}
