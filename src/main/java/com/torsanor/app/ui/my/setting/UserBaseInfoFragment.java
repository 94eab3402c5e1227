/*
 * Shows a user's profile and, when it is the signed-in user's own profile, lets them edit it.
 * onCreate decides whose profile it is from the "data" argument and App's cached account, and
 * onViewCreated sets up the toolbar and calls showUserInfo, which fills the rows and resolves the
 * city code off the main thread. Row taps in onClick either open edit screens for a result or show
 * pickers. onActivityResult then either reloads App's cached account or uploads a picked avatar.
 * Avatar, sex and area changes go through myApi().updateDetailProfile, and a success replaces both
 * accountUser and App's stored account before redrawing.
 */
package com.torsanor.app.ui.my.setting;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.dialog.SingleWheelDialog;
import com.torsanor.app.ui.my.EditChargerNumberFragment;
import com.torsanor.app.ui.my.EditNickFragment;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.other.PhotoFragment;
import com.torsanor.app.utils.CityRepository;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.utils.ImageSize;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserBaseInfoFragment extends BaseFragment {

    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.user_image_layout)
    RelativeLayout mUserImageLayout;
    @Bind(R.id.user_name_text)
    TextView mUserNameText;
    @Bind(R.id.user_name_layout)
    LinearLayout mUserNameLayout;
    @Bind(R.id.user_sex_text)
    TextView mUserSexText;
    @Bind(R.id.user_sex_layout)
    LinearLayout mUserSexLayout;
    @Bind(R.id.user_address_text)
    TextView mUserAddressText;
    @Bind(R.id.user_address_layout)
    LinearLayout mUserAddressLayout;
    @Bind(R.id.user_description)
    TextView mUserDescription;
    @Bind(R.id.user_description_text)
    TextView mUserDescriptionText;
    @Bind(R.id.user_description_layout)
    LinearLayout mUserDescriptionLayout;
    @Bind(R.id.charger_number_text)
    TextView mChargerNumberText;
    @Bind(R.id.charger_number_layout)
    LinearLayout mChargerNumberLayout;
    @Bind(R.id.charger_code_layout)
    RelativeLayout mChargerCodeLayout;
    @Bind(R.id.user_phone_text)
    TextView mUserPhoneText;
    @Bind(R.id.user_phone_layout)
    LinearLayout mUserPhoneLayout;

    /**
     * Shared by the name, phone, description and charger-number editors; any RESULT_OK for this
     * code just reloads the cached account in refreshSelfUser. The photo screen uses the separate
     * code 102.
     */
    private final int REQUEST_CODE_EDIT = 13;

    /**
     * The profile being shown; starts from the argument or App's account and is replaced after
     * each successful profile update.
     */
    private AccountUser accountUser;
    /**
     * True only when the argument is missing or equals App's account and the user is logged in. It
     * picks the description fallback text, gates the charger number and gates refreshSelfUser.
     */
    private boolean isSelf = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Starts as cancelled; only the back paths in onBackPressed and the toolbar switch it to
        // RESULT_OK.
        getActivity().setResult(Activity.RESULT_CANCELED);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountUser = (AccountUser) bundle.getSerializable("data");
            AccountUser accountUser1 = App.getAccountUser();
            // A missing "data" argument means the fragment shows the signed-in user's own profile.
            if (accountUser == null || accountUser.equals(accountUser1)) {
                accountUser = accountUser1;
                isSelf = true;
            }
            // Being logged out overrides the match above. With no arguments at all, none of this
            // runs, so accountUser stays null and showUserInfo draws nothing.
            if (!App.isLoggedIn()) {
                isSelf = false;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "基本资料";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_user_base_info, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving with back always reports RESULT_OK, whether or not anything was edited.
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // The toolbar arrow mirrors onBackPressed: it sets OK and then delegates to the activity's
        // own back handling.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
            }
        });
        showUserInfo(accountUser);
    }

    /**
     * Writes every row from the given user. Rows whose data is missing keep their previous text,
     * because most branches only set text when a value exists.
     */
    private void showUserInfo(AccountUser accountUser) {
        if (accountUser != null) {
            mUserNameText.setText(accountUser.getNickname());
            if (!isSelf) {
                // Other users get a literal "暂无" for an empty signature, while the own profile
                // uses the user_description_none string resource.
                mUserDescriptionText.setText(TextUtils.isEmpty(accountUser.getSignature()) ? "暂无" : accountUser.getSignature());
            } else {
                mUserDescriptionText.setText(TextUtils.isEmpty(accountUser.getSignature()) ? getString(R.string.user_description_none) : accountUser.getSignature());
                // The charger number is filled only for the own profile.
                mChargerNumberText.setText(accountUser.getDetailInfo().getEid());
            }
            // The avatar loads only for a non-empty URL, cropped to a circle, with ic_head_default
            // shown while loading.
            if (!TextUtils.isEmpty(accountUser.getImage())) {
                Glide.with(getActivity())
                        .load(accountUser.getImage())
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())})
                        .placeholder(R.drawable.ic_head_default)
                        .into(mIcon);
            }
            //检测性别
            try {
                // The sex value is a 1-based index into R.array.sex; for example, sex 2 shows
                // entry 1. A value past the array's end, or a null getDetailInfo(), throws here
                // and is caught, which leaves the text unchanged.
                if (accountUser.getDetailInfo().getSex() > 0) {
                    mUserSexText.setText(getResources().getStringArray(R.array.sex)[accountUser.getDetailInfo().getSex() - 1]);
                } else {
                    mUserSexText.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //检测地址
            if (accountUser.getDetailInfo() != null) {
                final String cityCode = accountUser.getDetailInfo().getCityCode();
                // Only six-character codes are resolved; any other code leaves the address text as
                // it was.
                if (cityCode != null && cityCode.length() == 6) {
                    // The city map loads on an io thread and is delivered on the fragment's
                    // handler. This subscription is not tracked, which is why setAddress checks
                    // isViewValid before touching views.
                    CityRepository.loadCityMapObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(HandlerScheduler.of(getHandler()))
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    setAddress((Map<String, ConfigCityInfo>) o);
                                }

                                public void setAddress(Map<String, ConfigCityInfo> configCityInfoMap) {
                                    if (isViewValid()) {
                                        // For cityCode "110105" this gives province "110000" and
                                        // city "110100".
                                        String provinceCode = cityCode.substring(0, 2) + "0000";
                                        String cityCodeN = cityCode.substring(0, 4) + "00";
                                        // All three codes equal means a province-level code such
                                        // as "110000", so only the province name is shown.
                                        if (provinceCode.equals(cityCodeN) && provinceCode.equals(cityCode)) {
                                            if (configCityInfoMap.get(provinceCode) != null) {
                                                mUserAddressText.setText(configCityInfoMap.get(provinceCode).getName());
                                            }
                                        } else if (cityCodeN.equals(cityCode)) {
                                            if (configCityInfoMap.get(provinceCode) != null && configCityInfoMap.get(cityCodeN) != null) {
                                                mUserAddressText.setText(configCityInfoMap.get(provinceCode).getName() + "." + configCityInfoMap.get(cityCodeN).getName());
                                            }
                                        } else {
                                            // Any other code needs all three entries in the map
                                            // and shows "province.city.district"; if one is
                                            // missing, nothing is written.
                                            if (configCityInfoMap.get(provinceCode) != null && configCityInfoMap.get(cityCodeN) != null && configCityInfoMap.get(cityCode) != null) {
                                                mUserAddressText.setText(configCityInfoMap.get(provinceCode).getName() + "." + configCityInfoMap.get(cityCodeN).getName() + "." + configCityInfoMap.get(cityCode).getName());
                                            }
                                        }

                                    }
                                }
                            });
                }
                // The phone number is set whatever the city code was, as long as detail info
                // exists.
                mUserPhoneText.setText(accountUser.getDetailInfo().getMovePhone());
            }
        }
    }

    /**
     * Dispatches every tappable row by view id; the view binder routes all of these rows here.
     */
    @OnClick({R.id.user_name_layout, R.id.user_phone_layout, R.id.user_address_layout, R.id.charger_number_layout, R.id.user_image_layout, R.id.user_sex_layout, R.id.user_description_layout, R.id.charger_code_layout, R.id.user_home_address_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_name_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("data", accountUser.getNickname());
                ActivityNavigator.startFragmentForResult(this, EditNickFragment.class, bundle, REQUEST_CODE_EDIT);
                break;
            }
            case R.id.user_phone_layout: {
                Bundle bundle = new Bundle();
                bundle.putInt("modifyType", 1);
                bundle.putString("data", accountUser.getDetailInfo().getMovePhone());
                ActivityNavigator.startFragmentForResult(this, EditInfoFragment.class, bundle, REQUEST_CODE_EDIT);
                break;
            }
            case R.id.user_address_layout:
                // The picker hands back a List of its selected levels, and only element 2 is sent
                // as the new area.
                new CityPicker().loadCities(this, new DialogListeners.DialogItemClickListener() {
                    @Override
                    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialog, View itemView, Object item) {
                        // 取选中结果的第三级地区
                        List list = (List) item;
                        updateProfile(null, (ConfigCityInfo) list.get(2));
                    }
                });
                break;
            case R.id.charger_number_layout:
                // The charger-number editor opens only while no number is set; once one exists,
                // the tap does nothing.
                if (TextUtils.isEmpty(accountUser.getDetailInfo().getEid())) {
                    ActivityNavigator.startFragmentForResult(this, EditChargerNumberFragment.class, REQUEST_CODE_EDIT);
                }
                break;
            case R.id.user_image_layout: {
                // The photo screen gets a one-element list holding the current avatar URL; its
                // pick returns under request code 102.
                ArrayList<String> list = new ArrayList<>();
                list.add(accountUser.getImage());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urls", list);
                bundle.putInt("position", 0);
                bundle.putBoolean("isPortrait", true);
                bundle.putBoolean("isMyself", true);
                ActivityNavigator.startFragmentForResult(this, PhotoFragment.class, bundle, 102);
                break;
            }
            case R.id.user_sex_layout:
                // The wheel preselects index 0 when the text is "男" and index 1 otherwise,
                // including when the text is empty.
                if (!TextUtils.isEmpty(mUserSexText.getText().toString())
                        && mUserSexText.getText().toString().equals("男")) {
                    showSexDialog(0);
                    break;
                }
                showSexDialog(1);
                break;
            case R.id.user_description_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("data", accountUser.getSignature());
                ActivityNavigator.startFragmentForResult(this, EditDescriptionFragment.class, bundle, REQUEST_CODE_EDIT);
                break;
            }
            // The charger-code and home-address screens open without a request code, so they never
            // reach onActivityResult.
            case R.id.charger_code_layout: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", accountUser);
                ActivityNavigator.startFragmentWithArgs(this, ChargerCodeFragment.class, bundle);
                break;
            }
            case R.id.user_home_address_layout: {
                Bundle bundle = new Bundle();
                bundle.putInt("data", 1);
                ActivityNavigator.startFragmentWithArgs(this, AddressListFragment.class, bundle);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped entirely, and super is not called for them
        // either.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT:
                    refreshSelfUser();
                    break;
                case 102:
                    // The picked file arrives as a Resource under "select_result" in the result
                    // extras.
                    Resource resource = (Resource) data.getExtras().getSerializable("select_result");
                    if (resource != null) {
                        uploadAvatar(resource);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    /**
     * Reads App's cached account again without a network call, so it only shows what the edit
     * screens left there. For other users' profiles nothing changes.
     */
    private void refreshSelfUser() {
        if (isSelf) {
            accountUser = App.getAccountUser();
            showUserInfo(accountUser);
        }
    }

    private void uploadAvatar(Resource resource) {
        // The form carries a single image part named "data", built from the picked file path with
        // an ImageSize of 400 by 400.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse("multipart/form-data"));
        builder.addPart(HttpHelper.createImagePart("data", new File(resource.getFilePath()), new ImageSize(400, 400)));
        MultipartBody body = builder.build();
        // The progress dialog is dismissed on every path: on upload failure, on error, or by
        // updateAvatar after the second request.
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // Unlike the later updates, this upload is not passed to addSubscription.
        ApiFactory.commonApi()
                .uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommonApi.PictureData>() {
                    @Override
                    public void call(CommonApi.PictureData data) {
                        handlePicture(data);
                    }

                    public void handlePicture(CommonApi.PictureData picture) {
                        if (picture.isSuccess()) {
                            // On success the uploaded image URL is sent as the new avatar, and the
                            // still-open dialog is handed over so updateAvatar closes it.
                            updateAvatar(picture.getData().getImageUrl(), dialog);
                        } else {
                            Toaster.showMessage(picture.getMessage());
                            dialog.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {
                        handleError(o);
                    }

                    public void handleError(Throwable throwable) {
                        LogUtils.logError(throwable);
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });

    }

    private void updateAvatar(String avatarUrl, final com.orhanobut.dialogplus.DialogPlus dialog) {
        // Only the first updateDetailProfile argument, the avatar URL, is set; every other field
        // is sent as null.
        addSubscription(ApiFactory.myApi()
                .updateDetailProfile(avatarUrl, null, null, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        handleAccount(account);
                    }

                    public void handleAccount(MyApi.Account account) {
                        dialog.dismiss();
                        if (account.isSuccess()) {
                            // The account info of the cached user is copied onto the returned
                            // account before it replaces App's stored account.
                            AccountUser currentUser = App.getAccountUser();
                            accountUser = account.getData();
                            accountUser.setAccountInfo(currentUser.getAccountInfo());
                            App.setAccountUser(accountUser);
                            showUserInfo(accountUser);
                        } else {
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {
                        handleError(o);
                    }

                    public void handleError(Throwable throwable) {
                        dialog.dismiss();
                        LogUtils.logError(throwable);
                        Toaster.showNetworkError();
                    }
                }));

    }

    /**
     * checkedItem is the index preselected in the wheel. A chosen position p is sent as sex p+1,
     * the inverse of the sex-1 lookup in showUserInfo; for example, position 1 sends "2".
     */
    public void showSexDialog(int checkedItem) {
        final String[] sexArray = UserBaseInfoFragment.this.getResources().getStringArray(R.array.sex);
        SingleWheelDialog userSex = new SingleWheelDialog(getActivity(), sexArray, checkedItem, new SingleWheelDialog.SelectListener() {
            @Override
            public void onSelected(int position) {
                // No request is made when the chosen sex matches the stored one.
                if (!(accountUser.getDetailInfo().getSex() == position + 1)) {
                    updateProfile(position + 1, null);
                }
            }
        });
        userSex.show();
    }

    /**
     * 提交性别或地区的修改
     *
     * @return 始终为 true
     */
    private boolean updateProfile(Integer sex, ConfigCityInfo area) {
        String city = null;
        if (area != null) {
            city = area.getCode();
        }
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi()
                .updateDetailProfile(null, null, sex == null ? null : String.valueOf(sex), city, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        handleAccount(account);
                    }

                    public void handleAccount(MyApi.Account account) {
                        dialog.dismiss();
                        if (account.isSuccess()) {
                            AccountUser currentUser = App.getAccountUser();
                            accountUser = account.getData();
                            accountUser.setAccountInfo(currentUser.getAccountInfo());
                            App.setAccountUser(accountUser);
                            showUserInfo(accountUser);
                        } else {
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {
                        handleError(o);
                    }

                    // Errors here only close the dialog and show a network-error toast, with no
                    // logging.
                    public void handleError(Throwable throwable) {
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                }));
        return true;
    }
}
