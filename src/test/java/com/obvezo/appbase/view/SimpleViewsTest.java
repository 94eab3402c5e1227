/*
 * Checks two small custom views created from code in a plain activity. SwitchButton is toggled by
 * a tap and by setChecked, both with and without notifying its listener. ExpandableTextView folds
 * text beyond a line limit, toggles on a click, and records each row's expanded state in a
 * SparseBooleanArray supplied by the caller and keyed by position.
 */
package com.obvezo.appbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvezo.appbase.app.TestApplication;
import com.obvezo.appbase.view.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SimpleViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchButtonTogglesOnTapAndCanChangeQuietly() {
        SwitchButton button = new SwitchButton(activity, null);
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                heard.add(isChecked);
            }
        });
        // The tap notifies once with true. The false, false call changes the state without a
        // callback, and the true, true call notifies again, so exactly two values are heard and
        // the second is true.
        button.performClick();
        assertTrue(button.isChecked());
        button.setChecked(false, false);
        assertFalse(button.isChecked());
        button.setChecked(true, true);
        assertEquals(2, heard.size());
        assertTrue(heard.get(1));
    }

    @Test
    public void expandableTextFoldsLongTextAndRemembersTheRowsState() {
        ExpandableTextView view = new ExpandableTextView(activity, null);
        final List<Boolean> states = new ArrayList<>();
        view.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, TextView expandView, boolean isExpanded) {
                states.add(isExpanded);
                expandView.setText(isExpanded ? "收起" : "查看全文");
            }
        });
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            text.append("line ").append(i).append('\n');
        }
        SparseBooleanArray remembered = new SparseBooleanArray();
        // The text has 20 lines, and 3 is the row position under which the expanded state is kept
        // in remembered.
        view.setText(text, remembered, 3);
        measure(view);
        TextView toggle = (TextView) view.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("查看全文", toggle.getText().toString());
        // Folded text is capped at 6 lines. The 20 lines do not fit, so the toggle shows with its
        // collapsed label.
        assertEquals(6, view.textView.getMaxLines());

        toggle.performClick();
        measure(view);
        assertEquals("收起", toggle.getText().toString());
        // With true as the default, a false result can only come from an entry the view wrote for
        // row 3 when it was toggled.
        assertFalse(remembered.get(3, true));

        view.setText("short", remembered, 4);
        measure(view);
        // One short line fits within the limit, so the toggle is hidden for row 4.
        assertEquals(View.GONE, toggle.getVisibility());
    }

    /**
     * Lays the view out 300 px wide with unbounded height, so the text can take as many lines as
     * it needs.
     */
    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
