/*
 * Shows a dialog with year and month wheels, plus an optional day wheel, and reports the chosen
 * date as epoch milliseconds. onCreate inflates the layout, fills the label arrays, builds the
 * wheel adapters, then positions the wheels first from startMs and finally from curTime. One
 * shared change listener stores each wheel's picked label in selectYear, selectMonth and
 * selectDay, and a year or month change rebuilds the day labels to that month's length. Submit
 * joins the stored labels and parses them back with a matching pattern before calling the
 * listener's sure; back dismisses and calls cancel.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.common.R;
import com.xh.common.utils.TimeUtils;
import com.xh.common.widget.selecttime.ArrayWheelAdapter;
import com.xh.common.widget.selecttime.listener.OnWheelChangedListener;
import com.xh.common.widget.selecttime.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSelectDialog extends Dialog {
    private Activity activity;
    /**
     * Twenty year labels filled by initData; its length also picks the default start offset in
     * initStart and the arguments passed to TimeUtils.
     */
    private String[] mYearData = new String[20];
    private String[] mMonthData = new String[12];
    /**
     * Day labels; dealDayData swaps in a new array sized to the selected month, so the day adapter
     * is handed the new reference there.
     */
    private String[] mDayData = new String[31];
    private String selectYear, selectMonth, selectDay;
    /**
     * Compared against the year array length in initStart: with 20 years against 31, the default
     * start is 19 days before now rather than one month back.
     */
    private int constMonth = 31;
    WheelView wvYear, wvMonth, wvDay;
    private boolean showDay = false;

    TextView tvTitleName;
    /**
     * Zero or negative means use a default from the current clock; initStart, initEnd and
     * initCurTime overwrite these fields with the value they pick.
     */
    private long startMs = 0, endMs = 0, curTime = 0;
    private OnTimeDialogClickListener onTimeDialogClickListener;
    private String name;

    public TimeSelectDialog(Context context, String name) {
        super(context, R.style.type_dialog);
        // The context must be an Activity or this cast throws ClassCastException; the activity
        // later serves as the adapter context.
        activity = (Activity) context;
        this.name = name;
    }

    public TimeSelectDialog(Context context, String name, long curTime) {
        super(context, R.style.type_dialog);
        activity = (Activity) context;
        this.name = name;
        this.curTime = curTime;
    }

    public TimeSelectDialog(Context context, boolean showDay, String name) {
        super(context, R.style.type_dialog);
        activity = (Activity) context;
        this.showDay = showDay;
        this.name = name;
    }

    public TimeSelectDialog(Context context, boolean showDay, String name, long curTime) {
        super(context, R.style.type_dialog);
        activity = (Activity) context;
        this.showDay = showDay;
        this.name = name;
        this.curTime = curTime;
    }

    /**
     * 起止时间可以为0，为0时根据当前时间取默认值
     *
     * @param timeStart ms
     * @param timeEnd   ms
     */
    public void setStartAndEnd(long timeStart, long timeEnd) {
        this.startMs = timeStart;
        this.endMs = timeEnd;
        // wvYear is only set in onCreate, so before creation the values are just stored;
        // initWheelView then applies startMs through initStart, while endMs is read only if this
        // method runs after creation.
        if (wvYear != null) {
            initStart();
            initEnd();
        }
    }

    private void initStartAndEndData() {
    }

    /**
     * Start time only positions the year wheel, matched by its "yyyy年" label, and records that
     * label as selectYear.
     */
    private void initStart() {
        List<String> asYearList = Arrays.asList(mYearData);
        //top-start
        if (startMs <= 0) {
            Date date = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (mYearData.length > constMonth) {
                calendar.add(Calendar.MONTH, -1);
            } else {
                // With 20 year labels this adds -19 days, e.g. a default taken on March 10 becomes
                // February 19 of the same year.
                calendar.add(Calendar.DATE, 1 - mYearData.length);
            }
            startMs = calendar.getTime().getTime();
        }

        String filterStartTime = new SimpleDateFormat("yyyy年").format(new Date(startMs));
        // indexOf needs an exact label match such as "2024年"; a start year outside the twenty
        // listed gives -1 and falls back to the default below.
        int position = asYearList.indexOf(filterStartTime);
        if (position < 0) {
            Date date = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (mYearData.length > constMonth) {
                calendar.add(Calendar.MONTH, -1);
            } else {
                calendar.add(Calendar.DATE, 1 - mYearData.length);
            }
            startMs = calendar.getTime().getTime();
            filterStartTime = new SimpleDateFormat("yyyy年").format(new Date(startMs));
            position = asYearList.indexOf(filterStartTime);
        }
        selectYear = filterStartTime;
        wvYear.setCurrentItem(position);
    }

    /**
     * End time only positions the month wheel, by its "M月" label, e.g. "3月" is index 2, and
     * records that label as selectMonth.
     */
    private void initEnd() {
        //top-end
        if (endMs <= 0) {
            endMs = System.currentTimeMillis();
        }
        List<String> asMonthList = Arrays.asList(mMonthData);
        String filterEndTime = new SimpleDateFormat("M月").format(new Date(endMs));
        int position2 = asMonthList.indexOf(filterEndTime);
        if (position2 < 0) {
            endMs = System.currentTimeMillis();
            filterEndTime = new SimpleDateFormat("M月").format(new Date(endMs));
            position2 = asMonthList.indexOf(filterEndTime);
        }
        selectMonth = filterEndTime;
        wvMonth.setCurrentItem(position2);
    }

    /**
     * Called last in initWheelView, so the year, month and day it selects override the position
     * initStart gave the year wheel.
     */
    private void initCurTime() {
        if (curTime <= 0) {
            curTime = System.currentTimeMillis();
        }
        SimpleDateFormat simpleYearFormat = new SimpleDateFormat("yyyy年"); // 初始化Formatter的转换格式。
        SimpleDateFormat simpleMonthFormat = new SimpleDateFormat("M月"); // 初始化Formatter的转换格式。
        SimpleDateFormat simpleDayFormat = new SimpleDateFormat("d日"); // 初始化Formatter的转换格式。
        Date date = new Date(curTime);
        selectYear = simpleYearFormat.format(date);
        selectMonth = simpleMonthFormat.format(date);
        selectDay = simpleDayFormat.format(date);
        setCurItems(selectYear, selectMonth, selectDay);
    }

    /**
     * Linear search for each label; a label that is not found selects index 0. The day wheel is
     * touched only when showDay is set, matching initWheelView, which gives it an adapter only
     * then.
     */
    private void setCurItems(String year, String month, String day) {
        if (!TextUtils.isEmpty(year)) {
            int targetPosition = 0;
            for (int i = 0; i < mYearData.length; i++) {
                if (TextUtils.equals(year, mYearData[i])) {
                    targetPosition = i;
                    break;
                }
            }
            wvYear.setCurrentItem(targetPosition);
        }

        if (!TextUtils.isEmpty(month)) {
            int targetPosition = 0;
            for (int i = 0; i < mMonthData.length; i++) {
                if (TextUtils.equals(month, mMonthData[i])) {
                    targetPosition = i;
                    break;
                }
            }
            wvMonth.setCurrentItem(targetPosition);
        }

        if (showDay) {
            if (!TextUtils.isEmpty(day)) {
                int targetPosition = 0;
                for (int i = 0; i < mDayData.length; i++) {
                    if (TextUtils.equals(day, mDayData[i])) {
                        targetPosition = i;
                        break;
                    }
                }
                wvDay.setCurrentItem(targetPosition);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time);
        // Views are bound first because initData and initWheelView dereference them.
        wvYear = (WheelView) findViewById(R.id.wv_year);
        wvMonth = (WheelView) findViewById(R.id.wv_month);
        wvDay = (WheelView) findViewById(R.id.wv_day);
        tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        tvTitleName.setText(name);

        // Arrays are filled before initWheelView wraps them in adapters.
        initData();
        initWheelView();
    }

    //初始化年月日的数据源
    private void initData() {
        for (int i = 0; i < mYearData.length; i++) {
            // Index 0 gets the largest argument, 19, and the last index gets 0.
            mYearData[i] = TimeUtils.getYearFromTime(mYearData.length - i - 1);
        }

        for (int i = 0; i < mMonthData.length; i++) {
            mMonthData[i] = (i + 1) + "月";
        }
        initDayData();
    }

    private void initDayData() {
        for (int i = 0; i < mDayData.length; i++) {
            mDayData[i] = (i + 1) + "日";
        }
    }

    /**
     * Shared by every wheel; dispatches on the view id and keeps the select fields in step with
     * what the wheels show.
     */
    private OnWheelChangedListener timeChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int id = wheel.getId();
            if (id == R.id.wv_year) {
                // newValue is the wheel's new index into the same array its adapter displays.
                String value = mYearData[newValue];
                TimeSelectDialog.this.selectYear = value;
                System.out.println("value = " + value);
                //根据年月刷新日数据
                dealDayData();
            } else if (id == R.id.wv_month) {
                String value2 = mMonthData[newValue];
                TimeSelectDialog.this.selectMonth = value2;
                System.out.println("value2 = " + value2);
                //根据年月刷新日数据
                dealDayData();
            } else if (id == R.id.wv_day) {
                String value3 = mDayData[newValue];
                TimeSelectDialog.this.selectDay = value3;
                System.out.println("value3 = " + value3);
            }
        }
    };

    //设置年月日数据
    private void initWheelView() {
        //自定义TextView适配器
        ArrayWheelAdapter<String> years = new ArrayWheelAdapter<>(activity, mYearData);
        //设置TextView内容
        wvYear.setViewAdapter(years);
        years.setTextSize(24);

        wvYear.setCyclic(false);
        wvYear.setVisibleItems(5);//可见条目5
        wvYear.addChangingListener(timeChangedListener);
        initStart();
        //月份
        ArrayWheelAdapter<String> months = new ArrayWheelAdapter<>(activity, mMonthData);
        months.setTextSize(24);
        wvMonth.setViewAdapter(months);
        wvMonth.setCyclic(false);
        wvMonth.setVisibleItems(5);//可见条目5
        wvMonth.addChangingListener(timeChangedListener);
        if (showDay) {
            wvDay.setVisibility(View.VISIBLE);
            ArrayWheelAdapter<String> days = new ArrayWheelAdapter<>(activity, mDayData);
            days.setTextSize(24);
            wvDay.setViewAdapter(days);
            wvDay.setCyclic(false);
            wvDay.setVisibleItems(5);//可见条目5
            wvDay.addChangingListener(timeChangedListener);
        } else {
            wvDay.setVisibility(View.GONE);
        }
        initCurTime();
    }

    private void seleteTextStatus() {
    }

    //根据年月时day ，进行对wvdata的数据设置
    private void dealDayData() {
        try {
            // Labels are split on their suffix, e.g. "2024年" gives 2024 and "2月" gives 2, and
            // TimeUtils supplies the day count for that year and month.
            int dayCount = TimeUtils.getDayCountFromTime(Integer.parseInt(selectYear.split("年")[0]), Integer.parseInt(selectMonth.split("月")[0]));
            // Only a changed count rebuilds the array and the adapter items; otherwise the current
            // day list stays.
            if (dayCount != mDayData.length) {
                mDayData = new String[dayCount];
                initDayData();
                ArrayWheelAdapter<String> days = ((ArrayWheelAdapter<String>) wvDay.getViewAdapter());
                days.setItems(mDayData);
                wvDay.invalidateWheel(true);
                // A selected day past the new length, e.g. index 30 after switching to a 30-day
                // month, moves back to the first day.
                if (wvDay.getCurrentItem() > mDayData.length - 1) {
                    wvDay.setCurrentItem(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses before notifying, and passes an empty string to cancel.
     */
    public void back() {
        dismiss();
        if (onTimeDialogClickListener != null)
            onTimeDialogClickListener.cancel("");
    }

    /**
     * Joined labels parse with the same pattern, e.g. "2024年2月15日" becomes local midnight of that
     * date in ms; without the day wheel "2024年2月" gives midnight on the 1st. The dialog stays open
     * after sure is called.
     */
    public void submit() {
        try {
            SimpleDateFormat simpleMonthFormat;   // 初始化Formatter的转换格式。
            String dateTime;
            if (showDay) {
                simpleMonthFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
                dateTime = selectYear + selectMonth + selectDay;
            } else {
                simpleMonthFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault()); // 初始化Formatter的转换格式。
                dateTime = selectYear + selectMonth;
            }
            Date date = simpleMonthFormat.parse(dateTime);
            if (onTimeDialogClickListener != null)
                onTimeDialogClickListener.sure(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听接口
     */
    public interface OnTimeDialogClickListener {
        void cancel(Object object);

        void sure(long time);
    }

    /**
     * Can be set before or after showing; back and submit both check it for null before calling
     * it.
     */
    public void setOnDialogClickListener(OnTimeDialogClickListener onTimeDialogClickListener) {
        this.onTimeDialogClickListener = onTimeDialogClickListener;
    }

    private boolean isMilliscondError() {
        return false;
    }
}
