package com.torsanor.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.torsanor.app.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The community and service tabs' jobs (M1-M9) and the post detail and share (S10, S11), each
 * started from MainActivity as a person reaches it.
 */
public class CommunityJobsTest extends AppTest {

    /** The community tab with the brand picked on its chooser, as a first visit shows it. */
    static MainActivity openCommunity(String brand) {
        MainActivity main = startMain();
        main.findViewById(R.id.community).performClick();
        idle(1000);
        if (findText(main, brand + "社区") == null) {
            click(main, brand);
            idle(2000);
        }
        return main;
    }

    static android.support.v4.app.Fragment communityPage(MainActivity main) {
        for (android.support.v4.app.Fragment f : visibleFragments(main)) {
            if (f instanceof com.torsanor.app.ui.community.CommunityFragment) {
                return f;
            }
        }
        throw new AssertionError("no community page among " + visibleFragments(main));
    }

    @Test
    public void brandCommunityShowsTheBrandsTimelineAndThePickerSwitchesBrand() {
        MainActivity main = openCommunity("比亚迪");
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("比亚迪社区"));
        assertTrue(shown.toString(), shown.contains("周六去惠州双月湾，沿途服务区都有快充。"));
        assertFalse(shown.contains("北京出差，朝阳这边充电桩挺多。"));

        // the brand menu in the toolbar opens the picker; another brand retitles and reloads
        communityPage(main).getView().findViewById(R.id.menu).performClick();
        idle(1000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View tesla = findText(popup.getContentView(), "特斯拉");
        while (!tesla.isClickable()) {
            tesla = (View) tesla.getParent();
        }
        tesla.performClick();
        idle(3000);
        shown = texts(main);
        assertTrue(shown.toString(), shown.contains("特斯拉社区"));
        assertTrue(shown.toString(), shown.contains("北京出差，朝阳这边充电桩挺多。"));
        assertFalse(shown.contains("周六去惠州双月湾，沿途服务区都有快充。"));
    }
}
