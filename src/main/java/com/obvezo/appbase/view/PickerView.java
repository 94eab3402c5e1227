/*
 * Wraps WheelView with a cyclic text adapter that reads straight from its own list, so setData
 * only refills the list and sets the same adapter again. Scroll changes arrive through a
 * WheelChangeListener and reach OnSelectListener as the text now in the middle. setSelected maps a
 * text back to an index, loosely for numbers.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvezo.appbase.view.wheelview.AbstractWheelTextAdapter;
import com.obvezo.appbase.view.wheelview.WheelChangeListener;
import com.obvezo.appbase.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: a cyclic wheel over a list of texts that reports the text coming to the middle.
 */
public class PickerView extends WheelView {
    /**
     * Final and only ever refilled, because the adapter and the change listener both read this
     * same list.
     */
    private final List<String> data = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
        setViewAdapter(new AbstractWheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return data.get(index);
            }
        });
        addChangeListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Guards against a list emptied or shortened since the wheel last drew, where get
                // would throw.
                if (onSelectListener != null && newValue < data.size()) {
                    onSelectListener.onSelect(data.get(newValue));
                }
            }
        });
    }

    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        // Same adapter, new items: the wheel measures and draws them afresh.
        setViewAdapter(getViewAdapter());
    }

    /**
     * Moves to the item reading text. Numbers match whatever their leading zeros, so "7" selects
     * "07". An unknown text leaves the selection as it is.
     */
    public void setSelected(String text) {
        // An exact match wins; the zero-stripped comparison runs only when it fails.
        int index = data.indexOf(text);
        if (index < 0 && text != null) {
            String number = stripLeadingZeros(text);
            for (int i = 0; i < data.size(); i++) {
                if (number.equals(stripLeadingZeros(data.get(i)))) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            setCurrentItem(index);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private static String stripLeadingZeros(String text) {
        int start = 0;
        // Stops one short of the end so an all-zero text keeps a digit: "000" becomes "0", "0070"
        // becomes "70".
        while (start < text.length() - 1 && text.charAt(start) == '0') {
            start++;
        }
        return text.substring(start);
    }

    public interface OnSelectListener {
        /**
         * @param text 选中项的文字
         */
        void onSelect(String text);
    }
}
