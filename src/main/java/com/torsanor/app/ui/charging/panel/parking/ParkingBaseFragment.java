/*
 * Base for the parking panel pages. On creation it copies the Spot from the enclosing
 * PanelPagerFragment into a field that subclasses can read. On exit it plays a 300 ms animation
 * that keeps the page fully opaque, and entering uses the inherited animation.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.panel.PanelCallback;
import com.torsanor.app.ui.charging.panel.PanelPagerFragment;
import com.obvezo.appbase.app.BaseFragment;

public abstract class ParkingBaseFragment extends BaseFragment implements PanelCallback {

    protected Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        spot = ((PanelPagerFragment) getParentFragment()).getSpot();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter) {
            Animation animation = new AlphaAnimation(1, 1);
            animation.setDuration(300);
            return animation;
        }

        return super.onCreateAnimation(transit, true, nextAnim);
    }

}
