/*
 * Butter Knife binder for AddDeviceFragment. bind looks up each required view in source and stores
 * it in the matching field, either cast to that field's type or kept as a plain View. The
 * clickable views get a debouncing listener that forwards to the fragment's onClick, and unbind
 * sets every field back to null. Lookups run in a fixed order, so a missing id stops binding at
 * that point, with the fields before it already set.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the 50 @Bind fields and the @OnClick views of AddDeviceFragment; every id is required.
 */
public class AddDeviceFragment$$ViewBinder<T extends AddDeviceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every view is looked up in source through finder; the description string only appears in
        // the failure message and names the field and, where there is one, the onClick method.
        View view;
        // The three device-type rows are both stored and clickable, so a tap on any of them
        // reaches target.onClick with that row as the clicked view.
        view = finder.findRequiredView(source, R.id.deviceTypeLayout1, "field 'mDeviceTypeLayout1' and method 'onClick'");
        target.mDeviceTypeLayout1 = finder.castView(view, R.id.deviceTypeLayout1, "field 'mDeviceTypeLayout1'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.deviceTypeLayout2, "field 'mDeviceTypeLayout2' and method 'onClick'");
        target.mDeviceTypeLayout2 = finder.castView(view, R.id.deviceTypeLayout2, "field 'mDeviceTypeLayout2'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.deviceTypeLayout3, "field 'mDeviceTypeLayout3' and method 'onClick'");
        target.mDeviceTypeLayout3 = finder.castView(view, R.id.deviceTypeLayout3, "field 'mDeviceTypeLayout3'");
        setClick(view, target);
        // The AC/DC power layout and the DC and AC content areas are stored as plain Views with no
        // cast, so their layout types can change without touching these fields.
        view = finder.findRequiredView(source, R.id.ac_dc_power_layout, "field 'contentPowerACDC'");
        target.contentPowerACDC = view;
        view = finder.findRequiredView(source, R.id.content_dc, "field 'contentDC'");
        target.contentDC = view;
        view = finder.findRequiredView(source, R.id.content_ac, "field 'contentAC'");
        target.contentAC = view;
        // power_switch is cast to whatever type mSwitchButtonACDC declares, so a view of another
        // type in the layout fails here.
        view = finder.findRequiredView(source, R.id.power_switch, "field 'mSwitchButtonACDC'");
        target.mSwitchButtonACDC = finder.castView(view, R.id.power_switch, "field 'mSwitchButtonACDC'");
        // The interface type group and its two buttons, qts and czs, are only stored; this binder
        // sets no listener on them.
        view = finder.findRequiredView(source, R.id.radioGroup_interfaceType, "field 'mRadioGroupInterfaceType'");
        target.mRadioGroupInterfaceType = finder.castView(view, R.id.radioGroup_interfaceType, "field 'mRadioGroupInterfaceType'");
        view = finder.findRequiredView(source, R.id.radioButton_qts, "field 'mRadioQTS'");
        target.mRadioQTS = finder.castView(view, R.id.radioButton_qts, "field 'mRadioQTS'");
        view = finder.findRequiredView(source, R.id.radioButton_czs, "field 'mRadioCZS'");
        target.mRadioCZS = finder.castView(view, R.id.radioButton_czs, "field 'mRadioCZS'");
        // The interface standard group and its China and Europe buttons are stored the same way.
        view = finder.findRequiredView(source, R.id.radioGroup_interfaceStandard, "field 'mRadioGroupInterfaceStandard'");
        target.mRadioGroupInterfaceStandard = finder.castView(view, R.id.radioGroup_interfaceStandard, "field 'mRadioGroupInterfaceStandard'");
        view = finder.findRequiredView(source, R.id.radioButton_china, "field 'mRadioChina'");
        target.mRadioChina = finder.castView(view, R.id.radioButton_china, "field 'mRadioChina'");
        view = finder.findRequiredView(source, R.id.radioButton_europe, "field 'mRadioEurope'");
        target.mRadioEurope = finder.castView(view, R.id.radioButton_europe, "field 'mRadioEurope'");
        // The add-photo area is kept as a plain View and also forwards taps to onClick.
        view = finder.findRequiredView(source, R.id.add_photo_layout, "field 'addPhotoLayout' and method 'onClick'");
        target.addPhotoLayout = view;
        setClick(view, target);
        // The six current, voltage and power edit fields are stored in min/max pairs; the binder
        // only fetches them and attaches nothing to them.
        view = finder.findRequiredView(source, R.id.edit_minCurrent, "field 'mMinCurrent'");
        target.mMinCurrent = finder.castView(view, R.id.edit_minCurrent, "field 'mMinCurrent'");
        view = finder.findRequiredView(source, R.id.edit_maxCurrent, "field 'mMaxCurrent'");
        target.mMaxCurrent = finder.castView(view, R.id.edit_maxCurrent, "field 'mMaxCurrent'");
        view = finder.findRequiredView(source, R.id.edit_minVoltage, "field 'mMinVoltage'");
        target.mMinVoltage = finder.castView(view, R.id.edit_minVoltage, "field 'mMinVoltage'");
        view = finder.findRequiredView(source, R.id.edit_maxVoltage, "field 'mMaxVoltage'");
        target.mMaxVoltage = finder.castView(view, R.id.edit_maxVoltage, "field 'mMaxVoltage'");
        view = finder.findRequiredView(source, R.id.edit_minPower, "field 'mMinPower'");
        target.mMinPower = finder.castView(view, R.id.edit_minPower, "field 'mMinPower'");
        view = finder.findRequiredView(source, R.id.edit_maxPower, "field 'mMaxPower'");
        target.mMaxPower = finder.castView(view, R.id.edit_maxPower, "field 'mMaxPower'");
        // The limited-current group and its radioButton_10a, 16a, 32a and 63a buttons.
        view = finder.findRequiredView(source, R.id.radioGroup_limitedCurrent, "field 'mRadioGroupLimitedCurrent'");
        target.mRadioGroupLimitedCurrent = finder.castView(view, R.id.radioGroup_limitedCurrent, "field 'mRadioGroupLimitedCurrent'");
        view = finder.findRequiredView(source, R.id.radioButton_10a, "field 'm10a'");
        target.m10a = finder.castView(view, R.id.radioButton_10a, "field 'm10a'");
        view = finder.findRequiredView(source, R.id.radioButton_16a, "field 'm16a'");
        target.m16a = finder.castView(view, R.id.radioButton_16a, "field 'm16a'");
        view = finder.findRequiredView(source, R.id.radioButton_32a, "field 'm32a'");
        target.m32a = finder.castView(view, R.id.radioButton_32a, "field 'm32a'");
        view = finder.findRequiredView(source, R.id.radioButton_63a, "field 'm63a'");
        target.m63a = finder.castView(view, R.id.radioButton_63a, "field 'm63a'");
        // The 220v and 380v entries here are checkboxes by id, unlike the injusty voltage choices
        // below, which are radio buttons inside a group.
        view = finder.findRequiredView(source, R.id.checkbox_220v, "field 'm220v'");
        target.m220v = finder.castView(view, R.id.checkbox_220v, "field 'm220v'");
        view = finder.findRequiredView(source, R.id.checkbox_380v, "field 'm380v'");
        target.m380v = finder.castView(view, R.id.checkbox_380v, "field 'm380v'");
        // In the two self-defined entries the field names do not mirror the ids:
        // radioButton_selfdefEdit goes to mEditSelfdef and radioButton_selfdefToggle goes to
        // mSelfdefA.
        view = finder.findRequiredView(source, R.id.radioButton_selfdefEdit, "field 'mEditSelfdef'");
        target.mEditSelfdef = finder.castView(view, R.id.radioButton_selfdefEdit, "field 'mEditSelfdef'");
        view = finder.findRequiredView(source, R.id.radioButton_selfdefToggle, "field 'mSelfdefA'");
        target.mSelfdefA = finder.castView(view, R.id.radioButton_selfdefToggle, "field 'mSelfdefA'");
        // edit_supportedPower fills mSupportedPower, while the injusty section further down has
        // its own field for injusty_edit_supportedPower.
        view = finder.findRequiredView(source, R.id.edit_supportedPower, "field 'mSupportedPower'");
        target.mSupportedPower = finder.castView(view, R.id.edit_supportedPower, "field 'mSupportedPower'");
        // From here the injusty_ ids fill a second, parallel set of fields; contentInjusty and
        // ACDCPower are kept as plain Views, like the other content areas.
        view = finder.findRequiredView(source, R.id.content_injusty, "field 'contentInjusty'");
        target.contentInjusty = view;
        view = finder.findRequiredView(source, R.id.ac_dc_power, "field 'ACDCPower'");
        target.ACDCPower = view;
        // The injusty voltage choice is stored as a group field plus one field per button.
        view = finder.findRequiredView(source, R.id.injusty_radioGroup_limitedVoltage, "field 'injustyRadioGroupLimitedVoltage'");
        target.injustyRadioGroupLimitedVoltage = finder.castView(view, R.id.injusty_radioGroup_limitedVoltage, "field 'injustyRadioGroupLimitedVoltage'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_220v, "field 'injusty220v'");
        target.injusty220v = finder.castView(view, R.id.injusty_radioButton_220v, "field 'injusty220v'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_380v, "field 'injusty380v'");
        target.injusty380v = finder.castView(view, R.id.injusty_radioButton_380v, "field 'injusty380v'");
        // The injusty current group offers 8a, which the first current group lacks, and has no
        // 63a.
        view = finder.findRequiredView(source, R.id.injusty_radioGroup_limitedCurrent, "field 'injustyRadioGroupLimitedCurrent'");
        target.injustyRadioGroupLimitedCurrent = finder.castView(view, R.id.injusty_radioGroup_limitedCurrent, "field 'injustyRadioGroupLimitedCurrent'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_8a, "field 'injusty8a'");
        target.injusty8a = finder.castView(view, R.id.injusty_radioButton_8a, "field 'injusty8a'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_10a, "field 'injusty10a'");
        target.injusty10a = finder.castView(view, R.id.injusty_radioButton_10a, "field 'injusty10a'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_16a, "field 'injusty16a'");
        target.injusty16a = finder.castView(view, R.id.injusty_radioButton_16a, "field 'injusty16a'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_32a, "field 'injusty32a'");
        target.injusty32a = finder.castView(view, R.id.injusty_radioButton_32a, "field 'injusty32a'");
        view = finder.findRequiredView(source, R.id.injusty_edit_supportedPower, "field 'injustySupportedPowerEdit'");
        target.injustySupportedPowerEdit = finder.castView(view, R.id.injusty_edit_supportedPower, "field 'injustySupportedPowerEdit'");
        // Besides the add-interface row, the two example images are the only injusty views that
        // forward taps; note the field names injustyChinaImg and injustyEurope.
        view = finder.findRequiredView(source, R.id.injusty_example_for_china, "field 'injustyChinaImg' and method 'onClick'");
        target.injustyChinaImg = finder.castView(view, R.id.injusty_example_for_china, "field 'injustyChinaImg'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.injusty_example_for_europe, "field 'injustyEurope' and method 'onClick'");
        target.injustyEurope = finder.castView(view, R.id.injusty_example_for_europe, "field 'injustyEurope'");
        setClick(view, target);
        // The injusty standard buttons are bound before their group, the reverse of the first
        // set's order, which only changes which id a failure reports first.
        view = finder.findRequiredView(source, R.id.injusty_radioButton_china, "field 'injustyRadioButtonChina'");
        target.injustyRadioButtonChina = finder.castView(view, R.id.injusty_radioButton_china, "field 'injustyRadioButtonChina'");
        view = finder.findRequiredView(source, R.id.injusty_radioButton_europe, "field 'injustyRadioButtonEurope'");
        target.injustyRadioButtonEurope = finder.castView(view, R.id.injusty_radioButton_europe, "field 'injustyRadioButtonEurope'");
        view = finder.findRequiredView(source, R.id.injusty_radioGroup_interfaceStandard, "field 'injustyRadioGroupInterfaceStandard'");
        target.injustyRadioGroupInterfaceStandard = finder.castView(view, R.id.injusty_radioGroup_interfaceStandard, "field 'injustyRadioGroupInterfaceStandard'");
        // The delete row is stored as a plain View and gets no listener from this binder.
        view = finder.findRequiredView(source, R.id.injusty_layout_delInterface, "field 'injustyDelLayout'");
        target.injustyDelLayout = view;
        // Container for the extra injusty interface rows, cast to the field's declared type.
        view = finder.findRequiredView(source, R.id.injusty_layout_interfaceContainer, "field 'injustyInterfaceContainer'");
        target.injustyInterfaceContainer = finder.castView(view, R.id.injusty_layout_interfaceContainer, "field 'injustyInterfaceContainer'");
        // factoryInfoContentView holds the whole factory information area as a plain View.
        view = finder.findRequiredView(source, R.id.factoryInfo_content, "field 'factoryInfoContentView'");
        target.factoryInfoContentView = view;
        // R.id.txt_factory is also the id that AddDeviceBaseFragment reads into mFactory.
        view = finder.findRequiredView(source, R.id.txt_factory, "field 'mTxtFactory'");
        target.mTxtFactory = finder.castView(view, R.id.txt_factory, "field 'mTxtFactory'");
        // This row only forwards taps and has no field, so its description names just the method
        // and unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.injusty_txt_addInterface, "method 'onClick'");
        setClick(view, target);
    }

    /**
     * A debouncing listener drops a second tap that arrives before the first is handled.
     */
    private void setClick(View view, final T target) {
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every bound click goes to the same onClick with the tapped view, so the fragment
                // must choose its action by that view's id.
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay on the views and still
        // refer to target.
        target.mDeviceTypeLayout1 = null;
        target.mDeviceTypeLayout2 = null;
        target.mDeviceTypeLayout3 = null;
        target.contentPowerACDC = null;
        target.contentDC = null;
        target.contentAC = null;
        target.mSwitchButtonACDC = null;
        target.mRadioGroupInterfaceType = null;
        target.mRadioQTS = null;
        target.mRadioCZS = null;
        target.mRadioGroupInterfaceStandard = null;
        target.mRadioChina = null;
        target.mRadioEurope = null;
        target.addPhotoLayout = null;
        target.mMinCurrent = null;
        target.mMaxCurrent = null;
        target.mMinVoltage = null;
        target.mMaxVoltage = null;
        target.mMinPower = null;
        target.mMaxPower = null;
        target.mRadioGroupLimitedCurrent = null;
        target.m10a = null;
        target.m16a = null;
        target.m32a = null;
        target.m63a = null;
        target.m220v = null;
        target.m380v = null;
        target.mEditSelfdef = null;
        target.mSelfdefA = null;
        target.mSupportedPower = null;
        target.contentInjusty = null;
        target.ACDCPower = null;
        target.injustyRadioGroupLimitedVoltage = null;
        target.injusty220v = null;
        target.injusty380v = null;
        target.injustyRadioGroupLimitedCurrent = null;
        target.injusty8a = null;
        target.injusty10a = null;
        target.injusty16a = null;
        target.injusty32a = null;
        target.injustySupportedPowerEdit = null;
        target.injustyChinaImg = null;
        target.injustyEurope = null;
        target.injustyRadioButtonChina = null;
        target.injustyRadioButtonEurope = null;
        target.injustyRadioGroupInterfaceStandard = null;
        target.injustyDelLayout = null;
        target.injustyInterfaceContainer = null;
        target.factoryInfoContentView = null;
        target.mTxtFactory = null;
    }
}
