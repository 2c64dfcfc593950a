/*
 * Presents a dialog with two wheels for choosing a date range over a window of days that ends
 * today, and reports the choice as millisecond bounds. Callers size the window with setStartDate
 * and may preset positions with setStartAndEnd before showing. onCreate then fills the day labels,
 * builds the wheels and places them through initStart and initEnd. Wheel changes update the shared
 * startTime and endTime strings, which drive the red warning label and the check in submit. In
 * mode 1 both ends can be chosen; otherwise the end wheel only reads 至今 and the end is fixed to
 * today.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.android.utils.ToastUtils;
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

/**
 * 错题的时间选择器
 *
 */
public class WrongTimeSelectDialog extends Dialog {
    private String startTime;
    private String endTime;
    WheelView wvStartTime;
    WheelView wvEndTime;
    TextView tvIntervalTime, tvStartAndEnd, tvTitleName;
    private OnTimeDialogClickListener onTimeDialogClickListener;

    /**
     * Label arrays, one entry per selectable day with the oldest first; their entries stay null
     * until onCreate fills them, and setStartDate replaces them with arrays of a different length.
     */
    private String[] mYmdData = new String[1096];
    private String[] mEndData = new String[1096];

    /**
     * 每月31天
     */
    private int constMonth = 31;



    /**
     * Preset positions in epoch milliseconds; zero or negative means none was given, and initStart
     * and initEnd overwrite them with the value actually used.
     */
    private long startMs = 0L;
    private long endMs = 0L;

    private int startAndEnd = 0; //是否需要设置开始时间和结束时间   type设为0不需要 1是需要
    private Activity activity;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * Activity is later handed to the wheel adapters.
     */
    public WrongTimeSelectDialog(Context context, int startAndEnd) {
        super(context, R.style.type_dialog);
        activity = (Activity) context;
        this.startAndEnd = 0;
        this.startAndEnd = startAndEnd;
    }

    /**
     * Must run before the dialog is first shown, because onCreate fills whichever arrays exist at
     * that moment; the label list is as long as the day count TimeUtils returns.
     */
    public WrongTimeSelectDialog setStartDate(String startDate) {
        int days = TimeUtils.calculateDaysByNow(startDate);
        mYmdData = new String[days];
        mEndData = new String[days];
        return this;
    }

    /**
     * Before onCreate the values are only stored and used when the wheels are built; after it, the
     * wheels are repositioned at once.
     */
    public void setStartAndEnd(long startms, long endms) {
        startMs = startms;
        endMs = endms;
        if (wvStartTime != null) {
            initStart();
            initEnd();
        }
    }

    /**
     * Finds the wheel index by formatting startMs with the same TimeUtils call that built the
     * labels, so a match means the same calendar day.
     */
    private void initStart() {
        List<String> ymdStartList = Arrays.asList(mYmdData);
        if (0 >= startMs) {
            //未设置开始时间时按可选范围计算默认值
            Date date = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // With more than 31 days the default start is one month ago; otherwise it is the
            // oldest label, e.g. 10 days gives an offset of -9 days, which matches mYmdData[0].
            if (mYmdData.length > constMonth) {
                calendar.add(Calendar.MONTH, -1);
            } else {
                calendar.add(Calendar.DATE, 1 - mYmdData.length);
            }
            startMs = calendar.getTime().getTime();
        }
        String title = TimeUtils.getYMDTimeMain(startMs);
        int startIndex = ymdStartList.indexOf(title);
        // A preset outside the window falls back to the same default rule, and startMs is
        // rewritten to that value.
        if (startIndex < 0) {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (mYmdData.length > constMonth) {
                //可选天数超过一个月时
                calendar.add(Calendar.MONTH, -1);     // 此处调整周期
            } else {
                //可选天数不超过一个月时
                calendar.add(Calendar.DATE, 1 - mYmdData.length);
            }
            Date date2 = calendar.getTime();
            long startMilliseconds = date2.getTime();
            startMs = startMilliseconds;
            title = TimeUtils.getYMDTimeMain(startMilliseconds);
            startIndex = ymdStartList.indexOf(title);
        }
        startTime = title;
        wvStartTime.setCurrentItem(startIndex);
    }

    private void initEnd() {
        // No preset end means today, which is the last label in the list.
        if (0 >= endMs) {
            endMs = System.currentTimeMillis();
        }
        List<String> ymdEndList = Arrays.asList(mEndData);
        String title2 = TimeUtils.getYMDTimeMain(endMs);
        int endIndex = ymdEndList.indexOf(title2);
        // An end outside the window snaps back to today.
        if (endIndex < 0) {
            long currentTime = System.currentTimeMillis();
            endMs = currentTime;
            title2 = TimeUtils.getYMDTimeMain(currentTime);
            endIndex = ymdEndList.indexOf(title2);
        }
        endTime = title2;
        wvEndTime.setCurrentItem(endIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time_wrong);
        wvStartTime = (WheelView) findViewById(R.id.wv_startTime);
        wvEndTime = (WheelView) findViewById(R.id.wv_endTime);
        tvIntervalTime = (TextView) findViewById(R.id.interval);
        tvStartAndEnd = (TextView) findViewById(R.id.tv_startAndEnd);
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
        // Mode 1 fills both wheels with dates; any other value builds the semester variant. The
        // labels must be filled before initWheelView, whose adapters read the arrays.
        if (startAndEnd == 1) {//设置开始时间和结束时间
            initStartAndEndData();
            tvStartAndEnd.setText("请设置开始日期和结束日期");
            tvTitleName.setText("指定时间段");
        } else {
            tvStartAndEnd.setText("请设置学期开始日期");
            tvTitleName.setText("本学期");
            //开始时间为学期的开始时间 结束时间为至今
            initData();
        }
        initWheelView();
    }


    /**
     * 从今天往前的可选日期
     */
    private void initStartAndEndData() {
        //开始时间的
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < mYmdData.length; i++) {
            // Entry i lies (length-1-i) days before now, so the last entry is today; with 3 days
            // the list is two days ago, yesterday, today. The long cast keeps the product from
            // overflowing int: 1095 days is about 9.46e10 ms, far above the int limit of about
            // 2.1e9.
            mYmdData[i] = TimeUtils.getYMDTimeMain(currentTime - (long) 24 * 60 * 60 * 1000 * (mYmdData.length - 1 - i));
        }
        //结束时间
        for (int i = 0; i < mEndData.length; i++) {
            mEndData[i] = TimeUtils.getYMDTimeMain(currentTime - (long) (mEndData.length - 1 - i) * 24 * 60 * 60 * 1000);
        }
    }

    private void initData() {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < mYmdData.length; i++) {
            mYmdData[i] = TimeUtils.getYMDTimeMain(currentTime - (long) 24 * 60 * 60 * 1000 * (mYmdData.length - 1 - i));
        }
        for (int i = 0; i < mEndData.length; i++) {
            // Every end label is the same text, so in this mode the end wheel shows no real date.
            mEndData[i] = "至今";
        }
    }


    private void initWheelView() {
        //初始化开始时间
        ArrayWheelAdapter<String> adapterStart = new ArrayWheelAdapter<String>(activity, mYmdData);
        wvStartTime.setViewAdapter(adapterStart);
        adapterStart.setTextSize(24);
        wvStartTime.setCyclic(false);
        wvStartTime.addChangingListener(timeChangedListener);
        // initStart needs the adapter already set on the wheel because it calls setCurrentItem.
        initStart();

        //初始化结束时间
        ArrayWheelAdapter<String> adapterEnd = new ArrayWheelAdapter<String>(activity, mEndData);
        adapterEnd.setTextSize(24);
        wvEndTime.setViewAdapter(adapterEnd);
        wvEndTime.setCyclic(false);
        if (startAndEnd == 1) {
            wvEndTime.addChangingListener(timeChangedListener);
            initEnd();
        } else {
            // Without a working end wheel, the end is today's date string, so the range check and
            // submit still have a value to parse.
            endTime = TimeUtils.getYMDTimeMain(System.currentTimeMillis());
        }

    }

    /**
     * 时间监听器
     */
    private OnWheelChangedListener timeChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The wheels are told apart by their layout ids, so both can share this one listener.
            int id = wheel.getId();
            if (id == R.id.wv_startTime) {
                String value = mYmdData[newValue];
                startTime = value;
                System.out.println("value = " + value);
                seleteTextStatus();
            } else if (id == R.id.wv_endTime) {
                String value2 = mYmdData[newValue];
                endTime = value2;
                System.out.println("value2 = " + value2);
                seleteTextStatus();
            }
        }
    };

    /**
     * 计算出的时间第一个天数 大于 第二个天数 则 时间显示为红色
     */
    private void seleteTextStatus() {
        // The interval label shows in red only while the start day is after the end day; an equal
        // day is allowed.
        if (this.isMilliscondError()) {
            tvIntervalTime.setTextColor(Color.parseColor("#f23d3d"));
            tvIntervalTime.setVisibility(View.VISIBLE);
        } else {
            tvIntervalTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 对比两个毫秒的大小
     */

    private boolean isMilliscondError() {
        // Both strings are parsed with the year-month-day pattern below; a missing value or a
        // ParseException counts as no error, so only a parsed, reversed range returns true.
        if (startTime == null || endTime == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date d1;
        Date d2;
        try {
            d1 = sdf.parse(startTime);
            d2 = sdf.parse(endTime);
            if (d1.getTime() > d2.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回按钮
     */
    public void back() {
        // The dialog closes before the listener's cancel is called with an empty string.
        dismiss();
        if (onTimeDialogClickListener != null) {
            onTimeDialogClickListener.cancel("");
        }
    }

    /**
     * 确定按钮
     */
    public void submit() {
        // A reversed range keeps the dialog open and only shows a toast.
        if (this.isMilliscondError()) {
            ToastUtils.showShort("开始时间不能大于结束时间");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            Date d1;
            Date d2;
            try {
                d1 = sdf.parse(startTime);
                d2 = sdf.parse(endTime);
                // The start keeps the midnight that parsing gives, while the end moves to
                // 23:59:59.000 of its day, so the range covers the whole end day; a range on a
                // single day spans 00:00:00 to 23:59:59 of it.
                Date date = new Date(d2.getTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MILLISECOND, 0);
                Date date2 = cal.getTime();
                long milliseconds2 = date2.getTime();
                // sure is called without a null check, so a listener must be set through
                // setOnDialogClickListener before the confirm button is pressed.
                onTimeDialogClickListener.sure(d1.getTime(), milliseconds2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The dialog closes even when parsing fails, and in that case sure is not called.
            dismiss();
        }
    }

    /**
     * 点击监听回调接口
     */
    public interface OnTimeDialogClickListener {
        /**
         * Receives the start of the first day and the last second of the final day, in epoch
         * milliseconds.
         */
        void sure(long startTime, long endTime);

        void cancel(Object o);
    }

    public void setOnDialogClickListener(OnTimeDialogClickListener onTimeDialogClickListener) {
        this.onTimeDialogClickListener = onTimeDialogClickListener;
    }
}
