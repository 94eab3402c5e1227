/*
 * Lets a user add a vehicle or resubmit a stored one for verification: brand and model, a plate
 * with a one-character prefix, VIN, engine number, and a photo of either a license or a purchase
 * invoice. The fragment arguments decide how the screen starts: a failure flag shows the rejection
 * reason with a resubmit button, a stored record fills the form and may lock it, and type 1 opens
 * the brand dialog on first resume. Each picked photo is uploaded at once and the returned
 * ImageURL is kept in driveImage or snImage. The submit button then either validates and posts the
 * full form through appendVehicle or sends just the model id through addMyVehicle, chosen by the
 * switch; on server success the account user is replaced and the hosting activity finishes with
 * RESULT_OK.
 */
package com.torsanor.app.ui.my.setting;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.VehicleMap;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.view.TouchableScrollView;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.ImageSize;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Clicks on seven views reach onClick through the view binder; the toolbar, the resubmit button
 * and the province list use their own listeners.
 */
public class AddCarAttestationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Launch mode from the "type" argument, 0 when absent; 1 opens the brand dialog once on resume
     * and returns the saved vehicle in the result intent.
     */
    private int type;

    @Bind(R.id.add_car_layout)
    RelativeLayout mAddCarLayout;
    @Bind(R.id.add_car)
    TextView mAddCar;
    @Bind(R.id.brand_tips)
    TextView mBrandTips;
    @Bind(R.id.brand_name)
    TextView mBrandName;
    @Bind(R.id.car_type)
    TextView mCarType;
    @Bind(R.id.image1)
    ImageView mImage1;
    @Bind(R.id.car_type_layout)
    RelativeLayout mCarTypeLayout;
    @Bind(R.id.switch_button)
    SwitchButton mSwitchButton;
    @Bind(R.id.no_switch_button_layout)
    LinearLayout mNoSwitchButtonLayout;
    @Bind(R.id.driving_licences)
    TextView mDrivingLicences;
    @Bind(R.id.invoice)
    TextView mInvoice;
    @Bind(R.id.tesla_layout)
    FrameLayout mTeslaLayout;
    @Bind(R.id.rn_image)
    ImageView mRnImage;
    @Bind(R.id.driver_image)
    ImageView mDriverImage;
    @Bind(R.id.car_tips)
    TextView mCarTips;
    @Bind(R.id.select_provice)
    TextView mSelectProvice;
    @Bind(R.id.car_no)
    EditText mCarNo;
    @Bind(R.id.car_no_layout)
    RelativeLayout mCarNoLayout;
    @Bind(R.id.vin_no)
    EditText mVinNo;
    @Bind(R.id.vin_no_layout)
    LinearLayout mVinNoLayout;
    @Bind(R.id.engine_no)
    EditText mEngineNo;
    @Bind(R.id.engine_no_layout)
    LinearLayout mEngineNoLayout;
    @Bind(R.id.driver_layout)
    LinearLayout mDriverLayout;
    @Bind(R.id.yes_switch_button_layout)
    LinearLayout mYesSwitchButtonLayout;
    @Bind(R.id.invoice_layout)
    LinearLayout mInvoiceLayout;
    @Bind(R.id.content_layout)
    View mContentLayout;
    @Bind(R.id.tips)
    TextView mTips;
    @Bind(R.id.tips_title)
    TextView mTipsTitle;
    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.resubmit)
    TextView mResubmit;
    @Bind(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    @Bind(R.id.scrollview)
    TouchableScrollView mScrollview;
    @Bind(R.id.bg_layout)
    FrameLayout mBgLayout;
    @Bind(R.id.bg_noverify)
    View mBgNoverify;

    /**
     * Stored vehicle from the "data" argument; null for a new vehicle, which gives the empty form
     * in setupViews and skips the submit-enabling in onClick and the text watchers.
     */
    private UserVehicleRecord vehicleRecord;

    /**
     * When true, onActivityCreated shows the rejection screen instead of the form; that screen
     * reads vehicleRecord's reason, so a record is expected alongside the flag.
     */
    private boolean authFailure;
    //上传的驾驶证
    private ImageURL driveImage;
    //上传的发票照片
    private ImageURL snImage;

    /**
     * Request code given to openMediaPicker for both photo views and matched in onActivityResult.
     */
    private final int pickImageRequestCode = 101;

    /**
     * Cleared before the first automatic brand dialog, so later resumes, such as returning from
     * the media picker, do not open it again.
     */
    private boolean pendingBrandSelect = true;

    /**
     * Set only from the brand dialog; submitVehicleModel reads selectedModel directly, and
     * submitVehicle adds the model id only when both brand and model are set.
     */
    private VehicleBrand selectedBrand;

    private VehicleModel selectedModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Bundle.getSerializable returns null for a missing key, and setupViews treats that null
        // as a new vehicle.
        vehicleRecord = (UserVehicleRecord) getArguments().getSerializable("data");
        authFailure = getArguments().getBoolean("isCarAuthFailure", false);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }

    }

    @Override
    protected String getPageName() {
        return "添加爱车认证";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_add_car_attestation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getContentView().setFitsSystemWindows(true);
        // The status bar was made translucent in onCreate, so the root is pushed down by the
        // status bar height to keep content below it.
        getRootView().setPadding(0, getStatusBarHeight(), 0, 0);

        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "爱车详情");
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound by this point, so both paths can use the bound fields.
        if (authFailure) {
            showAuthFailure();
        } else {
            setupViews();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Only type 1 opens the dialog on its own; other launches wait for a tap on the car type
        // row.
        if (type == 1) {
            if (pendingBrandSelect) {
                pendingBrandSelect = false;
                showBrandDialog();
            }
        }
    }

    private void setupViews() {

        // With a record, fillVehicleData turns the switch on and fills the fields; without one,
        // the form starts with the switch off and only the model-only layout shown.
        if (vehicleRecord != null) {
            fillVehicleData();
        } else {
            mYesSwitchButtonLayout.setVisibility(View.GONE);
            mNoSwitchButtonLayout.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(false);
        }

        // The listener is attached after the initial setChecked calls, so those calls do not fire
        // it and the button keeps whatever label it already had until the user toggles or picks a
        // model.
        initSwitchListener();
    }

    private void initSwitchListener() {

        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the full attestation layout and the review-submit label; unchecked
                // shows the other layout and a save label, matching the two branches of the
                // add_car click.
                if (mSwitchButton.isChecked()) {
                    mYesSwitchButtonLayout.setVisibility(View.VISIBLE);
                    mNoSwitchButtonLayout.setVisibility(View.GONE);
                    mAddCar.setText("提交审核");
                } else {
                    mYesSwitchButtonLayout.setVisibility(View.GONE);
                    mNoSwitchButtonLayout.setVisibility(View.VISIBLE);
                    mAddCar.setText("保存");
                }
            }
        });
        // Submit starts disabled. Later it is enabled by choosing a model, by any routed click
        // while a record is shown, or by a text watcher once an entry differs from the record.
        mAddCar.setEnabled(false);
    }

    private void fillVehicleData() {

        //status:-1车辆信息不可编辑，0车辆信息可编辑
        if (vehicleRecord.getStatus() == -1) {
            // Locked record: the submit row is hidden, a white foreground with alpha 0x70 out of
            // 0xff (about 44 percent) covers the form, and the three text fields stop taking
            // focus.
            mAddCarLayout.setVisibility(View.GONE);
            mBgLayout.setForeground(new ColorDrawable(0x70ffffff));
            mBgLayout.setEnabled(false);
            mScrollview.setIsIntercept(true);
            mCarNo.setFocusable(false);
            mVinNo.setFocusable(false);
            mEngineNo.setFocusable(false);


        } else if (vehicleRecord.getStatus() == 0) {
            // Editable record: the overlay is removed and submit shows but stays disabled until
            // something changes; the switch is disabled, so with the checked state set below the
            // record can only go out as a full attestation.
            mBgLayout.setForeground(null);
            mAddCar.setEnabled(false);
            mAddCarLayout.setVisibility(View.VISIBLE);
            mSwitchButton.setEnabled(false);
            mScrollview.setIsIntercept(false);
            mBgNoverify.setVisibility(View.VISIBLE);
        }
        // Any status ends here with the switch on and the full layout shown; the car type row
        // stops opening the dialog, so brand and model keep their stored values.
        mSwitchButton.setChecked(true);
        mYesSwitchButtonLayout.setVisibility(View.VISIBLE);
        mNoSwitchButtonLayout.setVisibility(View.GONE);

        mCarTypeLayout.setClickable(false);
        mCarType.setVisibility(View.VISIBLE);


        if (vehicleRecord != null) {
            // Brand and model names come from the record's ids through VehicleMap; an id with no
            // match leaves that label unchanged.
            VehicleBrand vehicleBrand = VehicleMap.getBrandById(vehicleRecord.getBrandId());
            VehicleModel vehicleModel = VehicleMap.getModelById(vehicleRecord.getVehicleId());

            if (vehicleBrand != null) {
                mBrandName.setText(vehicleBrand.getName());
            }
            if (vehicleModel != null) {
                mCarType.setText(vehicleModel.getName());
            }
        }

        mEngineNo.setText(vehicleRecord.getEngine());
        mVinNo.setText(vehicleRecord.getVin());

        fillCarNo();
        // The brand label filled just above decides whether the license/invoice tabs are shown.
        // For the one brand literal checked here, the record's hasFetchCar picks the tab (true for
        // license, false for invoice); any other brand hides the tabs and shows the license
        // layout.
        if ("特斯拉".equals(mBrandName.getText().toString())) {
            mTeslaLayout.setVisibility(View.VISIBLE);
            if (vehicleRecord.isHasFetchCar()) {
                mDrivingLicences.setSelected(true);
                mInvoice.setSelected(false);
                mDriverLayout.setVisibility(View.VISIBLE);
                mInvoiceLayout.setVisibility(View.GONE);
            } else {
                mDrivingLicences.setSelected(false);
                mInvoice.setSelected(true);
                mDriverLayout.setVisibility(View.GONE);
                mInvoiceLayout.setVisibility(View.VISIBLE);

            }
        } else {
            mTeslaLayout.setVisibility(View.GONE);
            mDriverLayout.setVisibility(View.VISIBLE);

        }

        // Stored photos load only when status is not 0, and only the one matching the visible
        // layout, center-cropped and then rounded with radius 12 and margin 0.
        if (vehicleRecord.getStatus() != 0) {
            if (mInvoiceLayout.getVisibility() == View.VISIBLE) {
                Glide.with(this)
                        .load(vehicleRecord.getSnImage())
                        .placeholder(R.drawable.ic_mine_vehicle_driving_purchase_inovince_no_camera)
                        .bitmapTransform(new CenterCrop(getActivity()), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                        .into(mRnImage);
            } else {
                Glide.with(this)
                        .load(vehicleRecord.getDriveImage())
                        .placeholder(R.drawable.ic_mine_vehicle_driving_license_no_camera)
                        .bitmapTransform(new CenterCrop(getActivity()), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                        .into(mDriverImage);
            }
        }

        // textChanges emits the current text on subscribe, so each watcher runs once at once;
        // fillCarNo has just set the text, so that first emission matches and submit stays
        // disabled. Example: a stored plate of a prefix character plus A12345 leaves A12345 in the
        // field, which equals substring(1), so nothing changes until the user edits.
        RxTextView.textChanges(mCarNo).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String input = charSequence.toString();
                if (vehicleRecord != null && !TextUtils.isEmpty(vehicleRecord.getCarNo()) && !input.equals(vehicleRecord.getCarNo().substring(1, vehicleRecord.getCarNo().length()))) {
                    mAddCar.setEnabled(true);
                }
            }
        });

        // The VIN and engine watchers compare against the whole stored string. They only ever set
        // the flag to true, so typing back to the original value does not disable submit again.
        RxTextView.textChanges(mVinNo).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String input = charSequence.toString();
                if (vehicleRecord != null && !input.equals(vehicleRecord.getVin())) {
                    mAddCar.setEnabled(true);
                }
            }
        });

        RxTextView.textChanges(mEngineNo).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String input = charSequence.toString();
                if (vehicleRecord != null && !input.equals(vehicleRecord.getEngine())) {
                    mAddCar.setEnabled(true);
                }
            }
        });
    }

    private void fillCarNo() {
        // An empty stored plate leaves both the prefix label and the plate field untouched.
        if (!TextUtils.isEmpty(vehicleRecord.getCarNo())) {
            String provice = vehicleRecord.getCarNo().substring(0, 1);
            boolean hasProvice = false;
            for (String s : provinceNames) {
                if (s.equals(provice)) {
                    hasProvice = true;
                    break;
                }
            }
            // A first character that is not in provinceNames falls back to the array's first
            // entry, but the plate field still drops that character; for example a stored A12345
            // shows the fallback prefix and 12345.
            mSelectProvice.setText(hasProvice ? provice : "京");
            mCarNo.setText(vehicleRecord.getCarNo().substring(1, vehicleRecord.getCarNo().length()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, including those for other request codes, are ignored without calling
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case pickImageRequestCode:
                    Bundle bundle = data.getExtras();
                    @SuppressWarnings("unchecked")
                    ArrayList<Resource> resourceArrayList = (ArrayList<Resource>) bundle.getSerializable("select_result");
                    if (resourceArrayList != null && resourceArrayList.size() > 0) {
                        // The visible layout decides the slot: with the invoice layout shown, the
                        // preview goes to mRnImage and the upload uses type 0 (snImage), otherwise
                        // mDriverImage and type 1 (driveImage). The preview appears before the
                        // upload finishes, so a failed upload still shows a preview while the
                        // field keeps its previous value.
                        if (mInvoiceLayout.getVisibility() == View.VISIBLE) {
                            Glide.with(this)
                                    .load(new File(resourceArrayList.get(0).getFilePath()))
                                    .placeholder(R.drawable.ic_mine_vehicle_driving_license)
                                    .bitmapTransform(new CenterCrop(getActivity()), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                                    .into(mRnImage);
                            uploadPicture(resourceArrayList.get(0), 0);

                        } else {
                            Glide.with(this)
                                    .load(new File(resourceArrayList.get(0).getFilePath()))
                                    .placeholder(R.drawable.ic_mine_vehicle_driving_license)
                                    .bitmapTransform(new CenterCrop(getActivity()), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                                    .into(mDriverImage);
                            uploadPicture(resourceArrayList.get(0), 1);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void uploadPicture(final Resource image, final int imageType) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse("multipart/form-data"));
        // The image goes in a single multipart part named "data", with a 2048 by 2048 ImageSize
        // passed to HttpHelper.createImagePart.
        builder.addPart(HttpHelper.createImagePart("data", new File(image.getFilePath()), new ImageSize(2048, 2048)));
        MultipartBody multipartBody = builder.build();
        // A progress dialog is shown for the duration and dismissed in both the success and the
        // error callback.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // The request runs on the IO scheduler and results come back on the fragment's handler, so
        // the callbacks can touch views and fields.
        ApiFactory.commonApi().uploadImage(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommonApi.PictureData>() {
                    @Override
                    public void call(CommonApi.PictureData pictureData) {
                        onSuccess(pictureData);

                    }

                    public void onSuccess(final CommonApi.PictureData responseData) {

                        dialog.dismiss();
                        // An unsuccessful response keeps the previous image value without a
                        // message; only a thrown error shows the network toast.
                        if (responseData.isSuccess()) {
                            if (imageType == 1) {
                                driveImage = responseData.getData();

                            } else {
                                snImage = responseData.getData();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);

                    }

                    public void onError(final Throwable e) {
                        LogUtils.logError(e);
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });

    }


    @OnClick({R.id.add_car, R.id.car_type_layout, R.id.driving_licences, R.id.invoice, R.id.rn_image, R.id.driver_image, R.id.car_no_layout})
    @Override
    public void onClick(View v) {
        // Any routed click while a record is shown enables submit, including tab and photo taps
        // that change no data.
        if (vehicleRecord != null) {
            mAddCar.setEnabled(true);
        }

        switch (v.getId()) {
            case R.id.add_car:
                // Switch on means full attestation with validation; switch off submits only the
                // chosen model.
                if (mSwitchButton.isChecked()) {
                    checkAndSubmit();
                } else {
                    submitVehicleModel();
                }
                break;
            case R.id.car_type_layout:
                showBrandDialog();
                break;
            case R.id.driving_licences:
                // The license and invoice tabs exclude each other; tapping the tab that is already
                // selected does nothing.
                if (!mDrivingLicences.isSelected()) {
                    mDrivingLicences.setSelected(!mDrivingLicences.isSelected());
                    mInvoice.setSelected(false);
                    mDriverLayout.setVisibility(View.VISIBLE);
                    mInvoiceLayout.setVisibility(View.GONE);

                }
                break;
            case R.id.invoice:
                if (!mInvoice.isSelected()) {
                    mInvoice.setSelected(!mInvoice.isSelected());
                    mDrivingLicences.setSelected(false);
                    mInvoiceLayout.setVisibility(View.VISIBLE);
                    mDriverLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rn_image:
            case R.id.driver_image:
                // Single-pick mode with at most one image; the result comes back to
                // onActivityResult under pickImageRequestCode.
                Bundle bundle = new Bundle();
                bundle.putInt("select_count_mode", 0);
                bundle.putInt("max_select_count", 1);
                openMediaPicker(bundle, pickImageRequestCode);
                break;
            case R.id.car_no_layout:
                showProvinceDialog();
                break;
        }
    }

    private void showProvinceDialog() {

        // The list is shown in an 8-column grid, so the 34 entries fill four full rows and two
        // cells of a fifth.
        final DialogPlus dialog = MyDialogs.showListDialog(getActivity());
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        recyclerView.setAdapter(new ProvinceAdapter(getActivity(), provinceNames));

        ((ProvinceAdapter) recyclerView.getAdapter()).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The tapped item is a TextView whose text becomes the prefix label; submitVehicle
                // later sends it as shortProvince and puts it in front of the plate.
                mSelectProvice.setText(textView.getText());
                dialog.dismiss();
            }
        });
    }

    /**
     * One-character prefixes offered in the picker and used by fillCarNo to check a stored plate's
     * first character; the first entry is the fallback.
     */
    private String[] provinceNames = new String[]{"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽",
            "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "港",
            "澳", "台"};

    private void showBrandDialog() {
        CarBrandSelectDialog.show(this, new AddCarBrandNewAdapter.OnModelSelectListener() {
            @Override
            public void onModelSelected(DialogPlus dialog, VehicleBrand brand, VehicleModel model) {
                // Choosing a model always marks the license tab selected. The tabs are shown only
                // for the one brand literal checked here, and for any other brand they are hidden
                // and the license layout is forced.
                mBrandName.setText(brand.getName());
                mCarType.setVisibility(View.VISIBLE);
                mCarType.setText(model.getName());
                mDrivingLicences.setSelected(true);
                if ("特斯拉".equals(brand.getName())) {
                    mTeslaLayout.setVisibility(View.VISIBLE);
                } else {
                    mTeslaLayout.setVisibility(View.GONE);
                    mInvoiceLayout.setVisibility(View.GONE);
                    mDriverLayout.setVisibility(View.VISIBLE);
                }
                selectedBrand = brand;
                selectedModel = model;
                if (mSwitchButton.isChecked()) {
                    mAddCar.setText("提交审核");
                } else {
                    mAddCar.setText("保存");
                }

                // Submit is enabled once a model is chosen, and for a new vehicle this is the only
                // path that enables it.
                mAddCar.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    private void checkAndSubmit() {
        // The invoice path needs only an invoice photo, either newly uploaded or stored on the
        // record, and submits with hasFetchCar 0 and no plate, VIN or engine number.
        if (mInvoiceLayout.getVisibility() == View.VISIBLE) {
            if (snImage == null && (vehicleRecord == null || TextUtils.isEmpty(vehicleRecord.getSnImage()))) {
                Toaster.showMessage("请选择购车发票照片");
            } else {
                submitVehicle(0);
            }
        } else {
            // The license path checks photo, plate, VIN, then engine number in that order and
            // stops at the first failure with its own message; the engine number must have at
            // least 6 characters after trimming, so 12345 is rejected.
            if (driveImage == null && (vehicleRecord == null || TextUtils.isEmpty(vehicleRecord.getDriveImage()))) {
                Toaster.showMessage("请选择行驶证照片");
            } else {
                if (TextUtils.isEmpty(mCarNo.getText().toString().trim())) {
                    Toaster.showMessage("请填写正确的车牌号");
                } else {
                    if (TextUtils.isEmpty(mVinNo.getText().toString().trim())) {

                        Toaster.showMessage("车辆识别代号信息不正确");
                    } else {
                        if (TextUtils.isEmpty(mEngineNo.getText().toString().trim()) || mEngineNo.getText().toString().trim().length() < 6) {
                            Toaster.showMessage("请填写发动机后六位");
                        } else {
                            submitVehicle(1);
                        }
                    }

                }
            }

        }
    }


    /**
     * Relies on checkAndSubmit having confirmed a photo for the chosen path, either a new upload
     * or one stored on the record.
     */
    private void submitVehicle(int hasFetchCar) {
        FormBody.Builder builder = new FormBody.Builder();
        if (vehicleRecord != null) {
            builder.add("id", vehicleRecord.getId());
            builder.add("vehicleId", vehicleRecord.getVehicleId());
        }

        // When a model was chosen in the dialog, its id is also added under vehicleId.
        if (selectedBrand != null && selectedModel != null) {
            builder.add("vehicleId", selectedModel.getId());
        }

        builder.add("hasFetchCar", "" + hasFetchCar);
        if (hasFetchCar == 0) {
            // A fresh upload takes precedence; the record's stored image id is sent only when
            // nothing new was uploaded.
            if (snImage == null && vehicleRecord != null && !TextUtils.isEmpty(vehicleRecord.getSnImage())) {
                builder.add("snImage", vehicleRecord.getSnImageId());
            } else {
                builder.add("snImage", snImage.getImageId());
            }

        } else {

            if (driveImage == null && vehicleRecord != null && !TextUtils.isEmpty(vehicleRecord.getDriveImage())) {
                builder.add("driveImage", vehicleRecord.getDriveImageId());
            } else {
                builder.add("driveImage", driveImage.getImageId());
            }

            builder.add("vin", mVinNo.getText().toString().trim());
            builder.add("engine", mEngineNo.getText().toString().trim());
            builder.add("shortProvince", mSelectProvice.getText().toString().trim());
            // The plate is sent with its prefix; for example a prefix character followed by A12345
            // in the field gives that character plus A12345 as carNo.
            builder.add("carNo", mSelectProvice.getText().toString().trim() + mCarNo.getText().toString().trim());
        }

        FormBody formBody = builder.build();

        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        ApiFactory.myApi().appendVehicle(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.VehicleData>() {
                    @Override
                    public void call(MyApi.VehicleData vehicleData) {
                        onSuccess(vehicleData);

                    }

                    public void onSuccess(final MyApi.VehicleData responseData) {
                        dialog.dismiss();
                        if (responseData.isSuccess()) {
                            // On success the app's account user is replaced from the response
                            // before the activity finishes.
                            App.setAccountUser(responseData.getData().getAccountUser());
                            // Type 1 callers get the saved vehicle back as a serializable "data"
                            // extra; other callers get RESULT_OK with no data, after a toast.
                            if (type == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", responseData.getData().getVehicle());
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                Toaster.showMessage("提交成功");
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();

                            }

                        } else {
                            // A server-side rejection shows the response message and leaves the
                            // form open for correction.
                            Toaster.showMessage(responseData.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);

                    }

                    public void onError(final Throwable e) {
                        LogUtils.logError(e);
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });

    }

    /**
     * Runs when the switch is off and sends only selectedModel's id, which the brand dialog sets
     * when a model is chosen.
     */
    private void submitVehicleModel() {

        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        ApiFactory.myApi().addMyVehicle(selectedModel.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.VehicleData>() {
                    @Override
                    public void call(MyApi.VehicleData vehicleData) {
                        onSuccess(vehicleData);

                    }

                    public void onSuccess(final MyApi.VehicleData responseData) {

                        dialog.dismiss();
                        if (responseData.isSuccess()) {
                            // The success and failure handling are the same as in submitVehicle,
                            // including the type 1 result extra.
                            App.setAccountUser(responseData.getData().getAccountUser());
                            if (type == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", responseData.getData().getVehicle());
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                Toaster.showMessage("提交成功");
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();

                            }
                        } else {
                            Toaster.showMessage(responseData.getMessage());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(final Throwable e) {
                        LogUtils.logError(e);
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });

    }

    public void showAuthFailure() {

        // Replaces the form with the rejection screen showing the record's reason; resubmit brings
        // the form back and runs the normal setup, which refills it from the same record.
        mContentLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTips.setText(vehicleRecord.getReason());
        mResubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                setupViews();
            }
        });
    }


}
