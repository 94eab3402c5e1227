/*
 * Edits the device list of one station in place. onCreate takes the station from the arguments.
 * onViewCreated builds one DeviceLayout row per saved device plus the confirm button. Each row
 * opens the model or district screen, and the answer is routed back to that row through the
 * REQUEST_TAG tag. confirm validates every row in order, writes the rows into the station, keeps
 * it as a draft and returns it.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.StationInfo;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

/**
 * The charging piles of a collected station ("stationInfo"): one DeviceLayout row per device, each
 * with its model (type search or add-device screen, request 100) and the districts it stands in
 * with their parking space numbers (PlugCollectDistrictFragment, request 101). "确认" writes the
 * rows back into the station, keeps it as the station's draft and returns it with
 * "plugInfoWritten".
 */
public class PlugParkDeviceInfoFragment extends BaseFragment {

    /**
     * Nothing in this class starts a screen with this code; it only selects the answer that
     * carries "deviceFactory".
     */
    private static final int DEVICE_REQUEST_CODE = 100;
    /**
     * Used by openDistricts; the answer carries "tempParks".
     */
    private static final int DISTRICT_REQUEST_CODE = 101;
    /** The tag DeviceLayout puts on itself before it opens a screen for a result. */
    private static final String REQUEST_TAG = "request_device";

    @Bind(R.id.device_container) LinearLayout mDeviceContainer;

    /**
     * Taken from the "stationInfo" argument in onCreate and changed in place: confirm replaces its
     * device list and returns this same object.
     */
    private StationInfo stationInfo;

    @Override
    protected String getPageName() {
        return "充电桩信息";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold a StationInfo under "stationInfo", since the view
        // setup reads from it without a null check.
        stationInfo = (StationInfo) getArguments().getSerializable("stationInfo");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_plug_park_device_info, container, false);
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
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Inflating against the toolbar without attaching gives the button Toolbar.LayoutParams,
        // which the cast below relies on. Gravity END places the button at the toolbar's end.
        TextView confirmButton = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.header_service_next, toolbar, false);
        confirmButton.setText("确认");
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) confirmButton.getLayoutParams();
        params.gravity = Gravity.END;
        toolbar.addView(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Each saved device becomes one row, filled with its earlier model and districts. A
        // station without devices gets one empty row, so there is always a row to fill.
        List<StationInfo.Park.DeviceInfos> devices = stationInfo.getCovertDeviceInfos();
        if (devices != null) {
            for (StationInfo.Park.DeviceInfos device : devices) {
                addDeviceLayout().setInitInfo(device);
            }
        }
        if (mDeviceContainer.getChildCount() == 0) {
            addDeviceLayout();
        }
    }

    @OnClick(R.id.add_device)
    void onAddDeviceClick() {
        addDeviceLayout();
    }

    /** A new row; the first row cannot be deleted, so a station keeps at least one. */
    private DeviceLayout addDeviceLayout() {
        final DeviceLayout deviceLayout = new DeviceLayout(getActivity());
        deviceLayout.setParentFragment(this);
        // Only rows added after the first one show the delete control.
        deviceLayout.setDeleteDeviceLayoutVisible(mDeviceContainer.getChildCount() > 0);
        // The listener captures this particular row, so the district screen is filled from the row
        // that was tapped.
        deviceLayout.setSelectDistrictListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDistricts(deviceLayout);
            }
        });
        mDeviceContainer.addView(deviceLayout);
        return deviceLayout;
    }

    /**
     * Offers every district of the station, those the row already stands in checked and with the
     * numbers entered before.
     */
    private void openDistricts(DeviceLayout deviceLayout) {
        // Example: a station with districts A, B and C, and a row already in B with number 3,
        // gives A unchecked, B checked with 3, and C unchecked. A saved district whose name the
        // station no longer has is not offered.
        List<StationInfo.Park.DevicePark> chosen = deviceLayout.getDeviceInfo().getParks();
        ArrayList<StationInfo.Park.DevicePark> districts = new ArrayList<>();
        if (stationInfo.getPark() != null) {
            for (StationInfo.Park park : stationInfo.getPark()) {
                StationInfo.Park.DevicePark district = new StationInfo.Park.DevicePark();
                district.setParkName(park.getParkName());
                if (chosen != null) {
                    // Districts are matched by name; if two saved entries share a name, the later
                    // one's numbers win.
                    for (StationInfo.Park.DevicePark old : chosen) {
                        if (TextUtils.equals(old.getParkName(), park.getParkName())) {
                            district.setParkNum(old.getParkNum());
                            district.setParkingSpaceNumbers(old.getParkingSpaceNumbers());
                            district.isCheck = true;
                        }
                    }
                }
                districts.add(district);
            }
        }
        // The district list is wrapped as the first item of another list. The answer comes back in
        // the same shape under "tempParks" and is read in onActivityResult.
        ArrayList<Object> list = new ArrayList<>();
        list.add(districts);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceParks", list);
        ActivityNavigator.startFragmentForResult(this, PlugCollectDistrictFragment.class, bundle, DISTRICT_REQUEST_CODE);
    }

    /** The row that opened the screen now answering, its tag cleared; null if none. */
    private DeviceLayout takeRequestingLayout() {
        // Only the first tagged row is returned. Clearing its tag keeps a later answer from going
        // to a row that is no longer waiting.
        for (int i = 0; i < mDeviceContainer.getChildCount(); i++) {
            View child = mDeviceContainer.getChildAt(i);
            if (REQUEST_TAG.equals(child.getTag())) {
                child.setTag(null);
                return (DeviceLayout) child;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the result checks, so a cancelled screen also clears the tag and the
        // next answer cannot land on a stale row.
        DeviceLayout deviceLayout = takeRequestingLayout();
        // A cancelled or empty answer, or one that no row is waiting for, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || deviceLayout == null) {
            return;
        }
        if (requestCode == DEVICE_REQUEST_CODE) {
            deviceLayout.setDeviceType((DeviceFactory) data.getSerializableExtra("deviceFactory"));
        } else if (requestCode == DISTRICT_REQUEST_CODE) {
            List list = (List) data.getSerializableExtra("tempParks");
            // Only the first element is used; an empty or missing list leaves the row's districts
            // as they were.
            if (list != null && !list.isEmpty()) {
                deviceLayout.setDistrict((List<StationInfo.Park.DevicePark>) list.get(0));
            }
        }
    }

    /** Every row needs a model and at least one district; then the station gets the rows. */
    private void confirm() {
        // Rows are checked top to bottom, and the first failing row stops with its message. The
        // station is changed only when every row passes.
        List<StationInfo.Park.DeviceInfos> devices = new ArrayList<>();
        for (int i = 0; i < mDeviceContainer.getChildCount(); i++) {
            StationInfo.Park.DeviceInfos device = ((DeviceLayout) mDeviceContainer.getChildAt(i)).getDeviceInfo();
            if (device.getDeviceInfo() == null || TextUtils.isEmpty(device.getDeviceInfo().getDeviceName())) {
                Toaster.showMessage("请先选择设备型号");
                return;
            }
            if (device.getParks() == null || device.getParks().isEmpty()) {
                Toaster.showMessage("请选择安装区域");
                return;
            }
            devices.add(device);
        }
        // The rows replace the station's device list as a whole, in screen order.
        stationInfo.setCovertDeviceInfos(devices);
        // kept as the station's draft, as the base information form keeps it (the chooser opened
        // from my records closes on this result; picking the station again offers the draft)
        new StationUploadTask(getHandler()).upload(stationInfo);
        Intent intent = new Intent();
        intent.putExtra("stationInfo", stationInfo);
        // plugInfoWritten is the station's own isPlugInfoOk answer after the new rows are set, so
        // the caller reads it instead of recomputing it.
        intent.putExtra("plugInfoWritten", stationInfo.isPlugInfoOk());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
