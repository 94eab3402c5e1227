/*
 * Builds, in the constructor, a vertical layout with a row of three equal-width text tabs and a
 * frame below them for the panels. A tap on a tab toggles it. Opening instantiates that tab's
 * fragment class and replaces the frame's content with it under the tag "filter_" plus the tab
 * name. Closing removes whatever fragment is in the frame. openTag records the open tab, and the
 * tabs' selected flags mirror it. setup must supply a FragmentManager before any panel can open;
 * until then taps do nothing.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.ui.charging.filter.FilteringFragmentNearby;
import com.torsanor.app.ui.charging.filter.FilteringFragmentSelector;
import com.torsanor.app.ui.charging.filter.FilteringFragmentSmart;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 筛选栏: the tabs "nearby" (location), "sort" and "filter" (attributes) over a spot list or map.
 * A tab opens its filter panel in the container below the tabs, as a child fragment of the host
 * (set up with its child fragment manager); tapping the open tab again closes it. The panels read
 * and write the host's FilterItem and call the host back to reset or close.
 */
public class FilterLayout extends LinearLayout {

    public static final String TAB_NEARBY = "nearby";
    public static final String TAB_SORT = "sort";
    public static final String TAB_FILTER = "filter";

    /**
     * Told when a tab's panel opens, with the tab's name.
     */
    public interface FilterSelectionListener {
        void onSelected(String tag);
    }

    /**
     * Both maps share the same keys. Insertion order is kept, so setup scans the tabs left to
     * right.
     */
    private final Map<String, TextView> tabs = new LinkedHashMap<>();
    private final Map<String, Class<? extends Fragment>> panels = new LinkedHashMap<>();
    private final FrameLayout panelContainer;
    private FragmentManager fragmentManager;
    private FilterSelectionListener listener;
    /**
     * Null while no panel is open; otherwise it is a key of tabs.
     */
    private String openTag;

    public FilterLayout(Context context) {
        this(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        // The tab row is 40 dp tall, converted to pixels for the current display.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        panelContainer = new FrameLayout(context);
        // The frame needs an id for fragment transactions; both replace and findFragmentById
        // address it by this framework id.
        panelContainer.setId(android.R.id.tabcontent);
        addView(panelContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The order of these calls sets the order of the tabs from left to right.
        addTab(tabBar, TAB_NEARBY, "全国", FilteringFragmentNearby.class);
        addTab(tabBar, TAB_SORT, "智能排序", FilteringFragmentSmart.class);
        addTab(tabBar, TAB_FILTER, "筛选", FilteringFragmentSelector.class);
    }

    private void addTab(LinearLayout tabBar, final String tag, String title, Class<? extends Fragment> panel) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        // A colour state list, which can follow the selected flag that openFilter and closeFilter
        // set on the tab.
        tab.setTextColor(getResources().getColorStateList(R.color.filter_tab_text));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(tag);
            }
        });
        // Zero width with weight 1 shares the row equally among the visible tabs; a tab set to
        // GONE gives its share to the others.
        tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.put(tag, tab);
        panels.put(tag, panel);
    }

    /**
     * Sets the fragment manager the panels are shown with: the host fragment's child manager.
     */
    public void setup(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // A panel restored with the host (e.g. after a rotation) is the open one.
        for (String tag : panels.keySet()) {
            // The tag format must match the one openFilter uses. The loop does not break, so if
            // several panels were restored, the last one in tab order becomes openTag.
            if (fragmentManager.findFragmentByTag("filter_" + tag) != null) {
                openTag = tag;
                tabs.get(tag).setSelected(true);
            }
        }
    }

    public void setOnSelectedListener(FilterSelectionListener listener) {
        this.listener = listener;
    }

    public void setNearName(String name) {
        // The fixed tab keys are always present, so get never returns null here.
        tabs.get(TAB_NEARBY).setText(name);
    }

    public void setSortName(String name) {
        tabs.get(TAB_SORT).setText(name);
    }

    /**
     * Shows or hides a tab (View.VISIBLE, View.GONE ...).
     */
    public void setTabVisibility(String tag, int visibility) {
        TextView tab = tabs.get(tag);
        if (tab != null) {
            tab.setVisibility(visibility);
        }
    }

    private void toggle(String tag) {
        // A null openTag never equals a tag, so a tap while nothing is open always opens.
        if (tag.equals(openTag)) {
            closeFilter();
        } else {
            openFilter(tag);
        }
    }

    private void openFilter(String tag) {
        // Without setup, a tap changes no selection and tells no listener.
        if (fragmentManager == null) {
            return;
        }
        // A new instance each time, made through the class's no-argument constructor, so a panel
        // keeps no state between openings.
        Fragment panel = Fragment.instantiate(getContext(), panels.get(tag).getName());
        fragmentManager.beginTransaction()
                .replace(panelContainer.getId(), panel, "filter_" + tag)
                .commitAllowingStateLoss();
        // When switching straight to another tab, replace has already dropped the old panel, so
        // only the old tab needs deselecting.
        if (openTag != null) {
            tabs.get(openTag).setSelected(false);
        }
        openTag = tag;
        tabs.get(tag).setSelected(true);
        if (listener != null) {
            // The listener hears only openings, never closings.
            listener.onSelected(tag);
        }
    }

    /**
     * Closes the open panel; false when none was open.
     */
    public boolean closeFilter() {
        // The boolean lets a caller, such as a back-press handler, tell whether anything was
        // closed.
        if (openTag == null) {
            return false;
        }
        // The tab state is cleared before the transaction, so the tab shows as closed even without
        // a fragment manager.
        tabs.get(openTag).setSelected(false);
        openTag = null;
        if (fragmentManager != null) {
            // Looks the panel up by frame id rather than by tag, so it removes whichever panel is
            // present.
            Fragment panel = fragmentManager.findFragmentById(panelContainer.getId());
            if (panel != null) {
                fragmentManager.beginTransaction().remove(panel).commitAllowingStateLoss();
            }
        }
        return true;
    }
}
