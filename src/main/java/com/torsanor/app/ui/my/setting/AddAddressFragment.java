/*
 * Lets the user create a new delivery address, or edit one passed in under the "data" argument,
 * and sends it to the address API. When the API reports success, the saved address goes back to
 * the calling activity. onCreate reads the optional address. onViewCreated fills the form from it,
 * turning the stored six-character area code into names through a city map loaded off the main
 * thread, and attaches the change listeners. onClick either opens the area picker or calls submit,
 * which checks the fields and posts the update. The submit button starts disabled and is enabled
 * by any text edit, switch toggle or area pick.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.UserAddress;
import com.torsanor.app.utils.CityRepository;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddAddressFragment extends BaseFragment {

    @Bind(R.id.submit) TextView mSubmit;

    @Bind(R.id.user_area_text) TextView mUserAreaText;
    @Bind(R.id.user_name_edit) EditText mUserNameEdit;
    @Bind(R.id.user_phone_edit) EditText mUserPhoneEdit;
    @Bind(R.id.user_address_edit) EditText mUserAddressEdit;
    @Bind(R.id.switch_button) SwitchButton mSwitchButton;
    /**
     * Set only by the area picker. When it is non-null, submit reads entries 0, 1 and 2 as
     * province, city and district, so the picker's list needs at least three entries.
     */
    private List<ConfigCityInfo> selectedCities;
    /**
     * Null when adding a new address; otherwise the address being edited. It also decides the page
     * title and whether submit sends an address id.
     */
    private UserAddress address;

    @Override
    protected String getPageName() {
        // One title for adding and another for editing, chosen by whether an address argument was
        // supplied.
        return this.address == null ? "新增地址":"地址管理";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The fragment needs an arguments bundle; the "data" entry inside it is optional.
        if (getArguments().containsKey("data")) {
            this.address = (UserAddress) getArguments().getSerializable("data");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_add_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // Makes the window pan instead of resizing when the soft keyboard opens over the form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Toolbar toolBar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolBar, getPageName());
        toolBar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (address != null) {
            mUserNameEdit.setText(address.getName());
            mUserPhoneEdit.setText(address.getPhone());
            String cityCode = address.getCityCode();
            // Only a code of exactly six characters is turned into names; any other stored code
            // leaves the area text as it is.
            if (cityCode != null && cityCode.length() == 6) {
                // The map is loaded on an io thread and delivered on the fragment's handler, so
                // the text view is updated on the handler's thread.
                CityRepository.loadCityMapObservable().subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<Map<String, ConfigCityInfo>>() {
                    @Override
                    public void call(Map<String, ConfigCityInfo> map) {
                        // The map can arrive after the view has been torn down; in that case the
                        // result is dropped.
                        if (!isViewValid()) return;

                        // A 6-digit code holds province (2), city (2) and district (2) digits
                        String cityCode = address.getCityCode();
                        String proviceCode = cityCode.substring(0, 2) + "0000";

                        String cityId = cityCode.substring(0, 4) + "00";
                        // Example: code 110000 equals both derived ids, so only the province name
                        // shows. 110100 equals only its city id, so province and city show. 110105
                        // matches neither, so all three names are joined with dots.
                        if (proviceCode.equals(cityId) && proviceCode.equals(cityCode)) {
                            mUserAreaText.setText(map.get(proviceCode).getName());
                        } else if (cityId.equals(cityCode)) {
                            mUserAreaText.setText(map.get(proviceCode).getName() + "." + map.get(cityId).getName());
                        } else {
                            mUserAreaText.setText(map.get(proviceCode).getName() + "." + map.get(cityId).getName() + "." + map.get(cityCode).getName());
                        }
                    }
                });
            }
            mUserAddressEdit.setText(address.getAddress());
            mSwitchButton.setChecked(address.isDefault());
        }
        // The watchers are attached after the prefill above, so filling the fields from the stored
        // address does not enable submit.
        mUserNameEdit.addTextChangedListener(textWatcher);
        mUserPhoneEdit.addTextChangedListener(textWatcher);
        mUserAddressEdit.addTextChangedListener(textWatcher);
        // A toggle of the default-address switch counts as a change and enables submit. It is
        // wired after setChecked for the same reason as the text watchers.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSubmit.setEnabled(true);
            }
        });

        // Focuses the name field and opens the keyboard 200 ms later on the fragment's handler,
        // not during this call.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserNameEdit.requestFocus();
                FileUtils.showSoftKeyboard(getActivity(), mUserNameEdit);
            }
        }, 200);
        // Disabled last so the form opens with submit off; it stays off until an edit, a toggle or
        // an area pick turns it on.
        mSubmit.setEnabled(false);
    }

    @OnClick({R.id.user_area_layout, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_area_layout:
                // The picker returns the chosen levels as a list through the item listener. That
                // list replaces the stored area for both the displayed text and the ids that
                // submit sends.
                new CityPicker().loadCities(this, new DialogListeners.DialogItemClickListener() {
                    @Override
                    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialog, View view, Object data) {
                        selectedCities = (List<ConfigCityInfo>) data;
                        mUserAreaText.setText(CityPicker.formatCityName(selectedCities, true));
                        mSubmit.setEnabled(true);
                    }
                });
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Reads the trimmed fields and works out the province, city and district ids. It then checks
     * name, phone, detailed address and area in that order, stopping at the first missing one with
     * a toast. Only when all four are present does it show a progress dialog and call
     * updateAddress.
     */
    private void submit() {
        String userName = mUserNameEdit.getText().toString().trim();
        String userAddress = mUserAddressEdit.getText().toString().trim();
        String phone = mUserPhoneEdit.getText().toString().trim();
        String townId = null;
        String cityId = null;
        String proviceId = null;
        // The stored code is the default area, split as in onViewCreated. For example, 320581
        // gives 320000, 320500 and 320581.
        if (address != null) {
            String cityCode =address.getCityCode();
            if (cityCode != null && cityCode.length() == 6) {
                proviceId = cityCode.substring(0, 2) + "0000";
                cityId = cityCode.substring(0, 4) + "00";
                townId = cityCode;
            }
        }
        List<ConfigCityInfo> list =selectedCities;
        // A freshly picked area overrides the ids taken from the stored code.
        if (list != null) {
            proviceId = list.get(0).getCode();
            cityId = list.get(1).getCode();
            townId = list.get(2).getCode();
        }
        if (TextUtils.isEmpty(userName)) {
            Toaster.showMessage("请输入收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toaster.showMessage("请输入联系方式");
            return;
        }
        if (TextUtils.isEmpty(userAddress)) {
            Toaster.showMessage("请输入详细地址");
            return;
        }
        // Only the province id is checked. For a new address with no area picked, all three ids
        // are still null, so this check stops the request.
        if (proviceId == null) {
            Toaster.showMessage("请选择所在地区");
            return;
        }
        // The progress dialog opens before the request and is dismissed in both the success and
        // the error callback. A null address id is passed when adding, the switch is sent as 1 or
        // 0, and addSubscription ties the request to the fragment.
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // The city code is sent in the city position and the district code in the district position
        addSubscription(ApiFactory.myApi().updateAddress(address != null ? address.getAddressId():null, userName, proviceId, cityId, townId, userAddress,
                phone, null, mSwitchButton.isChecked() ?1:0).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<MyApi.AddressData>() {
            @Override
            public void call(MyApi.AddressData addressData) {
                dialog.dismiss();
                MyApi.AddressData response = addressData;
                // On success, the returned address is put under "data" and the activity finishes
                // with RESULT_OK. On failure, the server's message is shown and the form stays
                // open for another try.
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", response.getData());
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Toaster.showMessage(response.getMessage());
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Transport or parsing errors are logged and end with the generic network-error
                // toast, not a server message.
                LogUtils.error(throwable);
                dialog.dismiss();
                Toaster.showNetworkError();
            }
        }));
    }

    /**
     * Shared by the name, phone and address fields. Only onTextChanged acts: any change, even one
     * that empties a field, enables submit, because checking is left to submit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSubmit.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
