// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker, not served): day, hour and minute wheels.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {
    private static final int DAYS = 366;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private SimpleDateFormat dayFormatter = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    private boolean amPm;
    private Date minDate;
    private long firstDay;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dayPicker = addPicker(2f);
        hourPicker = addPicker(1f);
        minutePicker = addPicker(1f);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.format(Locale.US, "%02d", i);
        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDisplayedValues(minutes);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        applyHourLabels();
        select(new Date());
    }

    private NumberPicker addPicker(float weight) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onWheelChanged());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    public void setDefaultDate(Date date) {
        select(date);
    }

    /** Earlier times can't be picked: the wheels move back to this one. */
    public void setMinDate(Date date) {
        minDate = date;
        select(getDate());
    }

    public void setIsAmPm(boolean isAmPm) {
        amPm = isAmPm;
        applyHourLabels();
    }

    public void setDayFormatter(SimpleDateFormat formatter) {
        dayFormatter = formatter;
        select(getDate());
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    /** The picked day, hour and minute (seconds are 0). */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(firstDay);
        c.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        return c.getTime();
    }

    private void applyHourLabels() {
        String[] hours = new String[24];
        for (int h = 0; h < 24; h++) {
            // The library shows AM/PM on a separate wheel next to a 1–12 hour wheel; this stub
            // folds it into the hour labels, so hour 13 reads "1 PM" and hour 0 reads "12 AM".
            hours[h] = amPm ? ((h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM"))
                    : String.format(Locale.US, "%02d", h);
        }
        hourPicker.setDisplayedValues(hours);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Puts the wheels on the date (or on the minimum, if earlier); the day wheel starts at the minimum's day, else at the date's. */
    private void select(Date date) {
        if (minDate != null && date.before(minDate)) {
            date = minDate;
        }
        Calendar day = startOfDay(minDate != null ? minDate : date);
        firstDay = day.getTimeInMillis();
        String[] labels = new String[DAYS];
        for (int i = 0; i < DAYS; i++) {
            labels[i] = dayFormatter.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(labels);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        long days = Math.round((startOfDay(date).getTimeInMillis() - firstDay) / 86_400_000.0);
        dayPicker.setValue((int) Math.max(0, Math.min(DAYS - 1, days)));
        hourPicker.setValue(target.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(target.get(Calendar.MINUTE));
    }

    private void onWheelChanged() {
        Date date = getDate();
        if (minDate != null && date.getTime() < minDate.getTime() - minDate.getTime() % 60_000) {
            select(minDate);
            date = getDate();
        }
        String displayed = dayPicker.getDisplayedValues()[dayPicker.getValue()] + " "
                + hourPicker.getDisplayedValues()[hourPicker.getValue()] + ":"
                + minutePicker.getDisplayedValues()[minutePicker.getValue()];
        for (OnDateChangedListener listener : listeners) {
            listener.onDateChanged(displayed, date);
        }
    }
}
