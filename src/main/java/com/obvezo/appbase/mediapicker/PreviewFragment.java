/*
 * Shows a full-screen pager of media resources, passed in the arguments under "preview_list", and
 * lets the user check or uncheck each one. onCreate reads the list and onCreateContentView finds
 * the views. onViewCreated builds the header and a SystemUiHider that slides the header and footer
 * in and out. onActivityCreated wires the adapter, the page listener, the check box and the
 * complete button. Checking a box writes the isSelected flag of the current page's resource, and
 * refreshCount recounts the selection. returnResult puts the selected items into the activity
 * result, with a flag telling whether complete was pressed; back navigation sets that flag to
 * false.
 */
package com.obvezo.appbase.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.R;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.view.ViewPagerFixed;
import com.obvezo.view.systemui.SystemUiHider;

import java.util.ArrayList;

public class PreviewFragment extends BaseFragment {
    private ViewPagerFixed pager;
    private FrameLayout footer;
    private TextView countText;
    private TextView completeText;
    /**
     * Package-private, unlike the fields around it; both are looked up in the header in
     * onViewCreated and cleared in onDestroyView.
     */
    TextView positionText;
    CheckBox selectBox;
    private SystemUiHider pageHelper;
    private RelativeLayout countLayout;
    private ArrayList<Resource> previewList;
    /**
     * Zero means it hasn't been read yet; it is loaded from the platform's short animation time on
     * the first visibility change.
     */
    private int animDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Unchecked cast of the serialized list; it is null when the argument is missing.
        previewList = (ArrayList<Resource>) getArguments().getSerializable("preview_list");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_base_preview, container, false);
        pager = (ViewPagerFixed) view.findViewById(R.id.pager);
        countText = (TextView) view.findViewById(R.id.count);
        completeText = (TextView) view.findViewById(R.id.complete);
        footer = (FrameLayout) view.findViewById(R.id.footer);
        countLayout = (RelativeLayout) view.findViewById(R.id.count_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(true);
        setHeaderOverlay(true);
        AppUtil.setStatusBarDark(this, true);
        // The toolbar is hidden, and the custom header inflated below is used in its place, with
        // setHeaderOverlay laying it over the pager.
        getToolbar().setVisibility(View.GONE);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // attachToRoot is true, so the header views become children of getHeader() and are looked
        // up there.
        inflater.inflate(R.layout.content_base_preview_header, getHeader(), true);
        getHeader().findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        pageHelper = SystemUiHider.getInstance(getActivity(), 6);
        pageHelper.setup();
        pageHelper.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                if (animDuration == 0) {
                    animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                }
                // A hidden header moves up by its own height and a hidden footer moves down by its
                // own; both go back to 0 when visible. For example, a header 120 px tall animates
                // to translationY -120.
                ObjectAnimator.ofFloat(getHeaderLayout(), "translationY", new float[]{visible ? 0.0F : -getHeaderHeight()}).setDuration(animDuration).start();
                ObjectAnimator.ofFloat(footer, "translationY", new float[]{visible ? 0.0F : footer.getHeight()}).setDuration(animDuration).start();
            }
        });
        positionText = (TextView) getHeader().findViewById(R.id.imagePosition);
        selectBox = (CheckBox) getHeader().findViewById(R.id.selected);
        // Starts on the first page as "1/N", and the count badge shows N, the list size, until
        // refreshCount runs after the first check change.
        if (previewList != null) {
            positionText.setText("1/" + previewList.size());
            countLayout.setVisibility(View.VISIBLE);
            countText.setText(previewList.size() + "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onViewCreated because it needs pageHelper, which onViewCreated
        // creates.
        PreviewAdapter adapter = new PreviewAdapter(getActivity(), this, previewList, pageHelper);
        // Added before setAdapter, so the listener is already in place when pages are first
        // attached.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (previewList != null) {
                    // Positions are zero-based; page index 2 of 5 shows "3/5".
                    positionText.setText((position + 1) + "/" + previewList.size());
                }
                // Brings the check box in line with the flag stored on the newly shown resource.
                selectBox.setChecked(previewList.get(position).isSelected());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(adapter);
        selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the checkbox state to the resource under the pager's current page, so
                // selection lives on the Resource objects themselves.
                previewList.get(pager.getCurrentItem()).setIsSelected(isChecked);
                refreshCount();
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so the calling activity receives the selection
                // and complete = true.
                returnResult(true);
                getActivity().finish();
            }
        });
    }

    /**
     * Counts the resources flagged as selected and updates the badge and the complete button. With
     * 0 selected, the badge is hidden and complete is disabled and grayed out. Otherwise, for
     * example with 3 of 5 checked, the badge shows "3" and complete is enabled in the main color.
     */
    private void refreshCount() {
        if (previewList == null) {
            return;
        }
        int count = 0;
        for (Resource resource : previewList) {
            count = resource.isSelected() ? count + 1 : count;
        }
        if (count == 0) {
            countLayout.setVisibility(View.GONE);
            completeText.setEnabled(false);
            completeText.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
        } else {
            countLayout.setVisibility(View.VISIBLE);
            countText.setText(count + "");
            completeText.setEnabled(true);
            completeText.setTextColor(getResources().getColor(R.color.main_color_normal));
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result is set only when the base class didn't consume the back press, that is when
        // leaving; it then reports complete = false.
        boolean ret = super.onBackPressed();
        if (!ret) {
            returnResult(false);
        }
        return ret;
    }

    /**
     * Always RESULT_OK. The extras hold the complete flag and a new list of only the selected
     * resources, which is empty when previewList is null or nothing is checked.
     */
    public void returnResult(boolean complete) {
        ArrayList<Resource> selectList = new ArrayList<>();
        for (Resource resource : previewList != null ? previewList : new ArrayList<Resource>()) {
            if (resource.isSelected()) {
                selectList.add(resource);
            }
        }
        Intent i = new Intent();
        i.putExtra("preview_complete", complete);
        i.putExtra("preview_list", selectList);
        getActivity().setResult(Activity.RESULT_OK, i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View-bound references are dropped with the view; onCreate isn't rerun, so previewList
        // survives a view rebuild.
        pageHelper = null;
        positionText = null;
        selectBox = null;
    }

    @Override
    protected String getPageName() {
        return "预览图片";
    }
}
