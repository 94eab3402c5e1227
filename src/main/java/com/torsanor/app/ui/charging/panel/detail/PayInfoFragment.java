/*
 * Lets the user correct a charging station's fee description, accepted payment methods and parking
 * fee, then sends the correction to the server. The station arrives as a Spot in the arguments,
 * and onViewCreated sets up the toolbar before calling fillPayInfo to prefill the form from it.
 * Each payment method is one inflated row inside mPayTypeRoot; addPayType adds a row and the row's
 * own delete button removes it. OnClick validates the form, builds a VerifyInfo and hands it to
 * submitUpdate, which posts it and closes the activity on success.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import android.support.v4.widget.SwipeRefreshLayout;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayInfoFragment extends BaseFragment{
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.pay_type_root)
    LinearLayout mPayTypeRoot;

    @Bind(R.id.pay_info_desc)
    EditText mPayInfoDesc;

    @Bind(R.id.park_pay_info)
    EditText mParkPayInfo;

    private Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate runs, and onViewCreated later
        // pads the header by the status bar height to keep it clear of the bar.
        TranslucentStatusBar.setTranslucent(getActivity());
        super.onCreate(savedInstanceState);
        // The fragment must be created with a Spot stored under "notice_spot". Without arguments
        // getArguments() returns null and this line throws, and fillPayInfo and OnClick both read
        // this field later.
        spot = (Spot)getArguments().getSerializable("notice_spot");
    }

    @Override
    protected String getPageName() {
        return "收费方式/支付方式纠错";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_pay_info, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Pan mode shifts the window instead of resizing it, so a focused text field is moved into
        // view above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getRootView().setFitsSystemWindows(true);
        getHeaderLayout().setPadding(0, getStatusBarHeight(), 0, 0);

        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Pulling down does nothing on this page, because the spinner is stopped as soon as it
        // starts.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
            }

            public void a(float progress) {

            }
        });

        fillPayInfo();

    }

    private void fillPayInfo() {
        // Each prefill step is skipped when the Spot has no value for it, which leaves the
        // layout's default text in place.
        if(!TextUtils.isEmpty(spot.getSimpleInfo().getChargingFeeDesc())){
            mPayInfoDesc.setText(spot.getSimpleInfo().getChargingFeeDesc());
        }

        if(spot.getSimpleInfo().getPayTypeDesc() != null){
            // Pay types are stored as one string split by the ideographic comma. For example,
            // "A、B、" splits to ["A", "B"], because split drops trailing empty strings, and gives
            // two rows. Empty pieces such as the leading one in "、A" are skipped by the check
            // below.
            String[] payTypeArray = spot.getSimpleInfo().getPayTypeDesc().split("、");
            for(int i=0; i<payTypeArray.length; i++){
                if(!TextUtils.isEmpty(payTypeArray[i])){
                    addPayType(payTypeArray[i]);
                }
            }
        }

        if(!TextUtils.isEmpty(spot.getDetailInfo().getParkingFee())){
            mParkPayInfo.setText(spot.getDetailInfo().getParkingFee());
        }

    }

    private void addPayType(String payType) {
        // Each row is inflated without a parent and added to mPayTypeRoot at the end. The final
        // view is captured so that its own delete button removes exactly this row.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.item_pay_type, null);
        ((EditText)view.findViewById(R.id.pay_type_text)).setText(payType);

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayTypeRoot.removeView(view);
            }
        });

        mPayTypeRoot.addView(view);
    }

    @OnClick({ R.id.submit, R.id.add_item })
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                VerifyInfo verifyInfo = new VerifyInfo();
                verifyInfo.setId(spot.getId());
                verifyInfo.setType(1);
                // The fee description is mandatory. Like the parking fee, it is limited to 50
                // characters after trimming, so a 51-character entry shows a toast and returns
                // without sending anything. Only the trimmed text is checked and sent.
                if(!TextUtils.isEmpty(mPayInfoDesc.getText().toString().trim())){
                    if(mPayInfoDesc.getText().toString().trim().length() > 50){
                        Toaster.showMessage("输入长度超过限制");
                        return;
                    }

                    verifyInfo.setChargeDetail(mPayInfoDesc.getText().toString().trim());

                    // The parking fee is optional: when it is left empty, setParkingCharge is
                    // never called.
                    if(!TextUtils.isEmpty(mParkPayInfo.getText().toString().trim())){
                        if(mParkPayInfo.getText().toString().trim().length() > 50){
                            Toaster.showMessage("输入长度超过限制");
                            return;
                        }

                        verifyInfo.setParkingCharge(mParkPayInfo.getText().toString().trim());
                    }

                    // Every non-blank row is appended with the separator after it, including the
                    // last row. Rows "A", "", "B" give "A、B、", the same format fillPayInfo splits,
                    // and no rows give an empty string.
                    StringBuilder builder = new StringBuilder();
                    for(int i=0; i<mPayTypeRoot.getChildCount(); i++){
                        EditText payType = (EditText)mPayTypeRoot.getChildAt(i).findViewById(R.id.pay_type_text);
                        if(!TextUtils.isEmpty(payType.getText().toString().trim())){
                            builder.append(payType.getText().toString().trim()).append("、");
                        }
                    }
                    verifyInfo.setPayType(builder.toString());

                    submitUpdate(verifyInfo);

                }else{
                    Toaster.showMessage("请输入该充电站收费方式");
                }
                break;
            case R.id.add_item:
                // The cap of 10 counts all rows, prefilled ones included. A station that already
                // lists ten methods accepts no new blank row until one is deleted.
                if(mPayTypeRoot.getChildCount() >= 10){
                    Toaster.showMessage("支付方式最多只能添加10个");
                    return;
                }

                addPayType("");
                break;
        }
    }

    private void submitUpdate(VerifyInfo verifyInfo) {

        // A blocking dialog stays up for the length of the request and is dismissed on both the
        // success path and the error path.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();

        // The call runs on the IO scheduler and is retried as HttpHelper.shouldRetry decides. Its
        // result is delivered through the fragment's handler, and addSubscription hands the
        // subscription to BaseFragment.
        addSubscription(ApiFactory.plugAdviceApi().submitPayInfoUpdate(verifyInfo.getId(), String.valueOf(verifyInfo.getType()), verifyInfo.getCollectUser(), verifyInfo.getChargeDetail(), verifyInfo.getParkingCharge(), verifyInfo.getPayType())
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel model) {
                                dialog.dismiss();

                                // Only a successful response closes the activity. Otherwise the
                                // server's own message is shown and the form stays filled for
                                // another try.
                                if(model.isSuccess()){
                                    Toaster.showMessage("感谢您的反馈");
                                    getActivity().finish();
                                }else{
                                    Toaster.showMessage(model.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dialog.dismiss();
                                Toaster.showMessage("提交失败\n请检查网络连接是否正常");
                            }
                        }
                ));
    }

}
