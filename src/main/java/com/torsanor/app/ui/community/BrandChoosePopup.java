/*
 * Shows a drop-down popup with the brands in a four-column grid over a background view that fades
 * in and out. A tapped brand is stored, and the popup then hides itself. Only when the list's
 * slide-out animation ends is the window dismissed and the brand handed to the CommunityFragment,
 * and only if it differs from that fragment's current brand. Dismissal is relayed to an optional
 * outside listener.
 */
package com.torsanor.app.ui.community;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

import java.util.List;

public class BrandChoosePopup implements PopupWindow.OnDismissListener, BrandSelectListener {
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private Animator showAnimator, hideAnimator;
    /**
     * This listener is attached only to the slide-out animation in hide, so dismissal and delivery
     * of a choice wait until the list has moved away.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            popupWindow.dismiss();
            // Tapping the background calls hide without setting a brand. Choosing the brand the
            // fragment already shows also forwards nothing.
            if (pendingBrand != null && !pendingBrand.equals(fragment.getBrand())) {
                fragment.onBrandSelected(pendingBrand);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Set by onBrandSelected and read when the slide-out ends. It is null until the first tap.
     */
    private VehicleBrand pendingBrand;
    private CommunityFragment fragment;
    private final List<VehicleBrand> brands;
    private View background;

    public BrandChoosePopup(CommunityFragment fragment, List<VehicleBrand> brands) {
        this.fragment = fragment;
        this.brands = brands;
        View contentView = fragment.getActivity().getLayoutInflater().inflate(R.layout.popup_community_brands_choose, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list);
        background = contentView.findViewById(R.id.bg);
        // The same column count goes to the spacing decoration, so its 15 dp gaps line up with the
        // four grid columns.
        final int count = 4;
        recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), count));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(count, FileUtils.dpToPx(fragment.getActivity(), 15.0F), true));
        // The popup is passed as the listener, so a row tap reaches onBrandSelected. The
        // fragment's current brand is the highlighted row.
        recyclerView.setAdapter(new BrandChooseAdapter(this, this.brands, fragment.getBrand()));
        recyclerView.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(fragment.getActivity());
        // Style 0 turns off the window's own animation, leaving all motion to the view animations
        // in show and hide.
        popupWindow.setAnimationStyle(0);
        // The window background is fully transparent, so behind the white list only the bg view
        // shows, and the animators change its alpha.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        // A tap outside the list closes the popup by the same animated path as a choice.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // These fade the background's alpha from 0 to 1 and back, running alongside the list's
        // slide animations.
        showAnimator = ObjectAnimator.ofFloat(background, "alpha", 0.0f, 1.0f);
        hideAnimator = ObjectAnimator.ofFloat(background, "alpha", 1.0f, 0.0f);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_in_down);
        recyclerView.startAnimation(animation);
        showAnimator.start();

    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void hide() {
        // The popup stays open until this animation finishes; animationListener then dismisses it.
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_up);
        animation.setAnimationListener(animationListener);
        recyclerView.startAnimation(animation);
        hideAnimator.start();
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onBrandSelected(VehicleBrand vehicleBrand) {
        pendingBrand = vehicleBrand;
        hide();
    }

    @Override
    public void onDismiss() {
        // This fires for any dismissal of the window, including the one at the end of hide.
        if (dismissListener != null) dismissListener.onDismiss();
    }
}
