/*
 * Shows a profile-completion step, opened by LoginFragment after a first third-party login, where
 * the user can record a vehicle. The sure button works in two taps: the first reveals the
 * brand-and-model row and hides skip, and the second submits. Choosing a car in
 * CarBrandSelectDialog stores brand and model. submitVehicle then sends only the model id to
 * addMyVehicle on the io thread and handles the reply on the fragment's handler thread. Skip and a
 * successful submit both leave through the activity's back handling.
 */
package com.torsanor.app.ui.my.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.ui.my.setting.AddCarBrandNewAdapter;
import com.torsanor.app.ui.my.setting.CarBrandSelectDialog;
import com.torsanor.app.api.ApiFactory;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 完善信息
 */

public class RegisteFinishFragment extends BaseFragment {

    @Bind(R.id.tip)
    TextView mTip;
    @Bind(R.id.title)
    TextView mTitle;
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
    @Bind(R.id.sure)
    TextView mSure;
    @Bind(R.id.content_layout)
    RelativeLayout mContentLayout;
    @Bind(R.id.skip)
    TextView mSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "注册完成";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_register_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Starting state of the two-step flow: the car row is hidden and sure shows its first-step
        // prompt.
        mCarTypeLayout.setVisibility(View.GONE);
        mSure.setText("我的爱车是...");
    }

    @OnClick({R.id.sure, R.id.skip, R.id.car_type_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.skip:
                getActivity().onBackPressed();
                break;
            case R.id.car_type_layout:
                selectCarBrand();
                break;
            case R.id.sure:
                // The row's visibility is the only step marker. The first tap on sure makes the
                // row visible, and every later tap reaches submitVehicle.
                if (View.GONE == mCarTypeLayout.getVisibility()){
                    mSure.setText("开启我的示例应用");
                    mCarTypeLayout.setVisibility(View.VISIBLE);
                    mSkip.setVisibility(View.GONE);
                } else {
                    submitVehicle();
                }
                break;
        }
    }

    /**
     * Both stay null until a model is chosen in the dialog, and submitVehicle will not send
     * without them; a later choice replaces both.
     */
    private VehicleBrand brand;
    private VehicleModel model;

    private void submitVehicle() {
        if (brand != null && model != null) {
            // A blocking dialog covers the request and is dismissed on both the success and the
            // error path.
            final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
            ApiFactory.myApi().addMyVehicle(model.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.<BaseModel>of(getHandler()))
                    .subscribe(new Action1<BaseModel>() {
                        @Override
                        public void call(BaseModel baseModel) {
                            onSubmitResponse(baseModel);
                        }

                        public void onSubmitResponse(BaseModel baseModel) {
                            dialog.dismiss();
                            // A server-side failure keeps the user on this screen with the
                            // server's message, so they can try again or pick another car.
                            if (baseModel.isSuccess()) {
                                getActivity().onBackPressed();
                            } else {
                                Toaster.showMessage(baseModel.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onSubmitError(throwable);
                        }

                        public void onSubmitError(Throwable throwable) {
                            dialog.dismiss();
                            // Network errors show a generic notice and are logged. The chosen
                            // brand and model are kept, so sure can be tapped again.
                            Toaster.showNetworkError();
                            LogUtils.logError(throwable);
                        }
                    });
        } else {
            Toaster.showMessage("请选择品牌车型");
        }
    }

    private void selectCarBrand() {
        // The listener receives the dialog so that it can close it after the choice is recorded.
        CarBrandSelectDialog.show(this, new AddCarBrandNewAdapter.OnModelSelectListener() {
            @Override
            public void onModelSelected(DialogPlus dialog, VehicleBrand brand, VehicleModel model) {
                mBrandName.setText(brand.getName());
                // mCarType is shown only once a model is chosen, with the model's name beside the
                // brand name.
                mCarType.setVisibility(View.VISIBLE);
                mCarType.setText(model.getName());
                RegisteFinishFragment.this.brand = brand;
                RegisteFinishFragment.this.model = model;
                dialog.dismiss();
            }
        });
    }
}
