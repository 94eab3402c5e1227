/*
 * Drives a form for adding or editing a charging device of one of three kinds, held in deviceType
 * as 1 for DC, 2 for AC and 3 for industry, each with its own panel, interface rows and photo
 * slots. onViewCreated wires every listener and builds the photo grid, then either loads a passed
 * DeviceInfo through showDeviceInfo or starts as AC. Switching kind tabs in onClick saves the
 * current form through buildDeviceInfo into acInfo, dcInfo or industryInfo and redraws the form
 * from the target kind's snapshot. uploadPositions is the shared slot list whose index order
 * showDeviceInfo, buildDeviceInfo, checkPhotos and onActivityResult all rely on, and
 * selectedPosition tells the result handler which slot to fill. checkInput validates the visible
 * panel in a fixed order and ends in checkPhotos.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.bean.DeviceInfo;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of AddDeviceBaseFragment that relies on members it inherits and does not declare here,
 * such as mFactory, mDeviceType, mRemark, mGridView, uploadPositions, imageAdapter,
 * selectedPosition, needsInit, interfaceViews, mInterfaceContainer, mProductDate and mChargerCode.
 */
public class AddDeviceFragment extends AddDeviceBaseFragment {

    /**
     * Record read from the "deviceInfo" argument in onCreate; when it is non-null at view creation
     * the form is filled from it, otherwise the form starts blank as AC.
     */
    protected DeviceInfo deviceInfo;
    /**
     * Kind codes that match the case labels 1, 2 and 3 in showDeviceInfo and are written into
     * DeviceInfo by buildDeviceInfo, so changing one value breaks the round trip between saving a
     * form and drawing it again.
     */
    private final int TYPE_DC = 1;
    private final int TYPE_AC = 2;
    /**
     * Request code for the camera intent; onActivityResult reads photoFile only under this code,
     * while codes 1, 2 and 4 carry a "select_result" list instead.
     */
    private final int PHOTO_REQUEST_CODE = 100;
    private final int MODE_MULTIPLE = 2;
    private final int MODE_SINGLE = 1;
    private final int TYPE_INDUSTRY = 3;
    /**
     * Cap on industry photo slots: the empty trailing slot for adding another image is appended
     * only while uploadPositions holds fewer than 9 entries.
     */
    private final int MAX_IMAGE_COUNT = 9;//最大图片选择数
    /**
     * Starts as 2 (AC), in line with the tab and panel that onViewCreated selects when no record
     * is passed; listeners, validation and the builder all read it to decide which panel's widgets
     * are live.
     */
    private int deviceType = 2;
    /**
     * Id of the selected kind tab, updated by showDeviceInfo in step with deviceType.
     */
    private int selectedTypeLayoutId = R.id.deviceTypeLayout1;
    /**
     * The three kind tabs: tab 1 is AC, tab 2 is DC and tab 3 is industry; their selected state is
     * set by hand in showDeviceInfo and onClick rather than by a group widget.
     */
    @Bind(R.id.deviceTypeLayout1)
    FrameLayout mDeviceTypeLayout1;

    @Bind(R.id.deviceTypeLayout2)
    FrameLayout mDeviceTypeLayout2;

    @Bind(R.id.deviceTypeLayout3)
    FrameLayout mDeviceTypeLayout3;

    /**
     * Wrapper around the AC/DC power switch and panels; the industry branch of showDeviceInfo
     * hides it and the AC and DC branches show it again.
     */
    @Bind(R.id.ac_dc_power_layout)
    View contentPowerACDC;

    @Bind(R.id.content_dc)
    View contentDC;

    @Bind(R.id.content_ac)
    View contentAC;

    /**
     * When checked it shows the AC or DC content for the current kind and when unchecked hides
     * both; checkInput validates the AC or DC power fields only while it is checked.
     */
    @Bind(R.id.power_switch)
    SwitchButton mSwitchButtonACDC;

    /**
     * Type and standard of the first AC/DC interface; buildDeviceInfo stores czs as 2, qts as 1,
     * china as 1 and europe as 2, and showDeviceInfo maps the same codes back.
     */
    @Bind(R.id.radioGroup_interfaceType)
    RadioGroup mRadioGroupInterfaceType;

    @Bind(R.id.radioButton_qts)
    RadioButton mRadioQTS;

    @Bind(R.id.radioButton_czs)
    RadioButton mRadioCZS;

    @Bind(R.id.radioGroup_interfaceStandard)
    RadioGroup mRadioGroupInterfaceStandard;

    @Bind(R.id.radioButton_china)
    RadioButton mRadioChina;

    @Bind(R.id.radioButton_europe)
    RadioButton mRadioEurope;

    /**
     * Placeholder shown instead of the photo grid while no image exists; tapping it opens the
     * custom camera screen, and checkPhotos fails the form while the grid is still hidden.
     */
    @Bind(R.id.add_photo_layout)
    View addPhotoLayout;

    /**
     * DC range inputs, each capped at 10 characters in onViewCreated; buildDeviceInfo copies their
     * text unchanged into the record and into every DC interface.
     */
    @Bind(R.id.edit_minCurrent)
    EditText mMinCurrent;
    @Bind(R.id.edit_maxCurrent)
    EditText mMaxCurrent;
    @Bind(R.id.edit_minVoltage)
    EditText mMinVoltage;
    @Bind(R.id.edit_maxVoltage)
    EditText mMaxVoltage;
    @Bind(R.id.edit_minPower)
    EditText mMinPower;
    @Bind(R.id.edit_maxPower)
    EditText mMaxPower;

    /**
     * AC preset currents; this group and the custom current toggle mSelfdefA exclude each other,
     * with the custom choice tracked in selfdefChecked.
     */
    @Bind(R.id.radioGroup_limitedCurrent)
    RadioGroup mRadioGroupLimitedCurrent;

    @Bind(R.id.radioButton_10a)
    RadioButton m10a;
    @Bind(R.id.radioButton_16a)
    RadioButton m16a;

    @Bind(R.id.radioButton_32a)
    RadioButton m32a;

    @Bind(R.id.radioButton_63a)
    RadioButton m63a;

    /**
     * AC voltages are check boxes rather than radios, so both may be on at once; buildDeviceInfo
     * then stores 220 as the minimum and 380 as the maximum.
     */
    @Bind(R.id.checkbox_220v)
    CheckBox m220v;

    @Bind(R.id.checkbox_380v)
    CheckBox m380v;

    /**
     * Custom AC current text, limited in onViewCreated to two characters from 0 to 9, so it holds
     * at most "99".
     */
    @Bind(R.id.radioButton_selfdefEdit)
    EditText mEditSelfdef;

    /**
     * Image that acts as the custom current's radio button; its drawable is swapped by hand
     * between the checked and unchecked icons.
     */
    @Bind(R.id.radioButton_selfdefToggle)
    ImageView mSelfdefA;

    @Bind(R.id.edit_supportedPower)
    EditText mSupportedPower;

    /**
     * Industry panel, shown in place of ACDCPower when the kind is 3.
     */
    @Bind(R.id.content_injusty)
    View contentInjusty;

    @Bind(R.id.ac_dc_power)
    View ACDCPower;

    /**
     * First industry socket: voltage is a radio group here, so only one of 220 V or 380 V can be
     * chosen, and choosing 380 V hides the 8 A and 10 A options.
     */
    @Bind(R.id.injusty_radioGroup_limitedVoltage)
    RadioGroup injustyRadioGroupLimitedVoltage;

    @Bind(R.id.injusty_radioButton_220v)
    RadioButton injusty220v;

    @Bind(R.id.injusty_radioButton_380v)
    RadioButton injusty380v;

    @Bind(R.id.injusty_radioGroup_limitedCurrent)
    RadioGroup injustyRadioGroupLimitedCurrent;

    @Bind(R.id.injusty_radioButton_8a)
    RadioButton injusty8a;

    @Bind(R.id.injusty_radioButton_10a)
    RadioButton injusty10a;

    @Bind(R.id.injusty_radioButton_16a)
    RadioButton injusty16a;

    @Bind(R.id.injusty_radioButton_32a)
    RadioButton injusty32a;

    @Bind(R.id.injusty_edit_supportedPower)
    EditText injustySupportedPowerEdit;

    @Bind(R.id.injusty_example_for_china)
    ImageView injustyChinaImg;

    @Bind(R.id.injusty_example_for_europe)
    ImageView injustyEurope;

    @Bind(R.id.injusty_radioButton_china)
    RadioButton injustyRadioButtonChina;

    @Bind(R.id.injusty_radioButton_europe)
    RadioButton injustyRadioButtonEurope;

    @Bind(R.id.injusty_radioGroup_interfaceStandard)
    RadioGroup injustyRadioGroupInterfaceStandard;

    /**
     * Delete control of the first industry socket; onViewCreated hides it so the first socket
     * cannot be removed, while extra rows get their own delete handlers.
     */
    @Bind(R.id.injusty_layout_delInterface)
    View injustyDelLayout;

    /**
     * Holds only the extra industry socket rows; the first socket lives in the fixed widgets
     * above, which is why extra rows are numbered from 2.
     */
    @Bind(R.id.injusty_layout_interfaceContainer)
    LinearLayout injustyInterfaceContainer;

    /**
     * Factory details block, made visible every time showDeviceInfo runs.
     */
    @Bind(R.id.factoryInfo_content)
    View factoryInfoContentView;

    @Bind(R.id.txt_factory)
    EditText mTxtFactory;

    /**
     * 拍照的文件路径
     */
    private File photoFile;
    /**
     * True while the custom current is chosen: tapping mSelfdefA sets it, any change reported by
     * mRadioGroupLimitedCurrent clears it, and buildDeviceInfo tests it before the presets so the
     * custom text wins.
     */
    private boolean selfdefChecked = false;
    /**
     * Per-kind snapshots for tab switching: before leaving a kind its form is saved into the
     * matching field by buildDeviceInfo, and the target kind's snapshot is drawn, so typed values
     * survive a round trip between tabs. Each starts as an empty DeviceInfo whose type is set just
     * before it is first shown.
     */
    private DeviceInfo acInfo = new DeviceInfo();
    private DeviceInfo dcInfo = new DeviceInfo();
    private DeviceInfo industryInfo = new DeviceInfo();

    /**
     * Reads the optional record argument and restores the camera output path. The path must
     * survive recreation because the camera result is handled in onActivityResult, which calls
     * photoFile.getAbsolutePath(); without the restore photoFile would be null there after the
     * fragment is rebuilt while the camera was open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        if (getArguments() != null) {
            deviceInfo = (DeviceInfo) getArguments().getSerializable("deviceInfo");
        }
        // A saved state exists only after recreation; a missing "photoFile" key means no photo was
        // requested, and photoFile stays null.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("photoFile");
            if (photoPath != null) {
                photoFile = new File(photoPath);
            }
        }

    }

    /**
     * Writes the camera output path under "photoFile", the key onCreate reads back; nothing is
     * written while no photo has been requested.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * Sets up the form before any data is shown: toolbar, input filters, every listener that
     * recomputes supported power, the photo slots and grid, and only then the initial content. The
     * order matters because showDeviceInfo and the default setChecked calls at the end fire the
     * listeners registered here; registering them afterwards would leave panel visibility and
     * power text unset.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first industry socket cannot be deleted, so its delete control is hidden before
        // anything else is shown.
        injustyDelLayout.setVisibility(View.GONE);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // The back arrow asks for confirmation; the activity finishes only from the dialog's
        // confirm button, and the cancel button leaves the form untouched.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.showDialog(getActivity(), null, "退出此次编辑?", "取消", null, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View viewId) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();
            }
        });
        // The two-character filter and the digits-only key listener together keep the custom
        // current an unsigned whole number from 0 to 99; getInputType asks the soft keyboard for
        // its numeric layout.
        mEditSelfdef.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        mEditSelfdef.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] number = new char[]{'0','1', '2', '3', '4', '5', '6', '7', '8', '9'};
                return number;
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_NUMBER;
            }
        });
        // Panel visibility follows both the switch and deviceType: on with kind 2 shows AC, on
        // with kind 1 shows DC, and off hides both. For kind 3 the on branch matches neither case,
        // so both panels keep the visibility they already had.
        mSwitchButtonACDC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (deviceType == TYPE_AC) {
                        contentAC.setVisibility(View.VISIBLE);
                        contentDC.setVisibility(View.GONE);
                    } else if (deviceType == TYPE_DC) {
                        contentAC.setVisibility(View.GONE);
                        contentDC.setVisibility(View.VISIBLE);
                    }
                } else{
                    contentAC.setVisibility(View.GONE);
                    contentDC.setVisibility(View.GONE);
                }
            }
        });

        // Every numeric text field is capped at 10 characters; the power strings filled in
        // automatically, such as "12.2kW", fit within that cap.
        mMinCurrent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mMaxCurrent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mMinVoltage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mMaxVoltage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mMinPower.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mMaxPower.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        injustySupportedPowerEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        // First industry socket: any voltage change first clears the current selection, so the
        // user has to choose a current again, and that choice fills the power through the current
        // listener below. Choosing 380 V leaves only 16 A and 32 A visible, while choosing 220 V
        // shows all four currents again.
        injustyRadioGroupLimitedVoltage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing here fires the current group's listener with id -1, which matches none
                // of its branches, so the power text is not changed by the clear itself.
                injustyRadioGroupLimitedCurrent.clearCheck();
                if(injusty380v.getId() == checkedId){
                    injusty32a.setVisibility(View.VISIBLE);
                    injusty16a.setVisibility(View.VISIBLE);
                    injusty10a.setVisibility(View.GONE);
                    injusty8a.setVisibility(View.GONE);
                    if(injusty10a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()){
                        injusty10a.setChecked(false);
                        injustyRadioGroupLimitedCurrent.clearCheck();
                    }
                    if(injusty8a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()){
                        injusty8a.setChecked(false);
                        injustyRadioGroupLimitedCurrent.clearCheck();
                    }
                    if(injusty32a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                    }else if(injusty16a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                    }else if(injusty10a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                    }else if(injusty8a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                    }
                }else if(injusty220v.getId() == checkedId){
                    injusty32a.setVisibility(View.VISIBLE);
                    injusty16a.setVisibility(View.VISIBLE);
                    injusty10a.setVisibility(View.VISIBLE);
                    injusty8a.setVisibility(View.VISIBLE);
                    if(injusty32a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                    }else if(injusty16a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                    }else if(injusty10a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                    }else if(injusty8a.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                    }
                }
            }
        });

        // Fills the first industry socket's power from the chosen current and whichever voltage is
        // checked, through String.format("%.1fkW"), which rounds to one decimal: a calculatePower
        // result of 12.16 would show as "12.2kW". With no voltage chosen, or on a clear with id
        // -1, the field keeps its text.
        injustyRadioGroupLimitedCurrent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(injusty32a.getId() == checkedId){
                    if(injusty380v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                    }else if(injusty220v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                    }
                }else if(injusty16a.getId() == checkedId){
                    if(injusty380v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                    }else if(injusty220v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                    }
                }else if(injusty10a.getId() == checkedId){
                    if(injusty380v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                    }else if(injusty220v.isChecked()){
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                    }
                }else if(injusty8a.getId() == checkedId) {
                    if (injusty380v.isChecked()) {
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                    } else if (injusty220v.isChecked()) {
                        injustySupportedPowerEdit.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                    }
                }
            }
        });

        // Recomputes the AC power when 220 V is toggled. Whenever 380 V is checked it drives the
        // result whatever happened to 220 V; only when 380 V is off and 220 V has just been turned
        // on does 220 V drive it. Turning 220 V off while 380 V is off, or having no preset
        // current chosen, leaves the power text unchanged.
        m220v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (m380v.isChecked()) {
                    if (m63a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 63))));
                    } else if (m32a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                    } else if (m16a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                    } else if (m10a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                    }
                } else if (isChecked) {
                    if (m63a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 63))));
                    } else if (m32a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                    } else if (m16a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                    } else if (m10a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                    }
                }
            }
        });
        // Counterpart of the 220 V listener: checking 380 V uses 380 V, and unchecking it falls
        // back to 220 V if that box is still on. Example: both boxes on with 16 A chosen, then 380
        // V turned off, makes the power the formatted calculatePower(220, 16).
        m380v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (m63a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 63))));
                    } else if (m32a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                    } else if (m16a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                    } else if (m10a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                    }
                } else {
                    if (m220v.isChecked()) {
                        if (m63a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                            mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 63))));
                        } else if (m32a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                            mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                        } else if (m16a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                            mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                        } else if (m10a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()) {
                            mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                        }
                    }
                }
            }
        });
        // A preset current computes the power from 380 V if checked, otherwise from 220 V, and
        // then the custom toggle is reset. The reset also runs on a clear with id -1, which
        // clearCheck in the mSelfdefA handler fires whenever a preset was chosen, so that handler
        // has to set its own state after clearing.
        mRadioGroupLimitedCurrent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (m63a.getId() == checkedId) {
                    if (m380v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 63))));
                    } else if (m220v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 63))));
                    }
                } else if (m32a.getId() == checkedId) {
                    if (m380v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                    } else if (m220v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                    }
                } else if (m16a.getId() == checkedId) {
                    if (m380v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                    } else if (m220v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                    }
                } else if (m10a.getId() == checkedId) {
                    if (m380v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                    } else if (m220v.isChecked()) {
                        mSupportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                    }
                }
                mSelfdefA.setImageResource(R.drawable.ic_radio_unchecked);
                selfdefChecked = false;
            }
        });
        // Choosing the custom current: clearCheck comes first because it can fire the group
        // listener above, which sets selfdefChecked to false and the icon to unchecked; setting
        // the flag before the clear would be undone at once. The power text is not recalculated
        // here and stays as the user left it.
        mSelfdefA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioGroupLimitedCurrent.clearCheck();
                mSelfdefA.setImageResource(R.drawable.ic_radio_checked);
                selfdefChecked = true;
            }
        });

        mSupportedPower.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        // The eight AC/DC slots are built only the first time; needsInit is then false, so a
        // rebuilt view reuses the images already held in uploadPositions. Their order is fixed:
        // main, side, 45 degree, nameplate, charger interface, charger logo, emergency stop and
        // charging image, the indexes 0 to 7 that buildDeviceInfo and showDeviceInfo use.
        if (needsInit) {
            UploadImagePosition coverPositon = new UploadImagePosition(getString(R.string.item_hint_upload_main));
            uploadPositions.add(coverPositon);
            UploadImagePosition sideViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_side));
            uploadPositions.add(sideViewPosition);
            UploadImagePosition degreesViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_45));
            uploadPositions.add(degreesViewPosition);
            UploadImagePosition nameplateViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_device_logo));
            uploadPositions.add(nameplateViewPosition);
            UploadImagePosition chargerViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_charger_interface));
            uploadPositions.add(chargerViewPosition);
            UploadImagePosition chargeLogoImage = new UploadImagePosition(getString(R.string.item_hint_upload_charger_logo));
            uploadPositions.add(chargeLogoImage);
            UploadImagePosition emergencyPosition = new UploadImagePosition(getString(R.string.item_hint_upload_emergency));
            uploadPositions.add(emergencyPosition);
            UploadImagePosition chargingAndCompetenceImage = new UploadImagePosition("充电中电桩图");
            uploadPositions.add(chargingAndCompetenceImage);
            needsInit = false;
        }
        // A new adapter is attached to the current slot list with 0 and no removal callback,
        // unlike the industry setup, which passes 2 and a callback; the grid shows 4 columns with
        // a transparent selector.
        mGridView.setAdapter(imageAdapter = new UploadImageAdapter(getActivity(), uploadPositions, 0, null, this));
        mGridView.setNumColumns(4);
        mGridView.setBackgroundColor(0);
        mGridView.setHorizontalSpacing(10);
        mGridView.setVerticalSpacing(10);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setCacheColorHint(0);
        mGridView.setPadding(5, 5, 5, 5);
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setGravity(Gravity.CENTER);
        // Tapping a slot stores its index in selectedPosition before the source dialog opens,
        // because onActivityResult writes the returned image to that index whichever source the
        // user picks.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                ChangePhotoDialog.show(AddDeviceFragment.this, new ChangePhotoDialog.PhotoChoiceListener() {
                    @Override
                    public void onTakePhoto() {
                        // The output file is created before the intent is built so its path can be
                        // read back in onActivityResult under PHOTO_REQUEST_CODE.
                        // ActivityNotFoundException has to be caught before Exception, which maps
                        // any other failure, including the file creation, to the storage message.
                        try {
                            photoFile = FileUtils.createPhotoFile();
                            Intent takePhotoIntent = FileUtils.getTakePhotoIntent(photoFile);
                            ActivityNavigator.startIntentForResult(AddDeviceFragment.this, takePhotoIntent, PHOTO_REQUEST_CODE);
                        } catch (ActivityNotFoundException anfe) {
                            Toaster.showMessage(R.string.msg_no_camera);
                        } catch (Exception e) {
                            Toaster.showMessage(R.string.msg_no_sdcard);
                        }
                    }

                    @Override
                    public void onPickFromAlbum() {
                        // Album picking is limited to one image, since one slot is being filled;
                        // the result returns under request code 2.
                        openPhotoPicker(1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // With a passed record, showDeviceInfo chooses the tab and panel; otherwise the form
        // starts as AC with the power switch on, in line with deviceType's initial value of 2.
        if (deviceInfo != null) {
            showDeviceInfo(deviceInfo);
        } else {
            mDeviceTypeLayout1.setSelected(true);
            mSwitchButtonACDC.setChecked(true);
            contentAC.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the picker bundle: a count of 1 uses mode 0 with a limit of 1, a larger count uses
     * mode 1 with that limit, so openPhotoPicker(5) sends mode 1 and 5. A count below 1 starts
     * nothing. startPhotoSelect gets request code 2, which onActivityResult handles together with
     * 1.
     */
    private void openPhotoPicker(int maxImageCount) {
        if(maxImageCount >= 1){
            Bundle bundle = new Bundle();
            if(maxImageCount == 1){
                bundle.putInt("select_count_mode", 0);
                bundle.putInt("max_select_count", 1);
            }else{
                bundle.putInt("select_count_mode", 1);
                bundle.putInt("max_select_count", maxImageCount);
            }
            startPhotoSelect(bundle, 2);
        }

    }

    /**
     * Returns true so the back press is consumed here; the activity closes only if the user
     * confirms the same dialog the toolbar arrow shows.
     */
    @Override
    public boolean onBackPressed() {
        ConfirmDialog.showDialog(getActivity(), null, "退出此次编辑?", "取消", null, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View viewId) {
                dialog.dismiss();
                getActivity().finish();
            }
        }).show();
        return true;
    }


    /**
     * Redraws the whole form for one record, branching on getDeviceType: 1 for DC, 2 for AC and 3
     * for industry; any other value changes no panel but still runs the factory lines at the end.
     * It serves both the initial record and, from onClick, the per-kind snapshots. Each branch
     * clears its own interface container, refills it, and rebuilds uploadPositions with a new
     * adapter before placing the record's images.
     */
    private void showDeviceInfo(final DeviceInfo device_Info) {
        // Device-level values are read once here; the DC branch fills its range fields from them,
        // the AC branch maps them to boxes and presets, and the industry branch takes its voltages
        // from these device-level strings.
        String maxVoltage = device_Info.getDeviceMaxVoltage();
        String minVoltage = device_Info.getDeviceMinVoltage();
        String minElectricCurrent = device_Info.getDeviceMinElectricCurrent();
        String maxElectricCurrent = device_Info.getDeviceMaxElectricCurrent();
        String minPower = device_Info.getDeviceMinPower();
        String maxPower = device_Info.getDeviceMaxPower();
        String currentStr = device_Info.getDeviceMaxElectricCurrent();

        // The shared text fields are filled before the switch, so they show for every kind.
        mFactory.setText(device_Info.getDeviceProductor());
        mDeviceType.setText(device_Info.getDeviceName());
        mRemark.setText(device_Info.getDeviceDescription());
        int type = device_Info.getDeviceType();
        switch (type) {
            // DC: tab 2 is selected, the DC content shown and the power switch turned on;
            // deviceType is already 1 when the switch fires its listener, so the listener also
            // shows DC rather than AC.
            case 1:
                deviceType = TYPE_DC;
                selectedTypeLayoutId = R.id.deviceTypeLayout2;
                mDeviceTypeLayout1.setSelected(false);
                mDeviceTypeLayout2.setSelected(true);
                mDeviceTypeLayout3.setSelected(false);
                contentPowerACDC.setVisibility(View.VISIBLE);
                contentAC.setVisibility(View.GONE);
                contentDC.setVisibility(View.VISIBLE);
                mSwitchButtonACDC.setChecked(true);
                contentDC.setVisibility(View.VISIBLE);
                // Only non-empty stored values overwrite the DC fields, so an empty or null value
                // in a snapshot leaves whatever text the field already had.
                if (!TextUtils.isEmpty(maxVoltage) || !TextUtils.isEmpty(minVoltage) || !TextUtils.isEmpty(minElectricCurrent)
                        || !TextUtils.isEmpty(maxElectricCurrent) || !TextUtils.isEmpty(minPower) || !TextUtils.isEmpty(maxPower)) {
                    if (!TextUtils.isEmpty(minVoltage)) {
                        mMinVoltage.setText(minVoltage);
                    }
                    if (!TextUtils.isEmpty(maxVoltage)) {
                        mMaxVoltage.setText(maxVoltage);
                    }
                    if (!TextUtils.isEmpty(minElectricCurrent)) {
                        mMinCurrent.setText(minElectricCurrent);
                    }
                    if (!TextUtils.isEmpty(maxElectricCurrent)) {
                        mMaxCurrent.setText(maxElectricCurrent);
                    }
                    if (!TextUtils.isEmpty(minPower)) {
                        mMinPower.setText(minPower);
                    }
                    if (!TextUtils.isEmpty(maxPower)) {
                        mMaxPower.setText(maxPower);
                    }
                }
                contentInjusty.setVisibility(View.GONE);
                ACDCPower.setVisibility(View.VISIBLE);
                // The first interface fills the fixed radios; the container is emptied first so
                // that drawing the same kind twice does not duplicate rows.
                List<DeviceInfo.DeviceInterface> deviceInterfaces = device_Info.getDeviceInterfaces();
                mInterfaceContainer.removeAllViews();
                if (deviceInterfaces != null && deviceInterfaces.size() > 0) {
                    int interfaceType = deviceInterfaces.get(0).getDeviceInterfaceType();
                    int statnard = deviceInterfaces.get(0).getDeviceStatnard();
                    // Type code 1 checks qts and 2 checks czs, the reverse of the mapping in
                    // buildDeviceInfo; other codes leave both unchecked.
                    if (interfaceType == 1) {
                        mRadioQTS.setChecked(true);
                    } else if (interfaceType == 2) {
                        mRadioCZS.setChecked(true);
                    } else {
                        mRadioQTS.setChecked(false);
                        mRadioCZS.setChecked(false);
                    }
                    if (statnard == 1) {
                        mRadioChina.setChecked(true);
                    } else if (statnard == 2) {
                        mRadioEurope.setChecked(true);
                    } else {
                        mRadioChina.setChecked(false);
                        mRadioChina.setChecked(false);
                    }
                    // Every interface after the first gets an inflated DC row numbered i + 1, so
                    // the record's second interface, at index 1, shows as "2", in line with the
                    // numbering updateInterfaceNumbers gives.
                    for (int i = 1; i < deviceInterfaces.size(); i++) {
                        DeviceInfo.DeviceInterface deviceInterface = deviceInterfaces.get(i);
                        int deviceInterfaceType = deviceInterface.getDeviceInterfaceType();
                        int deviceStatnard = deviceInterface.getDeviceStatnard();
                        final View interfaceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_device_interface_dc, null);
                        mInterfaceContainer.addView(interfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        interfaceViews.add(interfaceView);
                        // Deleting a row removes it from interfaceViews and from the container,
                        // then renumbers the remaining rows from 2.
                        interfaceView.findViewById(R.id.layout_delInterface).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                interfaceViews.remove(interfaceView);
                                mInterfaceContainer.removeView(interfaceView);
                                updateInterfaceNumbers(deviceType);
                            }
                        });
                        TextView interfaceNumber = (TextView) interfaceView.findViewById(R.id.acdc_interface_number);
                        interfaceNumber.setText(String.valueOf(i + 1));

                        RadioButton qts = (RadioButton) interfaceView.findViewById(R.id.radioButton_qts);
                        RadioButton czs = (RadioButton) interfaceView.findViewById(R.id.radioButton_czs);
                        if (deviceInterfaceType == 1) {
                            qts.setChecked(true);
                        } else if (deviceInterfaceType == 2) {
                            czs.setChecked(true);
                        }
                        RadioButton china = (RadioButton) interfaceView.findViewById(R.id.radioButton_china);
                        RadioButton europe = (RadioButton) interfaceView.findViewById(R.id.radioButton_europe);
                        if (deviceStatnard == 1) {
                            china.setChecked(true);
                        } else if (deviceStatnard == 2) {
                            europe.setChecked(true);
                        }
                        interfaceView.findViewById(R.id.example_for_china).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChinaExample();
                            }
                        });
                        interfaceView.findViewById(R.id.example_for_europe).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEuropeExample();
                            }
                        });
                    }
                } else {
                    // A record without interfaces leaves the first interface's type and standard
                    // unselected, so checkInput asks for them again.
                    mRadioChina.setChecked(false);
                    mRadioEurope.setChecked(false);
                    mRadioQTS.setChecked(false);
                    mRadioCZS.setChecked(false);
                }

                // The eight AC/DC slots are recreated empty and a new adapter is set, so images
                // left from another kind, such as industry extras, are dropped before the record's
                // images are placed.
                uploadPositions.clear();
                UploadImagePosition coverPositon = new UploadImagePosition(getString(R.string.item_hint_upload_main));
                uploadPositions.add(coverPositon);
                UploadImagePosition sideViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_side));
                uploadPositions.add(sideViewPosition);
                UploadImagePosition degreesViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_45));
                uploadPositions.add(degreesViewPosition);
                UploadImagePosition nameplateViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_device_logo));
                uploadPositions.add(nameplateViewPosition);
                UploadImagePosition chargerViewPosition = new UploadImagePosition(getString(R.string.item_hint_upload_charger_interface));
                uploadPositions.add(chargerViewPosition);
                UploadImagePosition chargerLogoImage = new UploadImagePosition(getString(R.string.item_hint_upload_charger_logo));
                uploadPositions.add(chargerLogoImage);
                UploadImagePosition emergencyPosition = new UploadImagePosition(getString(R.string.item_hint_upload_emergency));
                uploadPositions.add(emergencyPosition);
                UploadImagePosition chargingAndCompetenceImage = new UploadImagePosition("充电中电桩图");
                uploadPositions.add(chargingAndCompetenceImage);
                mGridView.setAdapter(imageAdapter = new UploadImageAdapter(getActivity(), uploadPositions, 0, null, this));
                imageAdapter.notifyDataSetChanged();
                Resource frontViewImage = device_Info.getFrontViewImage();
                Resource sideViewImage = device_Info.getSideViewImage();
                Resource degreesViewImage = device_Info.getDegreesViewImage();
                Resource nameplateViewImage = device_Info.getNameplateViewImage();
                Resource chargerViewImage = device_Info.getChargerViewImage();
                Resource chargerLogoImage1 = device_Info.getChargerLogoImage();
                Resource emergencyStopImage = device_Info.getEmergencyStopImage();
                Resource chargingImage = device_Info.getChargingImage();
                // The grid is shown if at least one of the eight images exists, otherwise the
                // add-photo placeholder; checkPhotos relies on this visibility to decide whether
                // any photo was given.
                if (frontViewImage != null || sideViewImage != null || degreesViewImage != null
                        || nameplateViewImage != null || chargerViewImage != null || chargerLogoImage1 != null
                        || emergencyStopImage != null || chargingImage != null) {
                    addPhotoLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                } else {
                    addPhotoLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
                // Each stored image goes to its fixed slot index, the same index buildDeviceInfo
                // reads it back from; a null image leaves its slot empty.
                if (frontViewImage != null) {
                    uploadPositions.get(0).setResource(frontViewImage);
                }
                if (sideViewImage != null) {
                    uploadPositions.get(1).setResource(sideViewImage);
                }
                if (degreesViewImage != null) {
                    uploadPositions.get(2).setResource(degreesViewImage);
                }
                if (nameplateViewImage != null) {
                    uploadPositions.get(3).setResource(nameplateViewImage);
                }
                if (chargerViewImage != null) {
                    uploadPositions.get(4).setResource(chargerViewImage);
                }
                if (chargerLogoImage1 != null) {
                    uploadPositions.get(5).setResource(chargerLogoImage1);
                }
                if (emergencyStopImage != null) {
                    uploadPositions.get(6).setResource(emergencyStopImage);
                }
                if (chargingImage != null) {
                    uploadPositions.get(7).setResource(chargingImage);
                }
                imageAdapter.notifyDataSetChanged();
                break;
            // AC: tab 1 is selected, the AC content shown and the power switch turned on;
            // deviceType is set to 2 first, so the switch listener shows AC.
            case 2:
                deviceType = TYPE_AC;
                selectedTypeLayoutId = R.id.deviceTypeLayout1;
                mDeviceTypeLayout1.setSelected(true);
                mDeviceTypeLayout2.setSelected(false);
                mDeviceTypeLayout3.setSelected(false);
                contentDC.setVisibility(View.GONE);
                contentAC.setVisibility(View.VISIBLE);
                contentPowerACDC.setVisibility(View.VISIBLE);
                mSwitchButtonACDC.setChecked(true);
                contentAC.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(maxVoltage) || !TextUtils.isEmpty(minVoltage) || !TextUtils.isEmpty(minElectricCurrent)
                        || !TextUtils.isEmpty(maxElectricCurrent) || !TextUtils.isEmpty(minPower) || !TextUtils.isEmpty(maxPower)) {
                    // Voltages map back to the two boxes: equal values check just that one box,
                    // otherwise a maximum of "380" and a minimum of "220" each check their box.
                    // Example: min "220" and max "380" check both; min and max "380" check only
                    // 380 V. Values other than 220 and 380 check nothing, and a null in either
                    // skips this step.
                    if (maxVoltage != null && minVoltage != null) {
                        if (maxVoltage.equals(minVoltage)) {
                            if (maxVoltage.equals("380")) {
                                m380v.setChecked(true);
                            } else if (maxVoltage.equals("220")) {
                                m220v.setChecked(true);
                            }
                        } else {
                            if (maxVoltage.equals("380")) {
                                m380v.setChecked(true);
                            }
                            if (minVoltage.equals("220")) {
                                m220v.setChecked(true);
                            }
                        }
                    }
                    // A preset current string checks its radio, which through the group listener
                    // computes a power and resets the custom toggle. Any other value, for example
                    // "25", clears the presets and goes into the custom field with the toggle on;
                    // the clear comes first so the listener cannot undo the toggle.
                    if (currentStr != null) {
                        switch (currentStr) {
                            case "10":
                                m10a.setChecked(true);
                                break;
                            case "16":
                                m16a.setChecked(true);
                                break;
                            case "32":
                                m32a.setChecked(true);
                                break;
                            case "63":
                                m63a.setChecked(true);
                                break;
                            default:
                                mRadioGroupLimitedCurrent.clearCheck();
                                mSelfdefA.setImageResource(R.drawable.ic_radio_checked);
                                selfdefChecked = true;
                                mEditSelfdef.setText(currentStr);
                                break;
                        }
                    }
                    // Runs after the current has been set, so the stored maximum power replaces
                    // the value the current listener has just computed.
                    mSupportedPower.setText(device_Info.getDeviceMaxPower());
                }
                // As in the DC branch: the first interface fills the fixed radios and every later
                // one gets an inflated AC row numbered i + 1.
                deviceInterfaces = device_Info.getDeviceInterfaces();
                mInterfaceContainer.removeAllViews();
                if (deviceInterfaces != null && deviceInterfaces.size() > 0) {
                    int interfaceType = deviceInterfaces.get(0).getDeviceInterfaceType();
                    int statnard = deviceInterfaces.get(0).getDeviceStatnard();
                    if (interfaceType == 1) {
                        mRadioQTS.setChecked(true);
                    } else if (interfaceType == 2) {
                        mRadioCZS.setChecked(true);
                    } else {
                        mRadioQTS.setChecked(false);
                        mRadioCZS.setChecked(false);
                    }
                    if (statnard == 1) {
                        mRadioChina.setChecked(true);
                    } else if (statnard == 2) {
                        mRadioEurope.setChecked(true);
                    } else {
                        mRadioChina.setChecked(false);
                        mRadioEurope.setChecked(false);
                    }
                    for (int i = 1; i < deviceInterfaces.size(); i++) {
                        DeviceInfo.DeviceInterface deviceInterface = deviceInterfaces.get(i);
                        int deviceInterfaceType = deviceInterface.getDeviceInterfaceType();
                        int deviceStatnard = deviceInterface.getDeviceStatnard();
                        final View interfaceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_device_interface_ac, null);
                        mInterfaceContainer.addView(interfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        interfaceViews.add(interfaceView);
                        interfaceView.findViewById(R.id.layout_delInterface).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                interfaceViews.remove(interfaceView);
                                mInterfaceContainer.removeView(interfaceView);
                                updateInterfaceNumbers(deviceType);
                            }
                        });
                        TextView interfaceNumber = (TextView) interfaceView.findViewById(R.id.acdc_interface_number);
                        interfaceNumber.setText(String.valueOf(i + 1));

                        RadioButton qts = (RadioButton) interfaceView.findViewById(R.id.radioButton_qts);
                        RadioButton czs = (RadioButton) interfaceView.findViewById(R.id.radioButton_czs);
                        if (deviceInterfaceType == 1) {
                            qts.setChecked(true);
                        } else if (deviceInterfaceType == 2) {
                            czs.setChecked(true);
                        }
                        RadioButton china = (RadioButton) interfaceView.findViewById(R.id.radioButton_china);
                        RadioButton europe = (RadioButton) interfaceView.findViewById(R.id.radioButton_europe);
                        if (deviceStatnard == 1) {
                            china.setChecked(true);
                        } else if (deviceStatnard == 2) {
                            europe.setChecked(true);
                        }
                        interfaceView.findViewById(R.id.example_for_china).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChinaExample();
                            }
                        });
                        interfaceView.findViewById(R.id.example_for_europe).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEuropeExample();
                            }
                        });
                    }
                } else {
                    mRadioChina.setChecked(false);
                    mRadioEurope.setChecked(false);
                    mRadioQTS.setChecked(false);
                    mRadioCZS.setChecked(false);
                }
                // The industry panel is hidden and the AC/DC power block shown, undoing the
                // industry layout when switching from kind 3.
                contentInjusty.setVisibility(View.GONE);
                ACDCPower.setVisibility(View.VISIBLE);
                // Same eight-slot layout and index mapping as the DC branch, rebuilt with a new
                // adapter.
                uploadPositions.clear();
                UploadImagePosition coverPositon1 = new UploadImagePosition(getString(R.string.item_hint_upload_main));
                uploadPositions.add(coverPositon1);
                UploadImagePosition sideViewPosition1 = new UploadImagePosition(getString(R.string.item_hint_upload_side));
                uploadPositions.add(sideViewPosition1);
                UploadImagePosition degreesViewPosition1 = new UploadImagePosition(getString(R.string.item_hint_upload_45));
                uploadPositions.add(degreesViewPosition1);
                UploadImagePosition nameplateViewPosition1 = new UploadImagePosition(getString(R.string.item_hint_upload_device_logo));
                uploadPositions.add(nameplateViewPosition1);
                UploadImagePosition chargerViewPosition1 = new UploadImagePosition(getString(R.string.item_hint_upload_charger_interface));
                uploadPositions.add(chargerViewPosition1);
                UploadImagePosition chargerLogoImage2 = new UploadImagePosition(getString(R.string.item_hint_upload_charger_logo));
                uploadPositions.add(chargerLogoImage2);
                UploadImagePosition emergencyPosition2 = new UploadImagePosition(getString(R.string.item_hint_upload_emergency));
                uploadPositions.add(emergencyPosition2);
                UploadImagePosition chargingAndCompetenceImage2 = new UploadImagePosition("充电中电桩图");
                uploadPositions.add(chargingAndCompetenceImage2);
                mGridView.setAdapter(imageAdapter = new UploadImageAdapter(getActivity(), uploadPositions, 0, null, this));
                Resource frontViewImage1 = device_Info.getFrontViewImage();
                Resource sideViewImage1 = device_Info.getSideViewImage();
                Resource degreesViewImage1 = device_Info.getDegreesViewImage();
                Resource nameplateViewImage2 = device_Info.getNameplateViewImage();
                Resource chargerViewImage3 = device_Info.getChargerViewImage();
                Resource chargerLogoImage3 = device_Info.getChargerLogoImage();
                Resource emergencyStopImage2 = device_Info.getEmergencyStopImage();
                Resource chargingImage2 = device_Info.getChargingImage();
                // Grid or placeholder is chosen the same way as in the DC branch: any one of the
                // eight images is enough to show the grid.
                if (frontViewImage1 != null || sideViewImage1 != null || degreesViewImage1 != null
                        || nameplateViewImage2 != null || chargerLogoImage3 != null || chargerViewImage3 != null
                        || emergencyStopImage2 != null || chargingImage2 != null) {
                    addPhotoLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                } else {
                    addPhotoLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
                if (frontViewImage1 != null) {
                    uploadPositions.get(0).setResource(frontViewImage1);
                }
                if (sideViewImage1 != null) {
                    uploadPositions.get(1).setResource(sideViewImage1);
                }
                if (degreesViewImage1 != null) {
                    uploadPositions.get(2).setResource(degreesViewImage1);
                }
                if (nameplateViewImage2 != null) {
                    uploadPositions.get(3).setResource(nameplateViewImage2);
                }
                if (chargerViewImage3 != null) {
                    uploadPositions.get(4).setResource(chargerViewImage3);
                }
                if (chargerLogoImage3 != null) {
                    uploadPositions.get(5).setResource(chargerLogoImage3);
                }
                if (emergencyStopImage2 != null) {
                    uploadPositions.get(6).setResource(emergencyStopImage2);
                }
                if (chargingImage2 != null) {
                    uploadPositions.get(7).setResource(chargingImage2);
                }
                imageAdapter.notifyDataSetChanged();
                break;
            // Industry: tab 3 is selected and the power switch turned off, which through its
            // listener hides the AC and DC content; the industry panel then replaces the AC/DC
            // power block.
            case 3:
                mDeviceTypeLayout1.setSelected(false);
                mDeviceTypeLayout2.setSelected(false);
                mDeviceTypeLayout3.setSelected(true);
                selectedTypeLayoutId = R.id.deviceTypeLayout3;
                deviceType = TYPE_INDUSTRY;
                mSwitchButtonACDC.setChecked(false);
                contentInjusty.setVisibility(View.VISIBLE);
                ACDCPower.setVisibility(View.GONE);
                contentPowerACDC.setVisibility(View.GONE);
                deviceInterfaces = device_Info.getDeviceInterfaces();
                injustyInterfaceContainer.removeAllViews();
                // The first interface drives the fixed socket widgets. Voltage is set before
                // current because the voltage listener clears the current, and the stored power is
                // written after both, so it replaces the value the current listener computed.
                if (deviceInterfaces != null && deviceInterfaces.size() > 0) {
                    DeviceInfo.DeviceInterface deviceInterface = deviceInterfaces.get(0);
                    String maxCurrent = deviceInterface.getDeviceMaxElectricCurrent();
                    String interfaceMaxPower = deviceInterface.getDeviceMaxPower();
                    int injustyStatnard = deviceInterface.getDeviceStatnard();
                    if("380".equals(maxVoltage)){
                        injusty380v.setChecked(true);
                    }
                    if("220".equals(minVoltage)){
                        injusty220v.setChecked(true);
                    }
                    // Only "8", "10", "16" and "32" are recognised; any other string leaves the
                    // current unselected, so checkInput will ask for it.
                    if (maxCurrent != null) {
                        switch (maxCurrent) {
                            case "8":
                                injusty8a.setChecked(true);
                                break;
                            case "10":
                                injusty10a.setChecked(true);
                                break;
                            case "16":
                                injusty16a.setChecked(true);
                                break;
                            case "32":
                                injusty32a.setChecked(true);
                                break;
                        }
                    }
                    if (interfaceMaxPower != null) {
                        injustySupportedPowerEdit.setText(interfaceMaxPower);
                    }
                    // Standard code 1 checks china and 2 checks europe, as in buildDeviceInfo;
                    // other codes leave both unchecked.
                    if (injustyStatnard == 1) {
                        injustyRadioButtonChina.setChecked(true);
                    } else if (injustyStatnard == 2) {
                        injustyRadioButtonEurope.setChecked(true);
                    } else {
                        injustyRadioButtonChina.setChecked(false);
                        injustyRadioButtonEurope.setChecked(false);
                    }
                    // Extra sockets get industry rows numbered i + 1, each with its own voltage
                    // and current listeners that follow the first socket's rules but are bound to
                    // that row's widgets through the final locals below.
                    for (int i = 1; i < deviceInterfaces.size(); i++) {
                        DeviceInfo.DeviceInterface deviceInterface2 = deviceInterfaces.get(i);
                        final String deviceMinVoltage = deviceInterface2.getDeviceMinVoltage();
                        String deviceMaxVoltage = deviceInterface2.getDeviceMaxVoltage();
                        final String deviceMaxCurrent = deviceInterface2.getDeviceMaxElectricCurrent();
                        String deviceMaxPower = deviceInterface2.getDeviceMaxPower();
                        int deviceStatnard = deviceInterface2.getDeviceStatnard();
                        // Each row is also registered in interfaceViews; its delete handler
                        // removes it from both places.
                        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_device_interface_industry, null);
                        injustyInterfaceContainer.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        interfaceViews.add(itemView);
                        TextView interfaceNumber = (TextView) itemView.findViewById(R.id.injusty_interface_number);
                        interfaceNumber.setText(String.valueOf(i + 1));//关于插座的编号
                        itemView.findViewById(R.id.injusty_layout_delInterface).setOnClickListener(new View.OnClickListener() {//删除具体的插座布局
                            @Override
                            public void onClick(View v) {
                                interfaceViews.remove(itemView);
                                injustyInterfaceContainer.removeView(itemView);
                                updateInterfaceNumbers(deviceType);
                            }
                        });
                        final RadioGroup radioGroup_limitedVoltage = (RadioGroup) itemView.findViewById(R.id.injusty_radioGroup_limitedVoltage);
                        final RadioButton voltage220v = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_220v);
                        final RadioButton voltage380v = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_380v);
                        final RadioGroup radioGroup_limitedCurrent = (RadioGroup) itemView.findViewById(R.id.injusty_radioGroup_limitedCurrent);
                        final RadioButton current8a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_8a);
                        final RadioButton current10a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_10a);
                        final RadioButton current16a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_16a);
                        final RadioButton current32a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_32a);
                        final EditText edit_supportedPower = (EditText) itemView.findViewById(R.id.injusty_edit_supportedPower);
                        // Voltage is checked before the listeners are attached, so this setChecked
                        // does not clear the row's current; for 220 V the 8 A and 10 A options are
                        // made visible.
                        if("380".equals(deviceMaxVoltage)){
                            voltage380v.setChecked(true);
                        }else if("220".equals(deviceMinVoltage)){
                            voltage220v.setChecked(true);
                            current8a.setVisibility(View.VISIBLE);
                            current10a.setVisibility(View.VISIBLE);
                        }

                        // Current is also set before any listener exists, so it fills no power;
                        // the stored power is written next.
                        if(!TextUtils.isEmpty(deviceMaxCurrent)){
                            switch (deviceMaxCurrent) {
                                case "8":
                                    current8a.setChecked(true);
                                    break;
                                case "10":
                                    current10a.setChecked(true);
                                    break;
                                case "16":
                                    current16a.setChecked(true);
                                    break;
                                case "32":
                                    current32a.setChecked(true);
                                    break;
                            }
                        }

                        // The stored power is shown unchanged, not recomputed, since the row's
                        // listeners are attached only afterwards.
                        edit_supportedPower.setText(deviceMaxPower);

                        if (deviceStatnard == 1) {
                            ((RadioButton) itemView.findViewById(R.id.injusty_radioButton_china)).setChecked(true);
                        } else if (deviceStatnard == 2) {
                            ((RadioButton) itemView.findViewById(R.id.injusty_radioButton_europe)).setChecked(true);
                        }
                        itemView.findViewById(R.id.injusty_example_for_china).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChinaExample();
                            }
                        });
                        itemView.findViewById(R.id.injusty_example_for_europe).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEuropeExample();
                            }
                        });

                        // Row voltage listener with the first socket's rules: the current is
                        // cleared, 380 V leaves only 16 A and 32 A, and 220 V shows all four.
                        radioGroup_limitedVoltage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                radioGroup_limitedCurrent.clearCheck();
                                if (voltage380v.getId() == checkedId) {
                                    current32a.setVisibility(View.VISIBLE);
                                    current16a.setVisibility(View.VISIBLE);
                                    current10a.setVisibility(View.GONE);
                                    current8a.setVisibility(View.GONE);
                                    if(current10a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()){
                                        current10a.setChecked(false);
                                        radioGroup_limitedCurrent.clearCheck();
                                    }
                                    if(current8a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()){
                                        current8a.setChecked(false);
                                        radioGroup_limitedCurrent.clearCheck();
                                    }
                                    if (current32a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                                    } else if (current16a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                                    } else if (current10a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                                    } else if (current8a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                                    }
                                } else if (voltage220v.getId() == checkedId) {
                                    current32a.setVisibility(View.VISIBLE);
                                    current16a.setVisibility(View.VISIBLE);
                                    current10a.setVisibility(View.VISIBLE);
                                    current8a.setVisibility(View.VISIBLE);
                                    if (current32a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW",((calculatePower(220, 32)))));
                                    } else if (current16a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW",((calculatePower(220, 16)))));
                                    } else if (current10a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW",((calculatePower(220, 10)))));
                                    } else if (current8a.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                                    }
                                }
                            }
                        });
                        // Row current listener: the power comes from the chosen current and the
                        // row's checked voltage, formatted to one decimal with "kW"; with no
                        // voltage chosen the text is kept.
                        radioGroup_limitedCurrent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (current32a.getId() == checkedId) {
                                    if (voltage380v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                                    } else if (voltage220v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                                    }
                                } else if (current16a.getId() == checkedId) {
                                    if (voltage380v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                                    } else if (voltage220v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                                    }
                                } else if (current10a.getId() == checkedId) {
                                    if (voltage380v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                                    } else if (voltage220v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                                    }
                                } else if (current8a.getId() == checkedId) {
                                    if (voltage380v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                                    } else if (voltage220v.isChecked()) {
                                        edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                                    }
                                }
                                radioGroup_limitedCurrent.setTag(false);
                            }
                        });
                    }
                }
                // Industry starts from three slots: the main image, the socket image and an empty
                // one for extra images.
                uploadPositions.clear();
                UploadImagePosition coverPicture4 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_main));
                uploadPositions.add(coverPicture4);
                UploadImagePosition emergencyPicture = new UploadImagePosition(getString(R.string.item_hint_upload_industry_charger_interface));
                uploadPositions.add(emergencyPicture);
                UploadImagePosition addpicture = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                uploadPositions.add(addpicture);
                // The adapter gets 2 and a removal callback; the callback removes only slots above
                // index 1, so the main and socket slots always stay. After a removal that leaves
                // exactly 8 slots with an image in the last one, an empty slot is appended so
                // there is again a place to add.
                mGridView.setAdapter(imageAdapter = new UploadImageAdapter(getActivity(), uploadPositions, 2, new UploadImageAdapter.OnItemRemovedListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        if (position > 1) {
                            uploadPositions.remove(position);
                            if(uploadPositions.size() == 8 && uploadPositions.get(uploadPositions.size()-1).getResource() != null){
                                UploadImagePosition addpicture1 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                                addpicture1.setResource(null);
                                uploadPositions.add(addpicture1);
                            }
                        }
                    }
                }, this));
                // Images are packed in the order main, socket, others and written into the slots
                // from index 0, with new slots appended once the list runs out. Example: main,
                // socket and three others make five images; slots 0 to 2 are filled, two slots are
                // appended, and the step below adds an empty sixth slot.
                List<Resource> images = new ArrayList<>();
                Resource frontViewImage4 = device_Info.getFrontViewImage();
                Resource chargerViewImage4 = device_Info.getChargerViewImage();
                List<Resource> othersImage = device_Info.getOthersImage();
                if (frontViewImage4 != null || chargerViewImage4 != null || (othersImage != null && othersImage.size() > 0)) {//根据是否有照片来显示加号
                    mGridView.setVisibility(View.VISIBLE);
                    addPhotoLayout.setVisibility(View.GONE);
                } else {
                    mGridView.setVisibility(View.GONE);
                    addPhotoLayout.setVisibility(View.VISIBLE);
                }
                if (frontViewImage4 != null) {
                    images.add(frontViewImage4);
                }
                if (chargerViewImage4 != null) {
                    images.add(chargerViewImage4);
                }
                if (othersImage != null && othersImage.size() > 0) {
                    images.addAll(othersImage);
                }
                if (images != null && images.size() > 0) {
                    mGridView.setVisibility(View.VISIBLE);
                    addPhotoLayout.setVisibility(View.GONE);
                    for (int i = 0; i < images.size(); i++) {
                        if (i < uploadPositions.size()) {
                            uploadPositions.get(i).setResource(images.get(i));
                        }else{
                            UploadImagePosition imagePosition = new UploadImagePosition(images.get(i));
                            uploadPositions.add(imagePosition);
                        }
                    }
                }
                // Keeps one empty trailing slot for adding more, but only while fewer than 9 slots
                // exist and the last slot already holds an image.
                if(uploadPositions.size() < MAX_IMAGE_COUNT && (uploadPositions.get(uploadPositions.size()-1).getResource() != null)){
                    UploadImagePosition addpicture1 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                    addpicture1.setResource(null);
                    uploadPositions.add(addpicture1);
                }
                imageAdapter.notifyDataSetChanged();
                break;
        }

        // Factory details are shown for every kind; the production date and charger id are copied
        // as stored.
        factoryInfoContentView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(device_Info.getDeviceProductDate()) && TextUtils.isEmpty(device_Info.getDeviceChargerId())) {
            mProductDate.setText(device_Info.getDeviceProductDate());
            mChargerCode.setText(device_Info.getDeviceChargerId());
        } else {
            mProductDate.setText(device_Info.getDeviceProductDate());
            mChargerCode.setText(device_Info.getDeviceChargerId());
        }
    }

    /**
     * Layout resource used for this form.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.content_add_device_ac;
    }

    /**
     * Returns false at the first failing rule after showing its message, and true only if
     * checkPhotos passes too. Order: factory and model names, then the AC or DC power fields while
     * the power switch is on, then the first interface or first socket, then each extra row, and
     * photos last.
     */
    @Override
    protected boolean checkInput() {
        if (TextUtils.isEmpty(mFactory.getText().toString())) {
            Toaster.showMessage(R.string.error_input_hint_factory);
            return false;
        } else if (TextUtils.isEmpty(mDeviceType.getText().toString())) {
            Toaster.showMessage(R.string.error_input_hint_device_type);
            return false;
        }

        // The power fields count only while the switch is on; for industry the switch is off, so
        // this block is skipped.
        if (mSwitchButtonACDC.isChecked()) {
            if (deviceType == TYPE_AC) {
                // AC needs at least one voltage box, then a preset current or a non-empty custom
                // current, then a power text. The empty branch accepts any preset current and goes
                // on to the power check.
                if(!m220v.isChecked() && !m380v.isChecked()){
                    Toaster.showMessage(R.string.error_input_hint_limited_voltage);
                    return false;
                }else if((m16a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()|| m10a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId()
                        || m32a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId() || m63a.getId() == mRadioGroupLimitedCurrent.getCheckedRadioButtonId())){
                }else if(selfdefChecked){
                    if(TextUtils.isEmpty(mEditSelfdef.getText().toString())){
                        Toaster.showMessage(R.string.error_input_hint_limited_current);
                        return false;
                    }
                }else{
                    Toaster.showMessage(R.string.error_input_hint_limited_current);
                    return false;
                }
                if (TextUtils.isEmpty(mSupportedPower.getText().toString())) {
                    Toaster.showMessage(R.string.error_input_hint_supported_power);
                    return false;
                }
            } else if (deviceType == TYPE_DC) {
                // DC needs only the three maxima; the minimum fields may stay empty.
                if (TextUtils.isEmpty(mMaxVoltage.getText().toString())) {
                    Toaster.showMessage(R.string.error_input_hint_limited_voltage);
                    return false;
                } else if (TextUtils.isEmpty(mMaxCurrent.getText().toString())) {
                    Toaster.showMessage(R.string.error_input_hint_limited_current);
                    return false;
                } else if (TextUtils.isEmpty(mMaxPower.getText().toString())) {
                    Toaster.showMessage(R.string.error_input_hint_supported_power);
                    return false;
                }
            }
        }

        // Each condition includes the kind, so only one kind's rules fire: AC and DC need a type
        // and a standard on the first interface, industry needs voltage, current and power on the
        // first socket.
        if (R.id.radioButton_czs != mRadioGroupInterfaceType.getCheckedRadioButtonId() &&
                R.id.radioButton_qts != mRadioGroupInterfaceType.getCheckedRadioButtonId() && (deviceType == TYPE_AC || deviceType == TYPE_DC)) {
            Toaster.showMessage(R.string.error_input_hint_interface_type);
            return false;
        } else if (R.id.radioButton_china != mRadioGroupInterfaceStandard.getCheckedRadioButtonId() &&
                R.id.radioButton_europe != mRadioGroupInterfaceStandard.getCheckedRadioButtonId() && (deviceType == TYPE_AC || deviceType == TYPE_DC)) {
            Toaster.showMessage(R.string.error_input_hint_interface_standard);
            return false;
        } else if(injusty220v.getId() != injustyRadioGroupLimitedVoltage.getCheckedRadioButtonId() &&
                injusty380v.getId() != injustyRadioGroupLimitedVoltage.getCheckedRadioButtonId() && deviceType == TYPE_INDUSTRY){
            Toaster.showMessage(R.string.error_input_hint_limited_voltage);
            return false;
        }else if(injusty16a.getId() != injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId() && injusty32a.getId() != injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()
                && R.id.injusty_radioButton_8a != injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId() && R.id.injusty_radioButton_10a != injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId() && deviceType == TYPE_INDUSTRY){
            Toaster.showMessage(R.string.error_input_hint_limited_current);
            return false;
        }else if (TextUtils.isEmpty(injustySupportedPowerEdit.getText().toString()) && deviceType == TYPE_INDUSTRY) {
            Toaster.showMessage(R.string.error_input_hint_supported_power);
            return false;
        }

        // The empty branch passes when a standard is chosen or the kind is not industry; only an
        // industry form without a first-socket standard fails here.
        if(R.id.injusty_radioButton_china == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId() ||
                R.id.injusty_radioButton_europe == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId() || deviceType != TYPE_INDUSTRY){

        }else{
            Toaster.showMessage(R.string.error_input_hint_interface_standard);
            return false;
        }

        // Every extra AC/DC row needs a type and a standard. Children are cast to LinearLayout, so
        // the row layouts must have a LinearLayout root.
        int childCount = mInterfaceContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout interfaceView = (LinearLayout) mInterfaceContainer.getChildAt(i);

            RadioGroup checkRadioGroup = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceType);
            RadioButton radio1 = (RadioButton) interfaceView.findViewById(R.id.radioButton_czs);
            RadioButton radio2 = (RadioButton) interfaceView.findViewById(R.id.radioButton_qts);

            if (radio1.getId() != checkRadioGroup.getCheckedRadioButtonId() &&
                    radio2.getId() != checkRadioGroup.getCheckedRadioButtonId() && (deviceType == TYPE_AC || deviceType == TYPE_DC)) {
                Toaster.showMessage(R.string.error_input_hint_interface_type);
                return false;
            }
            RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceStandard);
            RadioButton china1 = (RadioButton) interfaceView.findViewById(R.id.radioButton_china);
            RadioButton europe1 = (RadioButton) interfaceView.findViewById(R.id.radioButton_europe);

            if (china1.getId() != radioGroup_interfaceStandard.getCheckedRadioButtonId() &&
                    europe1.getId() != radioGroup_interfaceStandard.getCheckedRadioButtonId() && (deviceType == TYPE_AC || deviceType == TYPE_DC)) {
                Toaster.showMessage(R.string.error_input_hint_interface_standard);
                return false;
            }
        }
        // Every extra industry row needs a voltage, a current, a power text and a standard,
        // checked in that order.
        int injustyChildCount = injustyInterfaceContainer.getChildCount();
        for(int i=0; i<injustyChildCount; i++){//行业用的插座的参数的验证
            LinearLayout interfaceView2 = (LinearLayout) injustyInterfaceContainer.getChildAt(i);
            RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView2.findViewById(R.id.injusty_radioGroup_interfaceStandard);
            RadioButton china = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_china);
            RadioButton europe = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_europe);
            RadioButton injustyVoltage220V = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_220v);
            RadioButton injustyVoltage380V = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_380v);
            RadioGroup radioGroup_limitedCurrent = (RadioGroup) interfaceView2.findViewById(R.id.injusty_radioGroup_limitedCurrent);
            RadioButton current16a = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_16a);
            RadioButton current32a = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_32a);
            EditText edit_supportedPower = (EditText) interfaceView2.findViewById(R.id.injusty_edit_supportedPower);
            if(!injustyVoltage220V.isChecked() && !injustyVoltage380V.isChecked() && deviceType == TYPE_INDUSTRY){
                Toaster.showMessage(R.string.error_input_hint_limited_voltage);
                return false;
            }else if(current16a.getId() != radioGroup_limitedCurrent.getCheckedRadioButtonId() && current32a.getId() != radioGroup_limitedCurrent.getCheckedRadioButtonId()
                    && R.id.injusty_radioButton_8a != radioGroup_limitedCurrent.getCheckedRadioButtonId() && R.id.injusty_radioButton_10a != radioGroup_limitedCurrent.getCheckedRadioButtonId()
                    && deviceType == TYPE_INDUSTRY){
                Toaster.showMessage(R.string.error_input_hint_limited_current);
                return false;
            }
            if (TextUtils.isEmpty(edit_supportedPower.getText().toString()) && deviceType == TYPE_INDUSTRY) {
                Toaster.showMessage(R.string.error_input_hint_supported_power);
                return false;
            }else if(china.getId() != radioGroup_interfaceStandard.getCheckedRadioButtonId()
                    && europe.getId() != radioGroup_interfaceStandard.getCheckedRadioButtonId() && deviceType == TYPE_INDUSTRY){
                Toaster.showMessage(R.string.error_input_hint_interface_standard);
                return false;
            }

        }
        return checkPhotos();
    }

    /**
     * Builds a new record from the widgets of the current kind without validating anything, which
     * lets onClick use it to save a half-filled form when switching tabs; a kind other than 1, 2
     * or 3 returns an empty record.
     */
    @Override
    protected DeviceInfo buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        switch (deviceType) {
            // Industry records use interface type 0 at both device and socket level, since
            // industry sockets have no type choice.
            case TYPE_INDUSTRY: {
                deviceInfo.setDeviceType(TYPE_INDUSTRY);
                deviceInfo.setDeviceInterfaceType(0);//枪的类型
                deviceInfo.setDeviceName(mDeviceType.getText().toString());//设备型号
                deviceInfo.setDeviceProductor(mFactory.getText().toString());//生产商
                deviceInfo.setDeviceDescription(mRemark.getText().toString());//设备描述
                deviceInfo.setDeviceChargerId(mChargerCode.getText().toString());//充电桩
                if (injustyRadioButtonChina.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(1);
                } else if (injustyRadioButtonEurope.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(2);
                }
                deviceInfo.setDeviceProductDate(mProductDate.getText().toString());//生产日期

                // Voltage pair: both choices give 220 to 380, a single choice gives that value as
                // both minimum and maximum, and no choice leaves the minimum "" and the maximum
                // unset.
                deviceInfo.setDeviceMinVoltage("");//最小的电压
                if(injusty380v.isChecked() && injusty220v.isChecked()){
                    deviceInfo.setDeviceMinVoltage("220");
                    deviceInfo.setDeviceMaxVoltage("380");
                }else if(injusty380v.isChecked()){
                    deviceInfo.setDeviceMinVoltage("380");
                    deviceInfo.setDeviceMaxVoltage("380");
                }else if(injusty220v.isChecked()){
                    deviceInfo.setDeviceMinVoltage("220");
                    deviceInfo.setDeviceMaxVoltage("220");
                }
                // Only the maximum current is stored; the minimum current and minimum power are
                // written as empty strings.
                deviceInfo.setDeviceMinElectricCurrent("");
                if(injusty32a.isChecked()){
                    deviceInfo.setDeviceMaxElectricCurrent("32");
                }else if(injusty16a.isChecked()){
                    deviceInfo.setDeviceMaxElectricCurrent("16");
                }else if(injusty10a.isChecked()){
                    deviceInfo.setDeviceMaxElectricCurrent("10");
                }else if(injusty8a.isChecked()){
                    deviceInfo.setDeviceMaxElectricCurrent("8");
                }
                deviceInfo.setDeviceMinPower("");
                deviceInfo.setDeviceMaxPower(injustySupportedPowerEdit.getText().toString());

                // The first socket becomes the first interface, copying the device maxima and
                // standard; the extra rows follow in container order.
                List<DeviceInfo.DeviceInterface> deviceInterfaces = new ArrayList<>();
                DeviceInfo.DeviceInterface firstInterface = new DeviceInfo.DeviceInterface();
                firstInterface.setDeviceInterfaceType(0);//第一个接口
                firstInterface.setDeviceMaxVoltage(deviceInfo.getDeviceMaxVoltage());
                firstInterface.setDeviceMaxElectricCurrent(deviceInfo.getDeviceMaxElectricCurrent());
                firstInterface.setDeviceMaxPower(deviceInfo.getDeviceMaxPower());
                if (injustyRadioButtonChina.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(1);
                    firstInterface.setDeviceStatnard(1);
                } else if (injustyRadioButtonEurope.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(2);
                    firstInterface.setDeviceStatnard(2);
                }
                deviceInterfaces.add(firstInterface);

                // Each extra row is read from its own widgets, with the same voltage pair and
                // current rules as the first socket and its own power text.
                int childCount = injustyInterfaceContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View interfaceView = injustyInterfaceContainer.getChildAt(i);
                    DeviceInfo.DeviceInterface deviceInterface = new DeviceInfo.DeviceInterface();
                    deviceInterface.setDeviceInterfaceType(0);//某一个具体的枪的类型的默认值
                    RadioButton voltage220V = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_220v);
                    RadioButton voltage380V = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_380v);
                    RadioButton current8a = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_8a);
                    RadioButton current10a = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_10a);
                    RadioButton current16a = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_16a);
                    RadioButton current32a = (RadioButton) interfaceView.findViewById(R.id.injusty_radioButton_32a);
                    if(voltage380V.isChecked() && voltage220V.isChecked()){
                        deviceInterface.setDeviceMinVoltage("220");
                        deviceInterface.setDeviceMaxVoltage("380");
                    }else if(voltage380V.isChecked()){
                        deviceInterface.setDeviceMinVoltage("380");
                        deviceInterface.setDeviceMaxVoltage("380");
                    }else if(voltage220V.isChecked()){
                        deviceInterface.setDeviceMinVoltage("220");
                        deviceInterface.setDeviceMaxVoltage("220");
                    }
                    if(current32a.isChecked()){
                        deviceInterface.setDeviceMaxElectricCurrent("32");
                    }else if(current16a.isChecked()){
                        deviceInterface.setDeviceMaxElectricCurrent("16");
                    }else if(current10a.isChecked()){
                        deviceInterface.setDeviceMaxElectricCurrent("10");
                    }else if(current8a.isChecked()){
                        deviceInterface.setDeviceMaxElectricCurrent("8");
                    }

                    deviceInterface.setDeviceMaxPower(((EditText)interfaceView.findViewById(R.id.injusty_edit_supportedPower)).getText().toString());
                    RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView.findViewById(R.id.injusty_radioGroup_interfaceStandard);
                    if (R.id.injusty_radioButton_china == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(1);
                    } else if (R.id.injusty_radioButton_europe == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(2);
                    }
                    deviceInterfaces.add(deviceInterface);
                }
                deviceInfo.setDeviceInterfaces(deviceInterfaces);

                // Slot 0 is the main image and slot 1 the socket image; every filled slot from
                // index 2 on goes to othersImage, so empty placeholders never reach the record.
                deviceInfo.setFrontViewImage(uploadPositions.get(0).getResource());//主图
                deviceInfo.setChargerViewImage(uploadPositions.get(1).getResource());//电桩接口照片
                List<Resource> othersImage = new ArrayList<>();
                for (int i = 2; i < uploadPositions.size(); i++) {
                    Resource resource = uploadPositions.get(i).getResource();
                    if(resource != null){
                        othersImage.add(resource);
                    }
                }
                deviceInfo.setOthersImage(othersImage);
                break;
            }
            // DC stores all six minimum and maximum values as typed; the first interface and every
            // extra one repeat these device values and differ only in type and standard.
            case TYPE_DC:
                deviceInfo.setDeviceType(TYPE_DC);
                deviceInfo.setDeviceName(mDeviceType.getText().toString());
                deviceInfo.setDeviceProductor(mFactory.getText().toString());
                deviceInfo.setDeviceDescription(mRemark.getText().toString());
                if (mRadioCZS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(2);
                } else if (mRadioQTS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(1);
                }
                deviceInfo.setDeviceChargerId(mChargerCode.getText().toString());
                if (mRadioChina.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(1);
                } else if (mRadioEurope.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(2);
                }
                deviceInfo.setDeviceProductDate(mProductDate.getText().toString());


                deviceInfo.setDeviceMinVoltage(mMinVoltage.getText().toString());
                deviceInfo.setDeviceMaxVoltage(mMaxVoltage.getText().toString());
                deviceInfo.setDeviceMinElectricCurrent(mMinCurrent.getText().toString());
                deviceInfo.setDeviceMaxElectricCurrent(mMaxCurrent.getText().toString());
                deviceInfo.setDeviceMinPower(mMinPower.getText().toString());
                deviceInfo.setDeviceMaxPower(mMaxPower.getText().toString());

                // Type and standard are set on the device and on the first interface together,
                // from the fixed radios.
                List<DeviceInfo.DeviceInterface> deviceInterfaces1 = new ArrayList<>();
                DeviceInfo.DeviceInterface firstInterface1 = new DeviceInfo.DeviceInterface();
                firstInterface1.setDeviceMaxVoltage(deviceInfo.getDeviceMaxVoltage());
                firstInterface1.setDeviceMinVoltage(deviceInfo.getDeviceMinVoltage());
                firstInterface1.setDeviceMaxElectricCurrent(deviceInfo.getDeviceMaxElectricCurrent());
                firstInterface1.setDeviceMinElectricCurrent(deviceInfo.getDeviceMinElectricCurrent());
                firstInterface1.setDeviceMaxPower(deviceInfo.getDeviceMaxPower());
                firstInterface1.setDeviceMinPower(deviceInfo.getDeviceMinPower());

                if (mRadioCZS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(2);
                    firstInterface1.setDeviceInterfaceType(2);
                } else if (mRadioQTS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(1);
                    firstInterface1.setDeviceInterfaceType(1);
                }
                if (mRadioChina.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(1);
                    firstInterface1.setDeviceStatnard(1);
                } else if (mRadioEurope.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(2);
                    firstInterface1.setDeviceStatnard(2);
                }
                deviceInterfaces1.add(firstInterface1);

                // Extra DC rows read type and standard from their own groups through the shared
                // ids; a row with no choice keeps the DeviceInterface defaults for those fields.
                int childCount1 = mInterfaceContainer.getChildCount();
                for (int i = 0; i < childCount1; i++) {
                    View interfaceView = mInterfaceContainer.getChildAt(i);
                    DeviceInfo.DeviceInterface deviceInterface = new DeviceInfo.DeviceInterface();
                    deviceInterface.setDeviceMaxVoltage(deviceInfo.getDeviceMaxVoltage());
                    deviceInterface.setDeviceMinVoltage(deviceInfo.getDeviceMinVoltage());
                    deviceInterface.setDeviceMaxElectricCurrent(deviceInfo.getDeviceMaxElectricCurrent());
                    deviceInterface.setDeviceMinElectricCurrent(deviceInfo.getDeviceMinElectricCurrent());
                    deviceInterface.setDeviceMaxPower(deviceInfo.getDeviceMaxPower());
                    deviceInterface.setDeviceMinPower(deviceInfo.getDeviceMinPower());

                    RadioGroup radioGroup_interfaceType = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceType);
                    if (R.id.radioButton_czs == radioGroup_interfaceType.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceInterfaceType(2);
                    } else if (R.id.radioButton_qts == radioGroup_interfaceType.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceInterfaceType(1);
                    }
                    RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceStandard);

                    if (R.id.radioButton_china == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(1);
                    } else if (R.id.radioButton_europe == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(2);
                    }

                    deviceInterfaces1.add(deviceInterface);
                }
                deviceInfo.setDeviceInterfaces(deviceInterfaces1);

                // Fixed slot-to-field mapping, the reverse of showDeviceInfo; all eight slots must
                // exist, which the AC/DC slot setup provides.
                deviceInfo.setFrontViewImage(uploadPositions.get(0).getResource());
                deviceInfo.setSideViewImage(uploadPositions.get(1).getResource());
                deviceInfo.setDegreesViewImage(uploadPositions.get(2).getResource());
                deviceInfo.setNameplateViewImage(uploadPositions.get(3).getResource());
                deviceInfo.setChargerViewImage(uploadPositions.get(4).getResource());
                deviceInfo.setChargerLogoImage(uploadPositions.get(5).getResource());
                deviceInfo.setEmergencyStopImage(uploadPositions.get(6).getResource());
                deviceInfo.setChargingImage(uploadPositions.get(7).getResource());
                break;
            // AC voltage pair follows the same rules as industry. Example: both boxes on and
            // custom "40" give minimum "220", maximum "380" and maximum current "40", with minimum
            // current and minimum power stored as "".
            case TYPE_AC:
                deviceInfo.setDeviceType(TYPE_AC);
                if (m220v.isChecked() && m380v.isChecked()) {
                    deviceInfo.setDeviceMinVoltage("220");
                    deviceInfo.setDeviceMaxVoltage("380");
                } else if (m380v.isChecked()) {
                    deviceInfo.setDeviceMinVoltage("380");
                    deviceInfo.setDeviceMaxVoltage("380");
                } else if (m220v.isChecked()) {
                    deviceInfo.setDeviceMinVoltage("220");
                    deviceInfo.setDeviceMaxVoltage("220");
                }
                deviceInfo.setDeviceMinElectricCurrent("");
                // selfdefChecked is tested before the presets, so the custom text is stored
                // whenever the custom toggle is on.
                if (selfdefChecked) {
                    deviceInfo.setDeviceMaxElectricCurrent(mEditSelfdef.getText().toString());
                }else if(m63a.isChecked()){
                    deviceInfo.setDeviceMaxElectricCurrent("63");
                } else if (m32a.isChecked()) {
                    deviceInfo.setDeviceMaxElectricCurrent("32");
                } else if (m16a.isChecked()) {
                    deviceInfo.setDeviceMaxElectricCurrent("16");
                } else if (m10a.isChecked()) {
                    deviceInfo.setDeviceMaxElectricCurrent("10");
                }
                deviceInfo.setDeviceMinPower("");
                deviceInfo.setDeviceMaxPower(mSupportedPower.getText().toString());
                deviceInfo.setDeviceName(mDeviceType.getText().toString());
                deviceInfo.setDeviceProductor(mFactory.getText().toString());
                deviceInfo.setDeviceDescription(mRemark.getText().toString());
                deviceInfo.setDeviceChargerId(mChargerCode.getText().toString());
                deviceInfo.setDeviceProductDate(mProductDate.getText().toString());

                // AC interfaces carry only the maxima; the first takes type and standard from the
                // fixed radios and the others from each row's own groups.
                List<DeviceInfo.DeviceInterface> deviceInterfaces = new ArrayList<>();
                DeviceInfo.DeviceInterface firstInterface = new DeviceInfo.DeviceInterface();
                firstInterface.setDeviceMaxVoltage(deviceInfo.getDeviceMaxVoltage());
                firstInterface.setDeviceMaxElectricCurrent(deviceInfo.getDeviceMaxElectricCurrent());
                firstInterface.setDeviceMaxPower(deviceInfo.getDeviceMaxPower());

                if (mRadioCZS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(2);
                    firstInterface.setDeviceInterfaceType(2);
                } else if (mRadioQTS.getId() == mRadioGroupInterfaceType.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceInterfaceType(1);
                    firstInterface.setDeviceInterfaceType(1);
                }
                if (mRadioChina.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(1);
                    firstInterface.setDeviceStatnard(1);
                } else if (mRadioEurope.getId() == mRadioGroupInterfaceStandard.getCheckedRadioButtonId()) {
                    deviceInfo.setDeviceStatnard(2);
                    firstInterface.setDeviceStatnard(2);
                }
                deviceInterfaces.add(firstInterface);

                int childCount = mInterfaceContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View interfaceView = mInterfaceContainer.getChildAt(i);
                    DeviceInfo.DeviceInterface deviceInterface = new DeviceInfo.DeviceInterface();
                    deviceInterface.setDeviceMaxVoltage(deviceInfo.getDeviceMaxVoltage());
                    deviceInterface.setDeviceMaxElectricCurrent(deviceInfo.getDeviceMaxElectricCurrent());
                    deviceInterface.setDeviceMaxPower(deviceInfo.getDeviceMaxPower());

                    RadioGroup radioGroup_interfaceType = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceType);
                    if (R.id.radioButton_czs == radioGroup_interfaceType.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceInterfaceType(2);
                    } else if (R.id.radioButton_qts == radioGroup_interfaceType.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceInterfaceType(1);
                    }
                    RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView.findViewById(R.id.radioGroup_interfaceStandard);

                    if (R.id.radioButton_china == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(1);
                    } else if (R.id.radioButton_europe == radioGroup_interfaceStandard.getCheckedRadioButtonId()) {
                        deviceInterface.setDeviceStatnard(2);
                    }

                    deviceInterfaces.add(deviceInterface);
                }
                deviceInfo.setDeviceInterfaces(deviceInterfaces);

                deviceInfo.setFrontViewImage(uploadPositions.get(0).getResource());
                deviceInfo.setSideViewImage(uploadPositions.get(1).getResource());
                deviceInfo.setDegreesViewImage(uploadPositions.get(2).getResource());
                deviceInfo.setNameplateViewImage(uploadPositions.get(3).getResource());
                deviceInfo.setChargerViewImage(uploadPositions.get(4).getResource());
                deviceInfo.setChargerLogoImage(uploadPositions.get(5).getResource());
                deviceInfo.setEmergencyStopImage(uploadPositions.get(6).getResource());
                deviceInfo.setChargingImage(uploadPositions.get(7).getResource());
                break;

        }

        return deviceInfo;
    }


    /**
     * Handles the kind tabs, adding an industry socket, the example images and the photo
     * placeholder; the base class sees every click first, and the soft keyboard is hidden before
     * any branch runs.
     */
    @Override
    @OnClick({R.id.deviceTypeLayout1, R.id.deviceTypeLayout2, R.id.deviceTypeLayout3,
            R.id.injusty_txt_addInterface, R.id.injusty_example_for_china, R.id.injusty_example_for_europe,
            R.id.add_photo_layout})
    public void onClick(View v) {
        super.onClick(v);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            // Tapping the current kind only refreshes the tab highlight. Otherwise the current
            // form is saved into its own snapshot before the main interface radios are cleared,
            // because buildDeviceInfo reads those radios. The target's type is set so
            // showDeviceInfo takes the AC branch even for a snapshot never filled. Example: AC,
            // then DC, then AC again: acInfo holds the AC form after the first tap and is drawn
            // again on the second.
            case R.id.deviceTypeLayout1:
                switch (deviceType) {
                    case TYPE_AC:
                        mDeviceTypeLayout1.setSelected(true);
                        mDeviceTypeLayout2.setSelected(false);
                        mDeviceTypeLayout3.setSelected(false);
                        break;
                    case TYPE_DC:
                        dcInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        acInfo.setDeviceType(TYPE_AC);
                        showDeviceInfo(acInfo);
                        break;
                    case TYPE_INDUSTRY:
                        industryInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        acInfo.setDeviceType(TYPE_AC);
                        showDeviceInfo(acInfo);
                        break;
                }
                break;
            // Same pattern with DC as the target: the form being left is saved into acInfo or
            // industryInfo, and dcInfo is drawn with its type forced to 1.
            case R.id.deviceTypeLayout2:
                switch (deviceType) {
                    case TYPE_DC:
                        mDeviceTypeLayout1.setSelected(false);
                        mDeviceTypeLayout2.setSelected(true);
                        mDeviceTypeLayout3.setSelected(false);
                        break;
                    case TYPE_AC:
                        acInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        dcInfo.setDeviceType(TYPE_DC);
                        showDeviceInfo(dcInfo);
                        break;
                    case TYPE_INDUSTRY:
                        industryInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        dcInfo.setDeviceType(TYPE_DC);
                        showDeviceInfo(dcInfo);
                        break;
                }
                break;
            // Same pattern with industry as the target; tapping it while already on industry also
            // clears the AC/DC interface radios, which are hidden for this kind.
            case R.id.deviceTypeLayout3:
                switch (deviceType) {
                    case TYPE_AC:
                        acInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        industryInfo.setDeviceType(TYPE_INDUSTRY);
                        showDeviceInfo(industryInfo);
                        break;
                    case TYPE_DC:
                        dcInfo = buildDeviceInfo();
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        industryInfo.setDeviceType(TYPE_INDUSTRY);
                        showDeviceInfo(industryInfo);
                        break;
                    case TYPE_INDUSTRY:
                        mRadioGroupInterfaceType.clearCheck();
                        mRadioGroupInterfaceStandard.clearCheck();
                        mDeviceTypeLayout1.setSelected(false);
                        mDeviceTypeLayout2.setSelected(false);
                        mDeviceTypeLayout3.setSelected(true);
                        break;
                }
                break;
            // Adds an industry socket. At most 4 extra rows are allowed, and the message shows 5
            // because it counts the first socket too.
            case R.id.injusty_txt_addInterface:
                int childCount = injustyInterfaceContainer.getChildCount();
                if (4 <= childCount) {
                    Toaster.showMessage(getString(R.string.add_interface_limited_count_socket, 5));
                    return;
                } else{
                    // The newest socket must be complete before another is added: with no extras
                    // the first socket's voltage, current, power and standard are checked,
                    // otherwise those of the last extra row.
                    if(childCount == 0){
                        if(!injusty220v.isChecked() && !injusty380v.isChecked()){
                            Toaster.showMessage(R.string.error_input_hint_limited_voltage);
                            return;
                        }else if(injusty16a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()
                                || injusty32a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()
                                || injusty8a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()
                                || injusty10a.getId() == injustyRadioGroupLimitedCurrent.getCheckedRadioButtonId()){

                        }else{
                            Toaster.showMessage(R.string.error_input_hint_limited_current);
                            return;
                        }
                        if (TextUtils.isEmpty(injustySupportedPowerEdit.getText().toString())) {
                            Toaster.showMessage(R.string.error_input_hint_supported_power);
                            return;
                        }else{
                            if(injustyRadioButtonChina.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()
                                    || injustyRadioButtonEurope.getId() == injustyRadioGroupInterfaceStandard.getCheckedRadioButtonId()){

                            }else{
                                Toaster.showMessage(R.string.add_interface_limited_ac_standard);
                                return;
                            }
                        }
                    }else{
                        View interfaceView2 = injustyInterfaceContainer.getChildAt(childCount - 1);
                        RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView2.findViewById(R.id.injusty_radioGroup_interfaceStandard);
                        RadioButton voltage220V = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_220v);
                        RadioButton voltage380V = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_380v);
                        RadioButton current16a = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_16a);
                        RadioButton current32a = (RadioButton) interfaceView2.findViewById(R.id.injusty_radioButton_32a);
                        RadioGroup radioGroup_limitedCurrent = (RadioGroup) interfaceView2.findViewById(R.id.injusty_radioGroup_limitedCurrent);
                        EditText edit_supportedPower = (EditText) interfaceView2.findViewById(R.id.injusty_edit_supportedPower);
                        if(!voltage220V.isChecked() && !voltage380V.isChecked()){
                            Toaster.showMessage(R.string.error_input_hint_limited_voltage);
                            return;
                        }else if(current16a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()
                                || current32a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()
                                || R.id.injusty_radioButton_8a == radioGroup_limitedCurrent.getCheckedRadioButtonId()
                                || R.id.injusty_radioButton_10a == radioGroup_limitedCurrent.getCheckedRadioButtonId()){

                        }else {
                            Toaster.showMessage(R.string.error_input_hint_limited_current);
                            return;
                        }
                        if (TextUtils.isEmpty(edit_supportedPower.getText().toString())) {
                            Toaster.showMessage(R.string.error_input_hint_supported_power);
                            return;
                        }else if(R.id.injusty_radioButton_china != radioGroup_interfaceStandard.getCheckedRadioButtonId()
                                && R.id.injusty_radioButton_europe != radioGroup_interfaceStandard.getCheckedRadioButtonId()){
                            Toaster.showMessage(R.string.add_interface_limited_ac_standard);
                            return;
                        }
                    }

                    // The new row is numbered childCount + 2: with no extras it shows "2", with
                    // three it shows "5". Its delete handler renumbers the rest from 2.
                    final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_device_interface_industry, null);
                    final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    injustyInterfaceContainer.addView(itemView, layoutParams);
                    interfaceViews.add(itemView);
                    TextView interfaceNumber = (TextView) itemView.findViewById(R.id.injusty_interface_number);
                    interfaceNumber.setText(String.valueOf(childCount + 2));
                    itemView.findViewById(R.id.injusty_layout_delInterface).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interfaceViews.remove(itemView);
                            injustyInterfaceContainer.removeView(itemView);
                            updateInterfaceNumbers(deviceType);
                        }
                    });
                    itemView.findViewById(R.id.injusty_example_for_china).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChinaExample();
                        }
                    });
                    itemView.findViewById(R.id.injusty_example_for_europe).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEuropeExample();
                        }
                    });

                    // The new row gets the same voltage and current listeners as rows drawn by
                    // showDeviceInfo, bound through final locals to this row's widgets only.
                    final RadioGroup radioGroup_limitedVoltage = (RadioGroup) itemView.findViewById(R.id.injusty_radioGroup_limitedVoltage);
                    final RadioButton voltage220v = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_220v);
                    final RadioButton voltage380v = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_380v);
                    final RadioGroup radioGroup_limitedCurrent = (RadioGroup) itemView.findViewById(R.id.injusty_radioGroup_limitedCurrent);
                    final RadioButton current8a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_8a);
                    final RadioButton current10a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_10a);
                    final RadioButton current16a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_16a);
                    final RadioButton current32a = (RadioButton) itemView.findViewById(R.id.injusty_radioButton_32a);
                    final EditText edit_supportedPower = (EditText) itemView.findViewById(R.id.injusty_edit_supportedPower);
                    radioGroup_limitedVoltage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            radioGroup_limitedCurrent.clearCheck();
                            if (voltage380v.getId() == checkedId) {
                                current32a.setVisibility(View.VISIBLE);
                                current16a.setVisibility(View.VISIBLE);
                                current10a.setVisibility(View.GONE);
                                current8a.setVisibility(View.GONE);
                                if(current10a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()){
                                    current10a.setChecked(false);
                                    radioGroup_limitedCurrent.clearCheck();
                                }
                                if(current8a.getId() == radioGroup_limitedCurrent.getCheckedRadioButtonId()){
                                    current8a.setChecked(false);
                                    radioGroup_limitedCurrent.clearCheck();
                                }
                                if (current32a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                                } else if (current16a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                                } else if (current10a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                                } else if (current8a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                                }
                            } else if (voltage220v.getId() == checkedId) {
                                current32a.setVisibility(View.VISIBLE);
                                current16a.setVisibility(View.VISIBLE);
                                current10a.setVisibility(View.VISIBLE);
                                current8a.setVisibility(View.VISIBLE);
                                if (current32a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                                } else if (current16a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                                } else if (current10a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                                } else if (current8a.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                                }
                            }
                        }
                    });
                    radioGroup_limitedCurrent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (current32a.getId() == checkedId) {
                                if (voltage380v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 32))));
                                } else if (voltage220v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 32))));
                                }
                            } else if (current16a.getId() == checkedId) {
                                if (voltage380v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 16))));
                                } else if (voltage220v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 16))));
                                }
                            } else if (current10a.getId() == checkedId) {
                                if (voltage380v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 10))));
                                } else if (voltage220v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 10))));
                                }
                            } else if (current8a.getId() == checkedId) {
                                if (voltage380v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(380, 8))));
                                } else if (voltage220v.isChecked()) {
                                    edit_supportedPower.setText(String.format("%.1fkW", (calculatePower(220, 8))));
                                }
                            }
                        }
                    });
                }
            break;
            case R.id.injusty_example_for_china:
                showChinaExample();
                break;
            case R.id.injusty_example_for_europe:
                showEuropeExample();
                break;
            // Opens the custom camera screen with the kind as "plug_type", one of "ac", "dc" or
            // "industry"; its result returns under request code 4.
            case R.id.add_photo_layout:
                Bundle bundle = new Bundle();
                if (deviceType == TYPE_AC) {
                    bundle.putString("plug_type", "ac");
                } else if (deviceType == TYPE_DC) {
                    bundle.putString("plug_type", "dc");
                } else if(deviceType == TYPE_INDUSTRY){
                    bundle.putString("plug_type", "industry");
                }
                ActivityNavigator.startFragmentForResult(this, CustomCarmeraFragment.class, bundle, 4);
                break;
        }

    }

    /**
     * AC/DC counterpart of adding an industry socket: at most 4 extra rows, with the message
     * showing 5 in total. The first interface, or the last extra row if any exist, must have a
     * type and a standard before a new AC row layout is inflated and numbered childCount + 2.
     */
    @Override
    protected void addInterface() {
        int childCount = mInterfaceContainer.getChildCount();
        if (4 <= childCount) {
            Toaster.showMessage(getString(R.string.add_interface_limited_count, 5));
            return;
        }else{
            if(childCount == 0){
                if(mRadioCZS.getId() != mRadioGroupInterfaceType.getCheckedRadioButtonId()
                        && mRadioQTS.getId() != mRadioGroupInterfaceType.getCheckedRadioButtonId()){
                    Toaster.showMessage(R.string.add_interface_limited_ac_type);
                    return;
                }
                if(mRadioChina.getId() != mRadioGroupInterfaceStandard.getCheckedRadioButtonId()
                        && mRadioEurope.getId() != mRadioGroupInterfaceStandard.getCheckedRadioButtonId()){
                    Toaster.showMessage(R.string.add_interface_limited_ac_standard);
                    return;
                }
            }else{
                View interfaceView1 = mInterfaceContainer.getChildAt(childCount - 1);
                RadioGroup radioGroup_interfaceType = (RadioGroup) interfaceView1.findViewById(R.id.radioGroup_interfaceType);
                if(R.id.radioButton_czs != radioGroup_interfaceType.getCheckedRadioButtonId()
                        && R.id.radioButton_qts != radioGroup_interfaceType.getCheckedRadioButtonId()) {
                    Toaster.showMessage(R.string.add_interface_limited_ac_type);
                    return;
                }else{
                    RadioGroup radioGroup_interfaceStandard = (RadioGroup) interfaceView1.findViewById(R.id.radioGroup_interfaceStandard);
                    if(R.id.radioButton_china != radioGroup_interfaceStandard.getCheckedRadioButtonId()&&
                            R.id.radioButton_europe != radioGroup_interfaceStandard.getCheckedRadioButtonId()){
                        Toaster.showMessage(R.string.add_interface_limited_ac_standard);
                        return;
                    }
                }

            }

            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_device_interface_ac, null);
            mInterfaceContainer.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            interfaceViews.add(itemView);
            TextView interfaceNumber = (TextView) itemView.findViewById(R.id.acdc_interface_number);
            interfaceNumber.setText(String.valueOf(childCount + 2));
            itemView.findViewById(R.id.layout_delInterface).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interfaceViews.remove(itemView);
                    mInterfaceContainer.removeView(itemView);
                    updateInterfaceNumbers(deviceType);
                }
            });
            itemView.findViewById(R.id.example_for_china).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChinaExample();
                }
            });
            itemView.findViewById(R.id.example_for_europe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEuropeExample();
                }
            });
        }
    }

    /**
     * Only successful results are handled; cancelled or failed ones leave the slots as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 1 and 2 return a "select_result" list, of which only the first image is
                // used, written to selectedPosition. For industry, filling a slot above the two
                // fixed ones appends an empty trailing slot while fewer than 9 exist and the last
                // is filled. Example: slots main, socket and one empty; picking for slot 2 fills
                // it and adds a fourth, empty slot.
                case 1:
                case 2:
                    if(deviceType == TYPE_DC || deviceType == TYPE_AC){
                        ArrayList<Resource> resources = (ArrayList<Resource>) data.getExtras().getSerializable("select_result");
                        if(resources != null && resources.size() > 0){
                            uploadPositions.get(selectedPosition).setResource(resources.get(0));
                            imageAdapter.notifyDataSetChanged();
                        }
                    }else if(deviceType == TYPE_INDUSTRY){
                        ArrayList<Resource> resources = (ArrayList<Resource>) data.getExtras().getSerializable("select_result");
                        if(resources != null && resources.size() > 0){
                            uploadPositions.get(selectedPosition).setResource(resources.get(0));
                            if(selectedPosition > 1 && uploadPositions.size() < MAX_IMAGE_COUNT && uploadPositions.get(uploadPositions.size()-1).getResource() != null){
                                UploadImagePosition addpicture1 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                                addpicture1.setResource(null);
                                uploadPositions.add(addpicture1);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                // Camera result: the image is the file prepared in onTakePhoto or restored in
                // onCreate, placed in selectedPosition, with the same trailing-slot rule for
                // industry.
                case PHOTO_REQUEST_CODE:
                    if(deviceType == TYPE_INDUSTRY){
                        uploadPositions.get(selectedPosition).setResource(new Resource(photoFile.getAbsolutePath()));
                        if(selectedPosition > 1 && uploadPositions.size() < MAX_IMAGE_COUNT && uploadPositions.get(uploadPositions.size()-1).getResource() != null){
                            UploadImagePosition addpicture1 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                            addpicture1.setResource(null);
                            uploadPositions.add(addpicture1);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }else{
                        uploadPositions.get(selectedPosition).setResource(new Resource(photoFile.getAbsolutePath()));
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                // Custom camera results fill slots from index 0 in order, overwriting existing
                // images and appending slots past the end of the list; for example 10 results on
                // an AC form fill the 8 slots and append 2 more. Industry then gets an empty
                // trailing slot if under 9.
                case 4:
                    ArrayList<Resource> resources = (ArrayList<Resource>) data.getExtras().getSerializable("select_result");
                    if (resources != null && resources.size() > 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        addPhotoLayout.setVisibility(View.GONE);
                        for (int i = 0; i < resources.size(); i++) {
                            if (i < uploadPositions.size()) {
                                uploadPositions.get(i).setResource(resources.get(i));
                            } else {
                                UploadImagePosition coverPositon = new UploadImagePosition(resources.get(i));
                                uploadPositions.add(coverPositon);
                            }
                        }

                    }
                    if(deviceType == TYPE_INDUSTRY && uploadPositions.size() < MAX_IMAGE_COUNT && uploadPositions.get(uploadPositions.size()-1).getResource() != null){
                        UploadImagePosition addpicture1 = new UploadImagePosition(getString(R.string.item_hint_upload_industry_null));
                        addpicture1.setResource(null);
                        uploadPositions.add(addpicture1);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fails when the grid is hidden, which means no image has been given yet. Otherwise it walks
     * the slots in order and the first required empty slot shows its message and fails.
     */
    @Override
    protected boolean checkPhotos() {
        int count = uploadPositions.size();
        if(mGridView.getVisibility() == View.VISIBLE){
            // The loop stops at the end of the list, at index 2 for industry, and at index 7, so
            // AC and DC require slots 0 to 6 with the charging image optional, and industry
            // requires only the main and socket images.
            for (int i = 0; i < count && !(deviceType == TYPE_INDUSTRY && i >= 2) && i != 7; i++) {
                if (uploadPositions.get(i).getResource() == null) {
                    switch (i) {
                        case 0:
                            Toaster.showMessage(R.string.error_input_hint_frontviewimage);
                            return false;
                        case 1:
                            // Slot 1 is the side view for AC and DC but the socket image for
                            // industry, hence the two messages.
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_sideviewimage);
                            } else {
                                Toaster.showMessage(R.string.error_input_hint_chargerviewimage);
                            }
                            return false;
                        case 2:
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_degreesviewimage);
                                return false;
                            }
                        case 3:
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_nameplateviewimage);
                                return false;
                            }
                        case 4:
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_chargerviewimage);
                                return false;
                            }
                        case 5:
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_chargerlogoimage);
                                return false;
                            }
                        case 6:
                            if (deviceType == TYPE_AC || deviceType == TYPE_DC) {
                                Toaster.showMessage(R.string.error_input_hint_emergencystopimage);
                                return false;
                            }
                    }
                    return false;
                }
            }
        }else{
            Toaster.showMessage("请给添加照片信息");
            return false;
        }
        return true;
    }

    /**
     * Renumbers the extra rows of the given kind from 2 in container order, since the first
     * interface or socket counts as 1. Example: rows showing 2, 3 and 4 with "3" deleted now show
     * 2 and 3.
     */
    public void updateInterfaceNumbers(int type){
        switch (type){
            case TYPE_DC:
            case TYPE_AC:
                int childCount = mInterfaceContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View interfaceView = mInterfaceContainer.getChildAt(i);
                    TextView interfaceNumber = (TextView) interfaceView.findViewById(R.id.acdc_interface_number);
                    interfaceNumber.setText(String.valueOf(2 + i));
                }
                break;
            case TYPE_INDUSTRY:
                int injustyChildCount = injustyInterfaceContainer.getChildCount();
                for (int i = 0; i < injustyChildCount; i++) {
                    View interfaceView = injustyInterfaceContainer.getChildAt(i);
                    TextView interfaceNumber = (TextView) interfaceView.findViewById(R.id.injusty_interface_number);
                    interfaceNumber.setText(String.valueOf(2 + i));
                }
                break;
        }
    }

    /**
     * Toolbar title, read from string resources through the host activity.
     */
    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.choose_device);
    }
}
