// Stand-in for the platform SDK's device-usage control data (ForbidTime): the daily forbidden periods.
package com.zalnerex.service.control;

import com.zalnerex.provider.core.PlatformSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ForbidTime {

    /** Setting key: comma-separated daily periods, e.g. "22:00-06:00,12:00-13:30". */
    public static final String KEY_FORBID = "platform.control.forbid";

    private List<TimeControl> forbidTimes = new ArrayList<>();

    /** The periods the setting sets; none when it sets none. */
    public static ForbidTime fromSetting() {
        ForbidTime forbidTime = new ForbidTime();
        String value = PlatformSetting.get(KEY_FORBID);
        if (value != null) {
            for (String period : value.split(",")) {
                String[] ends = period.split("-");
                if (ends.length == 2) {
                    forbidTime.forbidTimes.add(new TimeControl(ends[0].trim(), ends[1].trim()));
                }
            }
        }
        return forbidTime;
    }

    public List<TimeControl> getForbidTimes() {
        return forbidTimes == null ? new ArrayList<>() : forbidTimes;
    }

    /** The period the moment lies in, or null. */
    public TimeControl active(long timeMillis) {
        int minute = minuteOfDay(timeMillis);
        for (TimeControl control : getForbidTimes()) {
            if (control.contains(minute)) {
                return control;
            }
        }
        return null;
    }

    /** The period starting within the next minutes, or null. */
    public TimeControl startingWithin(long timeMillis, int minutes) {
        int minute = minuteOfDay(timeMillis);
        for (TimeControl control : getForbidTimes()) {
            int until = control.minutesUntilStart(minute);
            if (until > 0 && until <= minutes) {
                return control;
            }
        }
        return null;
    }

    /** Milliseconds to the next start of any period (at the start of that minute), or -1 when there is none. */
    public long millisToNextStart(long timeMillis) {
        int minute = minuteOfDay(timeMillis);
        int best = -1;
        for (TimeControl control : getForbidTimes()) {
            int until = control.minutesUntilStart(minute);
            if (until > 0 && (best < 0 || until < best)) {
                best = until;
            }
        }
        if (best < 0) {
            return -1;
        }
        return best * 60_000L - timeMillis % 60_000L;
    }

    /** The wall-clock time (the same clock the control server reads), in milliseconds. */
    public static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private static int minuteOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
