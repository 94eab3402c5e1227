/*
 * Shows a dialog for picking a start and end time from four hour and minute picker columns, and
 * reports the four values to OnTimeSelectListener on confirm. The zero-padded option lists are
 * built once in the constructor. Each showPicker call resets the initial and selected fields,
 * builds a new dialog, and wires each column's select callback to update one selected field.
 * Confirm reads those fields when tapped, so the callback gets what each column last reported, or
 * the initial value for columns left untouched.
 */
package com.torsanor.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.view.PickerView;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog {

    private Activity activity;

    private List<String> hours;
    private List<String> minutes;

    /**
     * Initial values the columns are scrolled to when the dialog opens.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * Values the confirm button reports. They start equal to the initial values and are
     * overwritten by each column's select callback.
     */
    private int selectedStartHour;
    private int selectedStartMinute;
    private int selectedEndHour;
    private int selectedEndMinute;

    private OnTimeSelectListener callback;

    public TimePickerDialog(Activity activity, OnTimeSelectListener callback) {
        this.activity = activity;

        this.callback = callback;

        initOptions();
    }

    /**
     * Opens with both start and end at the current hour and minute.
     */
    public void show() {
        showPicker(null, null, null, null);
    }

    /**
     * A null argument gets a default from initSelection. Values must lie in 0 to 23 for hours and
     * 0 to 59 for minutes to match an entry in the option lists.
     */
    public void showPicker(Integer stHour, Integer stMinute, Integer enHour, Integer enMinute) {
        initSelection(stHour, stMinute, enHour, enMinute);

        DialogPlus pickerDialog = new ConfirmDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_time_pick)
                .useFooterLayout()
                .build()
                .setPositiveButton("确认", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        callback.onTimeSelected(selectedStartHour, selectedStartMinute, selectedEndHour, selectedEndMinute);
                    }
                })
                .show()
                .getDialog();

        PickerView mStartHour = (PickerView) pickerDialog.findViewById(R.id.start_hour);
        mStartHour.setData(hours);
        // Two-digit formatting makes the value match the option text: 7 becomes 07.
        mStartHour.setSelected(String.format(Locale.CHINA, "%02d", startHour));
        mStartHour.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // parseInt undoes the padding: 07 gives 7.
                selectedStartHour = Integer.parseInt(text);
            }
        });

        PickerView mStartMinute = (PickerView) pickerDialog.findViewById(R.id.start_minute);
        mStartMinute.setData(minutes);
        mStartMinute.setSelected(String.format(Locale.CHINA, "%02d", startMinute));
        mStartMinute.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedStartMinute = Integer.parseInt(text);
            }
        });

        PickerView mEndHour = (PickerView) pickerDialog.findViewById(R.id.end_hour);
        mEndHour.setData(hours);
        mEndHour.setSelected(String.format(Locale.CHINA, "%02d", endHour));
        mEndHour.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedEndHour = Integer.parseInt(text);
            }
        });

        PickerView mEndMinute = (PickerView) pickerDialog.findViewById(R.id.end_minute);
        mEndMinute.setData(minutes);
        mEndMinute.setSelected(String.format(Locale.CHINA, "%02d", endMinute));
        mEndMinute.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedEndMinute = Integer.parseInt(text);
            }
        });
    }

    private void initOptions() {
        hours = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            // Single digits get a leading zero, giving 00 to 23. This padding must match the
            // two-digit strings used for setSelected.
            hours.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        minutes = new ArrayList<>(60);

        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : String.valueOf(i));
        }
    }

    /**
     * Start defaults to the current time, and end defaults to start: showPicker(9, null, null,
     * null) at 14:35 gives a start and end of 9:35.
     */
    private void initSelection(Integer stHour, Integer stMinute, Integer enHour, Integer enMinute) {

        Calendar calendar = Calendar.getInstance();
        if (stHour == null) {
            stHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        if (stMinute == null) {
            stMinute = calendar.get(Calendar.MINUTE);
        }
        if (enHour == null) {
            enHour = stHour;
        }
        if (enMinute == null) {
            enMinute = stMinute;
        }

        startHour = stHour;
        startMinute = stMinute;
        endHour = enHour;
        endMinute = enMinute;

        // Resetting the selected fields here stops choices made in an earlier dialog from carrying
        // into a new one.
        selectedStartHour = stHour;
        selectedStartMinute = stMinute;
        selectedEndHour = enHour;
        selectedEndMinute = enMinute;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int startHour, int startMinute, int endHour, int endMinute);
    }
}
