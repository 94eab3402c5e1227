/*
 * Reads either a share's ShareStationInfo or a picked location from its arguments in onCreate. In
 * onViewCreated it fills the header to match and hides the site fields when a share is present.
 * submit requires a contact name and phone, picks applyForCharger or applyForChargerWithLocation
 * by whether shareInfo is set, shows a dialog and sends the request on the io scheduler. The
 * dialog is dismissed on every outcome, and only a successful reply closes the page.
 */
package com.torsanor.app.ui.my.site;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ShareStationInfo;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.io.Serializable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Second step of sharing a charging point: the contact details of the one applying to own the
 * charger there (ZzApi.applyForCharger*). Opened two ways:
 * - from one of my shares (ShareAdapter): "stationInfo" is its ShareStationInfo, and the
 *   application names that share's id;
 * - from LocationSelectFragment (the empty share list's button): "lat", "lng", "province", "city",
 *   "district" and "address" give the picked place, which the application sends with the site
 *   details entered here.
 * A successful submit returns RESULT_OK, so the list that opened the page reloads.
 */
public class ShareSecondFragment extends BaseFragment {

    /**
     * Non-null only when the page is opened from a share; its presence decides the header, the
     * hidden site layout and which request submit sends.
     */
    private ShareStationInfo shareInfo;
    /**
     * getDouble gives 0 when the key is missing, and submit sends the value as a string, so a
     * missing lat goes out as "0.0".
     */
    private double lat;
    private double lng;
    private String province;
    private String city;
    private String district;
    private String address;

    private EditText addressExtEdit;
    private EditText quantityEdit;
    private EditText carTypeEdit;
    private EditText requirementEdit;
    private EditText usernameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments every field keeps its default: shareInfo null, coordinates 0 and the
        // place strings null.
        if (args != null) {
            // LocationSelectFragment also puts a StationInfo under this key; only a share's own
            // detail is a ShareStationInfo.
            Serializable info = args.getSerializable("stationInfo");
            if (info instanceof ShareStationInfo) {
                shareInfo = (ShareStationInfo) info;
            }
            lat = args.getDouble("lat");
            lng = args.getDouble("lng");
            // Each defaults to an empty string, also when the key maps to null, so when a bundle
            // is present the joined address line never shows "null".
            province = args.getString("province", "");
            city = args.getString("city", "");
            district = args.getString("district", "");
            address = args.getString("address", "");
        }
    }

    @Override
    protected String getPageName() {
        return "充电点分享";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_share_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView addressView = (TextView) view.findViewById(R.id.address);
        addressExtEdit = (EditText) view.findViewById(R.id.address_ext);
        quantityEdit = (EditText) view.findViewById(R.id.quantity);
        carTypeEdit = (EditText) view.findViewById(R.id.car_type);
        requirementEdit = (EditText) view.findViewById(R.id.requirement);
        usernameEdit = (EditText) view.findViewById(R.id.username);
        phoneEdit = (EditText) view.findViewById(R.id.phone);
        emailEdit = (EditText) view.findViewById(R.id.email);

        // A share with an empty name shows just "充电站"; a name such as "A" becomes "A充电站".
        if (shareInfo != null) {
            // The shared point is already placed: only the contact details are asked for.
            nameView.setText(TextUtils.isEmpty(shareInfo.getName()) ? "充电站" : shareInfo.getName() + "充电站");
            addressView.setText(shareInfo.getAddress());
            view.findViewById(R.id.site_layout).setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.GONE);
            // The picked place reads as one string, with no separators between its parts.
            addressView.setText(province + city + district + address);
        }
        // Prefills the contact with the signed-in user's nickname; the field stays editable.
        if (App.isLoggedIn()) {
            usernameEdit.setText(App.getAccountUser().getNickname());
        }

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Only name and phone are required; empty email and site fields are sent as empty strings.
        String username = usernameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toaster.showMessage("请填写联系人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toaster.showMessage("请填写联系电话");
            return;
        }
        // A signed-out user can still submit, with uid null.
        String uid = App.isLoggedIn() ? App.getAccountUser().getId() : null;

        Observable<BaseModel> request;
        if (shareInfo != null) {
            // The share's id stands for the place, so no location or site fields are sent.
            request = ApiFactory.zzApi().applyForCharger(shareInfo.getId(), username, email, phone, uid);
        } else {
            // The first argument is always null on this path; lat and lng go as decimal strings,
            // e.g. 31.2 becomes "31.2".
            request = ApiFactory.zzApi().applyForChargerWithLocation(null, String.valueOf(lat), String.valueOf(lng),
                    province, city, district, address,
                    addressExtEdit.getText().toString().trim(),
                    quantityEdit.getText().toString().trim(),
                    carTypeEdit.getText().toString().trim(),
                    uid, username,
                    requirementEdit.getText().toString().trim(),
                    email, phone);
        }

        // Shown only after validation passes, so an empty required field never opens it.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // retry resends while shouldRetry allows; the dialog stays until the final reply or error.
        addSubscription(request
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel result) {
                        dialog.dismiss();
                        if (result.isSuccess()) {
                            Toaster.showMessage("提交成功");
                            // The result is set before finish so it reaches the caller; a failed
                            // reply keeps the page open with the form as typed.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        // A network error, like a failed reply, keeps the form for another try;
                        // only the message differs, and here it is the generic one.
                        Toaster.showNetworkError();
                    }
                }));
    }
}
