/*
 * Base screen for entering a charging device. onViewCreated finds the shared form fields, wires
 * the add-interface row and adds a 保存 button to the toolbar, and both of these route to onClick.
 * On save, the subclass's checkInput gates buildDeviceInfo, and the result is wrapped in a
 * DeviceFactory and returned to the calling activity with RESULT_OK before that activity finishes.
 * The subclass also supplies the layout, the title and the interface rows, and may use
 * calculatePower, the example image dialogs and startPhotoSelect as helpers.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.DeviceInfo;
import com.obvezo.appbase.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device form shared by the device screens: factory, model, remark, charger code and product
 * date, the extra interface rows, and the photo grid. The subclass supplies the layout, the
 * checks and the DeviceInfo; tapping the toolbar "保存" or the add-interface row arrives here.
 * A saved device goes back to the caller as "deviceFactory", a DeviceFactory carrying the
 * DeviceInfo as its cache, the same extra PlugCollectDeviceTypeSearchFragment returns.
 */
public abstract class AddDeviceBaseFragment extends BaseFragment implements View.OnClickListener {

    protected EditText mFactory;
    protected EditText mDeviceType;
    protected EditText mRemark;
    protected EditText mChargerCode;
    protected EditText mProductDate;
    /**
     * Holds the extra AC or DC interface rows; interface 1 is the fixed part of the form.
     */
    protected LinearLayout mInterfaceContainer;
    protected GridView mGridView;
    /**
     * The photo slots in grid order. It outlives the view, so needsInit stays false once the
     * slots have been added.
     */
    protected final List<UploadImagePosition> uploadPositions = new ArrayList<>();
    protected final List<View> interfaceViews = new ArrayList<>();
    protected boolean needsInit = true;
    /**
     * The tile tapped last, which receives the picked or captured image.
     */
    protected int selectedPosition;
    protected UploadImageAdapter imageAdapter;

    protected abstract int getLayoutResId();

    protected abstract String getTitle();

    /**
     * Called on every save tap; returning false leaves the form open with no result, and
     * buildDeviceInfo is only called after this returns true.
     */
    protected abstract boolean checkInput();

    /**
     * The returned DeviceInfo must not be null, since save reads its type, name and producer
     * directly.
     */
    protected abstract DeviceInfo buildDeviceInfo();

    protected abstract boolean checkPhotos();

    /**
     * Called each time the add-interface row is tapped; this class keeps no count, so any limit on
     * the number of rows is up to the subclass.
     */
    protected abstract void addInterface();

    @Override
    protected String getPageName() {
        return getTitle();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFactory = (EditText) view.findViewById(R.id.txt_factory);
        mDeviceType = (EditText) view.findViewById(R.id.txt_device_type);
        mRemark = (EditText) view.findViewById(R.id.txt_remark);
        mChargerCode = (EditText) view.findViewById(R.id.txt_charger_code);
        mProductDate = (EditText) view.findViewById(R.id.txt_product_date);
        mInterfaceContainer = (LinearLayout) view.findViewById(R.id.layout_interfaceContainer);
        mGridView = (GridView) view.findViewById(R.id.grid_photos);
        // The add-interface row and the save button share this fragment as listener, and onClick
        // tells them apart by view id.
        view.findViewById(R.id.txt_addInterface).setOnClickListener(this);
        // A factory chosen on the search screen is carried over as the starting producer.
        if (getArguments() != null && getArguments().getString("factory") != null) {
            mFactory.setText(getArguments().getString("factory"));
        }
        // onClick only reacts to R.id.tv_collect_plug_next, so the header_collect_plug layout's
        // view must carry that id for this button to save; it is inflated with the toolbar as
        // parent but attached only by the addView below.
        TextView save = (TextView) getActivity().getLayoutInflater().inflate(R.layout.header_collect_plug, getToolbar(), false);
        save.setText("保存");
        save.setOnClickListener(this);
        getToolbar().addView(save);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_addInterface:
                addInterface();
                break;
            case R.id.tv_collect_plug_next:
                if (checkInput()) {
                    save(buildDeviceInfo());
                }
                break;
        }
    }

    private void save(DeviceInfo deviceInfo) {
        // Type, name and producer are copied onto the DeviceFactory so the caller can read them
        // directly, and the full DeviceInfo goes along as its cache.
        DeviceFactory deviceFactory = new DeviceFactory();
        deviceFactory.setDeviceType(deviceInfo.getDeviceType());
        deviceFactory.setDeviceName(deviceInfo.getDeviceName());
        deviceFactory.setDeviceProductor(deviceInfo.getDeviceProductor());
        deviceFactory.setDeviceInfoCache(deviceInfo);
        Intent intent = new Intent();
        intent.putExtra("deviceFactory", deviceFactory);
        // The result is set before finish, so the caller's onActivityResult receives RESULT_OK
        // together with the deviceFactory extra.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Power in kW of a supply of the given volts and amps.
     */
    protected float calculatePower(int voltage, int current) {
        // The int product is divided by a float, so fractions survive: 220 V and 32 A give 7040 /
        // 1000 = 7.04 kW, and 380 V with 63 A give 23.94 kW.
        return voltage * current / 1000f;
    }

    protected void showChinaExample() {
        showExample(R.drawable.ic_example_interface_china);
    }

    protected void showEuropeExample() {
        showExample(R.drawable.ic_example_interface_europe);
    }

    /**
     * A bare dialog that holds only the image; tapping the image or tapping outside the dialog
     * closes it.
     */
    private void showExample(int imageRes) {
        final Dialog dialog = new Dialog(getActivity());
        ImageView image = new ImageView(getActivity());
        image.setImageResource(imageRes);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the media picker with the given selection arguments; the images come back to
     * onActivityResult under requestCode as "select_result".
     */
    protected void startPhotoSelect(Bundle args, int requestCode) {
        // Passes the same arguments and request code on to the inherited requestCameraAndStorage.
        requestCameraAndStorage(args, requestCode);
    }
}
