/*
 * Screen for choosing parking areas and their space numbers and returning them to the calling
 * activity. onCreate reads the park list from the arguments, and onActivityCreated hands that same
 * list to PlugCollectDistrictAdapter, whose row listeners edit the parks in place. The confirm
 * button added to the toolbar in onViewCreated reads those edits, validates them and returns the
 * checked parks as an activity result. The back icon finishes the activity without setting a
 * result.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.bean.StationInfo;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlugCollectDistrictFragment extends BaseFragment {


    @Bind(R.id.list)
    RecyclerView mListView;

    private PlugCollectDistrictAdapter adapter;
    /**
     * Starts as an empty list so the adapter still has a list when the argument is missing or
     * holds no element.
     */
    private List<StationInfo.Park.DevicePark> devices = new ArrayList<>();
    private TextView nextButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The park list is passed as the single element of this list
        ArrayList list = (ArrayList) getArguments().getSerializable("deviceParks");
        if (list != null && list.size() > 0) {
            // The single element is cast unchecked to a list of DevicePark, and that list object
            // itself becomes devices.
            devices = (List<StationInfo.Park.DevicePark>) list.get(0);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_search_district_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Inflating with the toolbar as parent, without attaching, gives the button
        // Toolbar.LayoutParams, which the following cast relies on. END gravity places it at the
        // trailing edge of the toolbar.
        nextButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_service_next, getToolbar(), false);
        nextButton.setText("确认");
        nextButton.setTextColor(getActivity().getResources().getColor(R.color.textColor));
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) nextButton.getLayoutParams();
        params.gravity = Gravity.END;
        getToolbar().addView(nextButton);

        // selected is shared by all taps and cleared at the start of each one, so repeated taps do
        // not accumulate parks.
        final List<StationInfo.Park.DevicePark> selected = new ArrayList<>();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.clear();
                for (StationInfo.Park.DevicePark mark : devices) {
                    if (mark.isCheck) {
                        selected.add(mark);
                    }
                }
                // Validation runs in order: at least one checked park, then a non-empty
                // space-number string for every checked park. The first failure shows a toast and
                // leaves the screen open.
                if (selected.size() == 0) {
                    Toaster.showMessage("请至少选择一个区域");
                    return;
                }
                for(StationInfo.Park.DevicePark devicePark : selected){
                    if (TextUtils.isEmpty(devicePark.getParkingSpaceNumbers())){
                        Toaster.showMessage("请输入至少一个车位号");
                        return;
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result wraps selected as the single element of a list under "tempParks", the
                // same one-element wrapping that onCreate expects for "deviceParks".
                List list = new ArrayList();
                list.add(selected);
                bundle.putSerializable("tempParks", (ArrayList) list);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Touching the list hides the soft keyboard, and returning false lets the RecyclerView
        // still handle the touch for scrolling.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FileUtils.hideSoftKeyboard(getActivity(), v);
                return false;
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives devices itself, so the edits made in its rows are what the confirm
        // handler reads.
        adapter = new PlugCollectDistrictAdapter(getActivity(), devices);
        mListView.setAdapter(adapter);
    }


    @Override
    protected String getPageName() {
        // Also used as the toolbar title in onViewCreated.
        return "安装区域";
    }
}
