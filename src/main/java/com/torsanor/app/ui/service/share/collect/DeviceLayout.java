/*
 * A form row for one charging device. It inflates item_device_layout and lets the user pick a
 * device model and its install districts on other screens, storing the choices in one DeviceInfos
 * object that getDeviceInfo returns. Model clicks start fragments for result from parentFragment
 * with request code 100, after tagging this view "request_device". District clicks go to a
 * listener the host supplies. The host feeds results back through setDeviceType and setDistrict,
 * and setInitInfo replays a saved DeviceInfos through the same setters, so setParentFragment and
 * setSelectDistrictListener must be called before the user taps those rows.
 */
package com.torsanor.app.ui.service.share.collect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.DeviceInfo;
import com.torsanor.app.bean.StationInfo;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加单个桩类 view
 */
public class DeviceLayout extends LinearLayout {
    /**
     * The flag layout stays visible until setDeviceType succeeds; then it is hidden and the
     * content layout is shown in its place.
     */
    private View deviceFlagLayout;
    private View deviceContentLayout;
    private TextView deviceTypeText, deviceTypeNameText, selectDistrictText;
    private TextView selectDistrictStarText;
    private EditText queryEdit;
    private Fragment parentFragment;
    private RelativeLayout selectDeviceTypeLayout, selectDistrictLayout, deleteDeviceLayout;
    private View.OnClickListener selectDistrictListener;

    /**
     * Codes compared with DeviceFactory.getDeviceType(). Going by the labels in setDeviceType, 1
     * is DC, 2 is AC, 3 is industrial socket and 4 is portable.
     */
    private final int dcType = 1;
    private final int acType = 2;
    private final int industrySocketType = 3;
    private final int portableType = 4;

    /**
     * Created at field initialisation, so getDeviceInfo never returns null. The setters and the
     * remark watcher change this instance in place.
     */
    private StationInfo.Park.DeviceInfos deviceInfos = new StationInfo.Park.DeviceInfos();

    /**
     * The one- and two-argument constructors chain here, so every constructor runs initViews.
     */
    public DeviceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Only callable on API 21 and up, where LinearLayout has the four-argument constructor.
     */
    @TargetApi(21)
    public DeviceLayout(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public DeviceLayout(Context context) {
        this(context, null);
    }

    public DeviceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the item layout's children directly to this
     * LinearLayout. Every setter reads the fields assigned here.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.item_device_layout, this);
        deviceFlagLayout = view.findViewById(R.id.deviceFlagLayout);
        deviceContentLayout = view.findViewById(R.id.deviceContentLayout);
        deviceTypeText = (TextView) view.findViewById(R.id.deviceType);
        deviceTypeNameText = (TextView) view.findViewById(R.id.deviceTypeName);
        selectDistrictText = (TextView) view.findViewById(R.id.selectDistrict);
        selectDistrictStarText = (TextView) view.findViewById(R.id.selectDistrictStar);
        selectDeviceTypeLayout = (RelativeLayout) view.findViewById(R.id.selectDeviceTypeLayout);
        selectDistrictLayout = (RelativeLayout) view.findViewById(R.id.selectDistrictLayout);
        deleteDeviceLayout = (RelativeLayout) view.findViewById(R.id.deleteDevice);
        queryEdit = (EditText) view.findViewById(R.id.edit_query);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remark is saved on every edit, so deviceInfos always holds the box's current
                // text, including text put there by setDeviceRemark.
                deviceInfos.setDeviceRemark(s.toString());
            }
        });
        bindClickListeners();
    }

    /**
     * Returns the same instance this view keeps editing, not a snapshot.
     */
    public StationInfo.Park.DeviceInfos getDeviceInfo() {
        return deviceInfos;
    }

    public void setParentFragment(Fragment iParentFragment) {
        this.parentFragment = iParentFragment;
    }

    private void bindClickListeners() {
        selectDeviceTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag("request_device");
                // A cached DeviceInfo is only present after setDeviceType copied one in. In that
                // case the row reopens AddDeviceFragment to edit it; otherwise it opens the type
                // search with the current developCompany, which is null on the first pick.
                if (deviceInfos.getDeviceInfo() != null && deviceInfos.getDeviceInfo().getDeviceInfoCache() != null) {
                    openAddDevice(deviceInfos.getDeviceInfo().getDeviceInfoCache());
                } else {
                    Bundle bundle = new Bundle();
                    String developCompany = deviceInfos.getDeviceInfo() != null ? deviceInfos.getDeviceInfo().getDevelopCompany() : null;
                    bundle.putString("developCompany", developCompany);
                    // Request code 100 is the same one openAddDevice uses, so the host receives
                    // results from both screens under one code.
                    ActivityNavigator.startFragmentForResult(parentFragment, PlugCollectDeviceTypeSearchFragment.class, bundle, 100);
                }
            }
        });

        selectDistrictLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag("request_device");
                String developCompany = deviceInfos.getDeviceInfo() != null ? deviceInfos.getDeviceInfo().getDevelopCompany() : null;
                String deviceName = deviceInfos.getDeviceInfo() != null ? deviceInfos.getDeviceInfo().getDeviceName() : null;
                // Districts can only be chosen once a model name is set. The actual picking is
                // delegated to the host's listener.
                if (TextUtils.isEmpty(deviceName)) {
                    Toaster.showMessage("请先选择设备型号");
                } else {
                    selectDistrictListener.onClick(v);
                }
            }
        });

        deleteDeviceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DeviceLayout.this);
            }
        });
    }

    public void setSelectDistrictListener(OnClickListener listener) {
        this.selectDistrictListener = listener;
    }

    public void setDeleteDeviceLayoutVisible(boolean isVisible) {
        deleteDeviceLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void openAddDevice(DeviceInfo deviceInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        ActivityNavigator.startFragmentForResult(parentFragment, AddDeviceFragment.class, bundle, 100);
    }

    /**
     * Null factories and type 0 are ignored. Fields are copied into the row's own DeviceFactory,
     * not stored by reference. Example: type 2, productor "X", name "Y" shows "X-交流充电桩" over "Y".
     * Any code outside 1 to 4, such as 5, is labelled "未知".
     */
    public void setDeviceType(DeviceFactory deviceFactory) {
        if (deviceFactory != null && deviceFactory.getDeviceType() != 0) {
            if (deviceInfos.getDeviceInfo() == null) {
                deviceInfos.setDeviceInfo(new DeviceFactory());
            }
            if (deviceInfos.getDeviceInfo() == null) {
                deviceInfos.setDeviceInfo(new DeviceFactory());
            }

            deviceInfos.getDeviceInfo().setDevelopCompany(deviceFactory.getDevelopCompany());
            deviceInfos.getDeviceInfo().setDeviceInfoCache(deviceFactory.getDeviceInfoCache());
            deviceInfos.getDeviceInfo().setDeviceName(deviceFactory.getDeviceName());
            deviceInfos.getDeviceInfo().setDeviceType(deviceFactory.getDeviceType());
            deviceInfos.getDeviceInfo().setDeviceId(deviceFactory.getDeviceId());
            deviceInfos.getDeviceInfo().setDeviceProductor(deviceFactory.getDeviceProductor());
            deviceInfos.getDeviceInfo().setDeviceDesc(deviceFactory.getDeviceDesc());
            deviceInfos.getDeviceInfo().setImages(deviceFactory.getImages());

            String typeName;
            int deviceType = deviceFactory.getDeviceType();
            switch (deviceType) {
                case dcType:
                    typeName = "直流充电桩";
                    break;
                case acType:
                    typeName = "交流充电桩";
                    break;
                case industrySocketType:
                    typeName = "工业插座";
                    break;
                case portableType:
                    typeName = "便携充";
                    break;
                default:
                    typeName = "未知";
                    break;
            }

            deviceTypeText.setVisibility(VISIBLE);
            deviceTypeText.setText(deviceFactory.getDeviceProductor() + "-" + typeName);

            // The suffix appears whenever a cache was copied. The same condition sends the next
            // model click to AddDeviceFragment.
            String cache = deviceInfos.getDeviceInfo().getDeviceInfoCache() != null ? " (本地缓存)" : "";
            deviceTypeNameText.setText(deviceFactory.getDeviceName() + cache);
            deviceTypeNameText.setTextSize(12f);

            deviceFlagLayout.setVisibility(GONE);
            deviceContentLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A non-empty list replaces the stored parks by reference. Each district's trimmed space
     * numbers, with inner whitespace collapsed, are joined with spaces, and its names are joined
     * too. Parsed parkNum values are summed, with an empty value counting as 0. Example: A ("1
     * 2", "2") and B ("3", "") give "1 2 3" and the label "A B ,2个车位 ".
     */
    public void setDistrict(List<StationInfo.Park.DevicePark> districts) {
        if (districts != null && districts.size() != 0) {
            List<StationInfo.Park.DevicePark> parks = deviceInfos.getParks();
            if (parks == null || parks.size() == 0) {
                deviceInfos.setParks(new ArrayList<StationInfo.Park.DevicePark>());
            }
            deviceInfos.setParks(districts);

            StringBuilder builder = new StringBuilder();
            int pileNumber = 0;
            String parkingSpaceNumbers = "";
            String parkName = "";
            for (StationInfo.Park.DevicePark district : districts) {
                String numberStr = district.getParkingSpaceNumbers().trim();
                Pattern pattern = Pattern.compile("\\s+");
                Matcher matcher = pattern.matcher(numberStr);
                String spaceNumber = matcher.replaceAll(" ");
                int parkNum = TextUtils.isEmpty(district.getParkNum()) ? 0 : Integer.parseInt(district.getParkNum());
                parkingSpaceNumbers += spaceNumber + " ";
                parkName += district.getParkName() + " ";
                pileNumber += parkNum;
            }
            // The stored parkNum is the number of districts (2 in the example), not the summed
            // count shown in the label.
            deviceInfos.setParkNum("" + districts.size());
            deviceInfos.setParkingSpaceNumbers(parkingSpaceNumbers.trim());
            builder.append(parkName).append(",").append(pileNumber).append("个车位 ");

            selectDistrictText.setText(builder.toString());
            selectDistrictStarText.setVisibility(GONE);
        } else {
            selectDistrictText.setText("选择安装区域");
            selectDistrictStarText.setVisibility(VISIBLE);
        }
    }

    public void setDeviceRemark(String remark) {
        // A null or empty remark leaves any existing remark in place.
        if (remark == null || "".equals(remark)) return;
        String deviceRemark = deviceInfos.getDeviceRemark();
        if (deviceRemark == null || "".equals(deviceRemark)) {
            deviceInfos.setDeviceRemark("");
        }
        // setText fires the watcher, which already stores the remark before the next line sets it
        // again.
        queryEdit.setText(remark);
        deviceInfos.setDeviceRemark(remark);
    }

    /**
     * Applies remark, then model, then districts. Each setter's own guard skips a null part.
     */
    public void setInitInfo(StationInfo.Park.DeviceInfos deviceInfos) {
        if (deviceInfos != null) {
            setDeviceRemark(deviceInfos.getDeviceRemark());
            setDeviceType(deviceInfos.getDeviceInfo());
            setDistrict(deviceInfos.getParks());
        }
    }
}
