/*
 * Shows a bottom-sheet date picker with three number wheels for year, month and day, and passes
 * the confirmed date to the caller's listener as a Calendar. The day wheel's length comes from the
 * selected year and month, and it is rebuilt whenever either of those wheels changes. Values are
 * read back by parsing each adapter's item text, and the BottomDialog is returned after it has
 * been shown.
 */
package com.torsanor.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.view.wheelview.NumberWheelAdapter;
import com.obvezo.appbase.view.wheelview.WheelChangeListener;
import com.obvezo.appbase.view.wheelview.WheelView;
import com.obvezo.utils.DisplayUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelDialog {

    /**
     * Months with 31 days. They are kept as strings because getDaysInMonth looks a month up by its
     * decimal text.
     */
    private static List<String> longMonths = Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"});
    /**
     * Months with 30 days. Any month in neither list gets the February rule.
     */
    private static List<String> shortMonths = Arrays.asList(new String[]{"4", "6", "9", "11"});

    /**
     * The same picker, with the year wheel covering 1900 to 2100.
     */
    public static BottomDialog showDatePicker(Activity activity, final int year, final int month, final int day, final DialogListeners.DialogItemClickListener listener) {
        return showDatePickerInRange(activity, year, month, day, 1900, 2100, listener);
    }

    /**
     * A zero year, month or day is replaced by today's value. The year must lie between minYear
     * and maxYear so that the starting wheel index falls inside the adapter: with minYear 1900 and
     * year 2024 the wheel starts at index 124.
     */
    public static BottomDialog showDatePickerInRange(final Activity activity, final int year, final int month, final int day, int minYear, int maxYear, final DialogListeners.DialogItemClickListener listener) {

        BottomDialog bottomDialog = new BottomDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_content_date_choose)
                .setHeaderLayout(R.layout.dialog_bottom_header)
                .build();
        final DialogPlus dialog = bottomDialog.getDialog();

        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the month wheel, which runs
        // from 1 to 12.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        int selYear = year == 0 ? nowYear : year;
        int selMonth = month == 0 ? nowMonth : month;
        int selDay = day == 0 ? nowDay : day;

        final WheelView yearWheel = (WheelView) dialog.findViewById(R.id.wheel_view1);
        NumberWheelAdapter mYearAdapter = new NumberWheelAdapter(activity, minYear, maxYear, "%s年");
        styleWheel(mYearAdapter, activity.getApplicationContext());
        mYearAdapter.setGravity(Gravity.RIGHT);
        yearWheel.setViewAdapter(mYearAdapter);
        yearWheel.setDrawShadows(false);
        yearWheel.setCyclic(true);
        yearWheel.setCurrentItem(selYear - minYear);

        final WheelView monthWheel = (WheelView) dialog.findViewById(R.id.wheel_view2);
        NumberWheelAdapter mMonthAdapter = new NumberWheelAdapter(activity, 1, 12, "%s月");
        styleWheel(mMonthAdapter, activity.getApplicationContext());
        mMonthAdapter.setGravity(Gravity.CENTER);
        monthWheel.setViewAdapter(mMonthAdapter);
        monthWheel.setDrawShadows(false);
        monthWheel.setCyclic(true);
        // Wheel indices start at 0 while months and days start at 1, so one is subtracted here and
        // for the day wheel below.
        monthWheel.setCurrentItem(selMonth - 1);

        final WheelView dayWheel = (WheelView) dialog.findViewById(R.id.wheel_view3);
        dayWheel.setCyclic(true);
        dayWheel.setDrawShadows(false);
        // The first day count comes from the starting year and month: 2023 and month 2 give 28
        // items.
        int days = getDaysInMonth(selYear, selMonth);
        NumberWheelAdapter mDayAdapter = new NumberWheelAdapter(activity, 1, days, "%s日");
        styleWheel(mDayAdapter, activity.getApplicationContext());
        mDayAdapter.setGravity(Gravity.LEFT);
        dayWheel.setViewAdapter(mDayAdapter);
        dayWheel.setCurrentItem(selDay - 1);

        // Rebuilds the day adapter from the current year and month text so the day range follows
        // the year. This only changes the count when February is selected: moving from 2024 to
        // 2023 shrinks it from 29 to 28.
        WheelChangeListener mYearChangeListener = new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = getSelectedNumber(yearWheel);
                int month = getSelectedNumber(monthWheel);
                int days = getDaysInMonth(year, month);
                NumberWheelAdapter mDayAdapter = new NumberWheelAdapter(activity, 1, days, "%s日");
                styleWheel(mDayAdapter, activity.getApplicationContext());
                mDayAdapter.setGravity(Gravity.LEFT);
                dayWheel.setViewAdapter(mDayAdapter);
            }
        };

        // Rebuilds the day adapter whenever the month changes: moving from month 1 to month 4
        // gives 30 items.
        WheelChangeListener mMonthChangeListener = new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = getSelectedNumber(yearWheel);
                int month = getSelectedNumber(monthWheel);
                int days = getDaysInMonth(year, month);
                NumberWheelAdapter mDayAdapter = new NumberWheelAdapter(activity, 1, days, "%s日");
                styleWheel(mDayAdapter, activity.getApplicationContext());
                mDayAdapter.setGravity(Gravity.LEFT);
                dayWheel.setViewAdapter(mDayAdapter);
            }
        };

        yearWheel.addChangeListener(mYearChangeListener);
        monthWheel.addChangeListener(mMonthChangeListener);

        View mCancel = dialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View mSure = dialog.findViewById(R.id.sure);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current instant and replaces only year, month and day, so hour,
                // minute and smaller fields keep the time of the tap.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, getSelectedNumber(yearWheel));
                calendar.set(Calendar.MONTH, getSelectedNumber(monthWheel) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, getSelectedNumber(dayWheel));
                // The listener runs before the dismiss and receives the Calendar as its item
                // argument.
                listener.onItemClick(dialog, v, calendar);
                dialog.dismiss();
            }
        });

        dialog.show();
        return bottomDialog;
    }

    /**
     * Applies the text colour, a text size of 16 and 10 dp (converted to pixels) for the last two
     * padding values. All three wheels and every rebuilt day adapter go through this.
     */
    private static void styleWheel(NumberWheelAdapter adapter, Context context) {
        adapter.setTextColor(context.getResources().getColor(R.color.textColor));
        adapter.setTextSize(16);
        adapter.setPadding(0, 0, DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 10.0F));
    }

    private static boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 2024 and 2000 are leap years, 1900
        // is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Returns 31 or 30 from the month lists, otherwise 29 or 28 by the leap-year rule: month 2 of
     * 2000 gives 29.
     */
    private static int getDaysInMonth(int year, int month) {
        if (longMonths.contains(String.valueOf(month)))
            return 31;
        else if (shortMonths.contains(String.valueOf(month)))
            return 30;
        else if (isLeapYear(year))
            return 29;
        else
            return 28;
    }

    // Item text ends with a one-character unit suffix; strip it to get the number.
    private static int getSelectedNumber(WheelView wheelView) {
        String text = ((NumberWheelAdapter) wheelView.getViewAdapter()).getItemText(wheelView.getCurrentItem()).toString();
        String num = text.substring(0, text.length() - 1);
        // For year text made of 2024 followed by its unit character, this yields 2024.
        return Integer.valueOf(num);
    }
}
