/*
 * Shows the details of one user vehicle record and lets the user edit or delete it. onCreate reads
 * the record from the serializable argument "data". onViewCreated builds the toolbar with a back
 * arrow and a right-aligned manage button, and onActivityCreated fills the bound views from the
 * record. isHasFetchCar decides what appears: either the plate, VIN, engine number and licence
 * photo, or only the purchase invoice photo. Deleting calls the vehicle API on the io scheduler
 * and closes the page with RESULT_OK on success.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarAttestationSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once in onCreate from the arguments. showVehicleInfo, showCarNumber, the edit action and
     * deleteVehicleRecord all read it.
     */
    private UserVehicleRecord vehicleRecord;

    @Bind(R.id.brand_name)
    TextView mBrandName;
    @Bind(R.id.car_type)
    TextView mCarType;
    @Bind(R.id.car_no)
    TextView mCarNo;
    @Bind(R.id.select_provice)
    TextView mSelectProvice;
    @Bind(R.id.vin_no)
    TextView mVinNo;
    @Bind(R.id.engine_no)
    TextView mEngineNo;
    @Bind(R.id.status_layout)
    LinearLayout mStatusLayout;
    @Bind(R.id.picture_name)
    TextView mPictureName;
    @Bind(R.id.click_picture_layout)
    LinearLayout mClickPicture;
    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.iamge_layout)
    LinearLayout mIamgeLayout;
    @Bind(R.id.click_icon)
    ImageView mClickIcon;

    // Province abbreviations that may start a licence plate number
    private String[] provinces = new String[]{"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑",
            "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川",
            "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "港", "澳", "台"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // getArguments() must be non-null and must hold the record under "data". The edit action
        // passes the record to AddCarAttestationFragment under the same key.
        vehicleRecord = (UserVehicleRecord) getArguments().getSerializable("data");
    }

    @Override
    protected String getPageName() {
        return "爱车认证成功详情";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_add_car_attestation_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "爱车详情");
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent, without attaching, gives the view
        // Toolbar.LayoutParams, which is what lets the cast below succeed. Gravity END then places
        // the manage button on the toolbar's trailing side, and addView attaches it.
        TextView back = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, getToolbar(), false);
        back.setText("管理");
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) back.getLayoutParams();
        layoutParams.gravity = Gravity.END;
        getToolbar().addView(back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage dialog takes two actions. The first reopens the record in
                // AddCarAttestationFragment for editing. The second asks for removal confirmation
                // before deleting.
                MyDialogs.showCarManagerDialog(CarAttestationSuccessFragment.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", vehicleRecord);
                        ActivityNavigator.startFragmentWithArgs(CarAttestationSuccessFragment.this, AddCarAttestationFragment.class, bundle);
                        // This page's activity is finished right after the edit screen is
                        // launched, so it does not stay open behind it.
                        getActivity().finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialogs.showRemoveCarDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm action of the removal dialog reaches the
                                // network delete.
                                deleteVehicleRecord();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are filled here, after onViewCreated has run, and showVehicleInfo relies on
        // the bound view fields already being set.
        showVehicleInfo();
    }

    private void showVehicleInfo() {
        // Resetting the arrow to unselected keeps it in step with onClick, which derives the photo
        // area's visibility from this selected flag.
        mClickIcon.setSelected(false);
        if (vehicleRecord != null) {
            // Brand and model names are resolved from their ids through VehicleMap. An id it
            // cannot resolve leaves the matching text unchanged.
            VehicleBrand brand = VehicleMap.getBrandById(vehicleRecord.getBrandId());
            VehicleModel model = VehicleMap.getModelById(vehicleRecord.getVehicleId());
            if (brand != null) {
                mBrandName.setText(brand.getName());
            }
            if (model != null) {
                mCarType.setText(model.getName());
            }
        }
        // When true, the status block is shown with engine number, VIN and plate, and the photo is
        // the driving licence. When false, that block is hidden and the purchase invoice photo is
        // shown instead.
        if (vehicleRecord.isHasFetchCar()) {
            mStatusLayout.setVisibility(View.VISIBLE);
            mEngineNo.setText(vehicleRecord.getEngine());
            mVinNo.setText(vehicleRecord.getVin());
            showCarNumber();
            mPictureName.setText("行驶证照片");
            String url = vehicleRecord.getDriveImage();
            // CenterCrop fills the image view first, then RoundedCornersTransformation rounds the
            // corners with radius 12 and margin 0. The placeholder drawable shows until the URL's
            // image is loaded.
            Glide.with(this).load(url)
                    .placeholder(R.drawable.ic_mine_vehicle_driving_license_no_camera)
                    .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(getActivity()),
                            new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                    .into(mImage);
        } else {
            mStatusLayout.setVisibility(View.GONE);
            mPictureName.setText("购车发票照片");
            String url = vehicleRecord.getSnImage();
            Glide.with(this).load(url)
                    .placeholder(R.drawable.ic_mine_vehicle_driving_purchase_inovince_no_camera)
                    .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(getActivity()),
                            new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 12, 0))
                    .into(mImage);
        }
    }

    /**
     * Splits the stored plate into its province prefix and the rest. The first character is shown
     * as the province only if it appears in provinces; otherwise provinces[0] is shown. Either
     * way, everything from index 1 goes into mCarNo. For example, "粤B12345" shows 粤 and B12345,
     * while "AB123" shows the first entry and B123. An empty or null plate leaves both views
     * untouched.
     */
    private void showCarNumber() {
        if (!TextUtils.isEmpty(vehicleRecord.getCarNo())) {
            boolean iscontain = false;
            String str = vehicleRecord.getCarNo().substring(0, 1);
            for (String province : provinces) {
                if (province.equals(str)) {
                    iscontain = true;
                    break;
                }
            }
            mSelectProvice.setText(iscontain ? str : provinces[0]);
            mCarNo.setText(vehicleRecord.getCarNo()
                    .substring(1, vehicleRecord.getCarNo().length()));
        }
    }

    private void deleteVehicleRecord() {
        // A progress dialog is shown before the request and dismissed on both the success path and
        // the error path.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // The delete request runs on the io scheduler and is retried as HttpHelper.shouldRetry
        // decides. Its result is delivered through the fragment's handler, where the dialog, toast
        // and activity are touched. addSubscription registers the subscription with the base
        // fragment.
        addSubscription(ApiFactory.myApi().dropVehicle(vehicleRecord.getId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        dialog.dismiss();
                        Toaster.showMessage("提交成功");
                        // RESULT_OK tells the opening screen that the record was removed before
                        // this page closes.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the error is only logged. The page stays open and the user
                        // sees no message.
                        LogUtils.error(throwable);
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * Reached through the binder's click listener on the picture row. Each tap flips the arrow's
     * selected state, then shows the photo area when the arrow is selected and hides it otherwise.
     * Taps therefore alternate, starting from the unselected state that showVehicleInfo sets.
     */
    @OnClick({R.id.click_picture_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_picture_layout:
                mClickIcon.setSelected(!mClickIcon.isSelected());
                mIamgeLayout.setVisibility(mClickIcon.isSelected() ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
