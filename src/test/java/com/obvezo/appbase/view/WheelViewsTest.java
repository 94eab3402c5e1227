/*
 * Checks the library's wheel-style pickers, each created in a plain activity and laid out or fed
 * touch events by hand. WheelView with NumberWheelAdapter turns by a drag and wraps or clamps its
 * index. ScrollWheelView keeps a selection set before its items, and PickerView matches a
 * requested value numerically.
 */
package com.obvezo.appbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvezo.appbase.app.TestApplication;
import com.obvezo.appbase.view.wheelview.NumberWheelAdapter;
import com.obvezo.appbase.view.wheelview.ScrollWheelView;
import com.obvezo.appbase.view.wheelview.WheelChangeListener;
import com.obvezo.appbase.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WheelViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void numberWheelTurnsByDragAndReportsEachChange() {
        WheelView wheel = new WheelView(activity, null);
        // The adapter covers 1900 through 2100 and formats each value with the pattern, so index
        // 124 is 1900 + 124 = 2024.
        NumberWheelAdapter adapter = new NumberWheelAdapter(activity, 1900, 2100, "%s年");
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(2024 - 1900);
        assertEquals("2024年", adapter.getItemText(wheel.getCurrentItem()).toString());

        final List<Integer> changes = new ArrayList<>();
        wheel.addChangeListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(newValue);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // The drag below is sized in rows, taking the wheel's measured height as five rows.
        int row = wheel.getMeasuredHeight() / 5;

        // Dragging up by a row and a half brings the next years to the middle.
        long now = SystemClock.uptimeMillis();
        // A drag of 1.6 rows ends nearer two rows than one. The listener hears each single step,
        // 125 and then 126, and the wheel lands on 2026.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200 - row * 1.6f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200 - row * 1.6f, 0));
        assertEquals(Arrays.asList(125, 126), changes);
        assertEquals("2026年", adapter.getItemText(wheel.getCurrentItem()).toString());
    }

    @Test
    public void cyclicWheelWrapsAndShorterAdapterKeepsTheIndexInRange() {
        WheelView wheel = new WheelView(activity, null);
        wheel.setCyclic(true);
        wheel.setViewAdapter(new NumberWheelAdapter(activity, 1, 31, "%s日"));
        // With cyclic on and 31 items, index 32 wraps to 32 mod 31 = 1.
        wheel.setCurrentItem(32);
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(30);
        // Index 30 is day 31. The new 28-item adapter has no such index, so the index is brought
        // down to the last one, 27.
        wheel.setViewAdapter(new NumberWheelAdapter(activity, 1, 28, "%s日"));
        assertEquals(27, wheel.getCurrentItem());
    }

    @Test
    public void scrollWheelKeepsASelectionMadeBeforeItsItems() {
        ScrollWheelView wheel = new ScrollWheelView(activity, null);
        // The selection is set before any items exist, and setItems keeps it: index 2 holds once
        // the three items arrive.
        wheel.setOffset(1);
        wheel.setSeletion(2);
        wheel.setItems(Arrays.asList("男", "女", "保密"));
        assertEquals(2, wheel.getSeletedIndex());
    }

    @Test
    public void pickerSelectsNumbersWhateverTheirLeadingZerosAndReportsTheText() {
        PickerView picker = new PickerView(activity, null);
        picker.setData(Arrays.asList("05", "06", "07", "08"));
        final String[] selected = new String[1];
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selected[0] = text;
            }
        });
        // 7 matches 07 numerically, so the picker moves to index 2 and reports the stored text 07,
        // not the requested 7.
        picker.setSelected("7");
        assertEquals(2, picker.getCurrentItem());
        assertEquals("07", selected[0]);

        selected[0] = null;
        // No item equals 99, so the selection stays at index 2 and the listener is not called.
        picker.setSelected("99");
        assertEquals(2, picker.getCurrentItem());
        assertNull(selected[0]);
    }
}
