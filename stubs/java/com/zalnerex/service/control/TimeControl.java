// Stand-in for the platform SDK's device-usage control period (TimeControl): a daily forbidden span "HH:mm"-"HH:mm".
package com.zalnerex.service.control;

public class TimeControl {

    private static final int DAY = 24 * 60;

    private String startTime;
    private String endTime;

    public TimeControl(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /** Whether the minute of the day lies in the span; a span ending before it starts runs past midnight. */
    public boolean contains(int minuteOfDay) {
        int start = minuteOf(startTime);
        int end = minuteOf(endTime);
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        return start < end ? minuteOfDay >= start && minuteOfDay < end
                : minuteOfDay >= start || minuteOfDay < end;
    }

    /** Minutes from the minute of the day to the span's next start (1..1440), or -1 when the span is not valid. */
    public int minutesUntilStart(int minuteOfDay) {
        int start = minuteOf(startTime);
        if (start < 0 || start == minuteOf(endTime)) {
            return -1;
        }
        int diff = ((start - minuteOfDay) % DAY + DAY) % DAY;
        return diff == 0 ? DAY : diff;
    }

    private static int minuteOf(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return (hour * 60 + minute) % DAY;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime;
    }
}
