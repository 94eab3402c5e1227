/*
 * Form for reporting corrected opening and contact details of a charging spot. onCreate reads the
 * Spot from the arguments. onViewCreated sets up the toolbar and prefills the public checkbox,
 * business hours and phone from that spot. A tap on submit checks the text fields and sends them,
 * with both checkbox states and the note, through plugAdviceApi. The request runs on an io thread
 * and its result is handled on the fragment's handler, and the screen closes only on a successful
 * response.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Correction form for a station's opening and contact details: whether it is open to the public,
 * whether charging needs an appointment, business hours, phone and a note. It expects the Spot
 * under "notice_spot", like the other correction forms of {@link AdviceFragment}, and sends type 2
 * to the shared error-report endpoint.
 */
public class ContactOpenFragment extends BaseFragment {

    @Bind(R.id.open_public)
    CheckBox mOpenPublic;
    @Bind(R.id.need_order)
    CheckBox mNeedOrder;
    @Bind(R.id.business_hours)
    EditText mBusinessHours;
    @Bind(R.id.contact_phone)
    EditText mContactPhone;
    @Bind(R.id.service_supplement)
    EditText mServiceSupplement;

    private Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status bar is set before super.onCreate. onViewCreated then pads the
        // header by the status bar height so the toolbar is not drawn under it.
        TranslucentStatusBar.setTranslucent(getActivity());
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold a Spot, because every later step uses spot
        // without a null check.
        spot = (Spot) getArguments().getSerializable("notice_spot");
    }

    @Override
    protected String getPageName() {
        return "开放时间/联系方式纠错";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_contact_open, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Pan mode keeps the focused field visible by shifting the window rather than resizing the
        // layout.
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

        // Prefilled from the spot: service code 0 means internal use only.
        mOpenPublic.setChecked(spot.getServiceCode() != 0);
        // getDetailInfo is dereferenced directly. Empty hours or an empty phone leave the fields
        // as the layout set them.
        if (!TextUtils.isEmpty(spot.getDetailInfo().getBusinessTime())) {
            mBusinessHours.setText(spot.getDetailInfo().getBusinessTime());
        }
        if (!TextUtils.isEmpty(spot.getPhone())) {
            mContactPhone.setText(spot.getPhone());
        }
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {
        // The constructor fills collectUser from the signed-in account, and submitUpdate sends it
        // along.
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.setId(spot.getId());
        verifyInfo.setType(2);
        String businessHours = mBusinessHours.getText().toString().trim();
        String phone = mContactPhone.getText().toString().trim();
        // Either field alone is enough. Only when both are blank after trimming is the report
        // refused; for example, hours "  " with phone "" shows the toast.
        if (TextUtils.isEmpty(businessHours) && TextUtils.isEmpty(phone)) {
            Toaster.showMessage("请输入该充电站开放时间或联系方式");
            return;
        }
        submitUpdate(verifyInfo, businessHours, phone);
    }

    private void submitUpdate(VerifyInfo verifyInfo, String businessHours, String phone) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // Arguments are positional: type goes as its decimal string and each checkbox as "1" or
        // "0". The note is read and trimmed at this point, while hours and phone arrive already
        // trimmed from onClick. Failures are retried as HttpHelper.shouldRetry allows, and the
        // result comes back on the fragment's handler.
        addSubscription(ApiFactory.plugAdviceApi().submitServiceUpdate(verifyInfo.getId(),
                String.valueOf(verifyInfo.getType()), verifyInfo.getCollectUser(),
                mNeedOrder.isChecked() ? "1" : "0", mOpenPublic.isChecked() ? "1" : "0",
                mServiceSupplement.getText().toString().trim(), businessHours, phone)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        dialog.dismiss();
                        // A response that is not a success shows the server's message and keeps
                        // the form open for another try.
                        if (model.isSuccess()) {
                            Toaster.showMessage("感谢您的反馈");
                            getActivity().finish();
                        } else {
                            Toaster.showMessage(model.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error that survives the retries only shows a network hint, and the
                        // form keeps its input.
                        dialog.dismiss();
                        Toaster.showMessage("提交失败\n请检查网络连接是否正常");
                    }
                }));
    }
}
