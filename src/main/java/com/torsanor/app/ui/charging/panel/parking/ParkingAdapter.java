/*
 * Lists the parking spots of one charging site in a RecyclerView, one card per spot, and shows a
 * single placeholder row when the list is empty. getItemCount reports one row for an empty list,
 * getItemViewType marks that row as type 0, onCreateViewHolder inflates the empty layout for it,
 * and getParkingSpot returns null for it, so spot data is only read for type 1 rows.
 * onBindViewHolder fills each card from its ChargingParkingSpot and from the Spot and operator
 * details given at construction, and picks the status text, icon and unlock button from the spot's
 * status. The repair report and the unlock request each show a progress dialog and deliver results
 * on the hosting BaseActivity's handler, so the adapter's context must be a BaseActivity.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.ChargingParkingSpot;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.charging.charger.ChargeRequest;
import com.torsanor.app.ui.charging.charger.ChargingDialogs;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

/**
 * Also serves as the spacing provider for a SpacingDecoration, which asks getItemSpacing for the
 * gap before each row.
 */
class ParkingAdapter extends RecyclerViewAdapter<ChargingParkingSpot, RecyclerView.ViewHolder> implements SpacingDecoration.Provider {
    /**
     * Site shared by all rows: its operate type picks the operator fallback text, and it is passed
     * to the unlock order request.
     */
    private Spot spot;
    /**
     * May be null, in which case the operator line falls back to a fixed default text.
     */
    private ChargingOperatorDetail operatorDetail;
    /**
     * Spacing and icon size are kept in pixels, converted once from 10dp and 15dp here, so binding
     * does not convert them again.
     */
    private int itemSpacing;
    private int iconSize;

    /**
     * context and inflater used below come from the superclass, which is built from the fragment's
     * activity.
     */
    ParkingAdapter(Fragment fragment, List<ChargingParkingSpot> items, Spot spot, ChargingOperatorDetail operatorDetail) {
        super(fragment.getActivity(), items);
        this.spot = spot;
        this.operatorDetail = operatorDetail;
        itemSpacing = FileUtils.dpToPx(context, 10.0F);
        iconSize = FileUtils.dpToPx(context, 15.0F);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new ParkingViewHolder(inflater.inflate(R.layout.item_parking, parent, false));
                break;
            default:
                viewHolder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_parking_empty, parent, false)) {
                };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                final ChargingParkingSpot parkingSpot = getParkingSpot(position);
                final AccountUser chargingUser = parkingSpot.getChargingUser();
                final ParkingViewHolder h = (ParkingViewHolder) holder;
                // setCompoundDrawables draws a drawable at its own bounds, so each icon is given
                // an explicit square of iconSize before it is attached; without bounds it would
                // not show.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_charger_operator);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    h.mOperator.setCompoundDrawables(drawable, null, null, null);
                }
                drawable = context.getResources().getDrawable(R.drawable.ic_fee_des);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    h.mPayment.setCompoundDrawables(drawable, null, null, null);
                }
                drawable = context.getResources().getDrawable(R.drawable.ic_pay_types);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    h.mPayWay.setCompoundDrawables(drawable, null, null, null);
                }

                // Reset to enabled on every bind because holders are recycled, and an earlier row
                // may have left this button disabled.
                styleEnabledButton(h.mUnlock);
                // Tapping the card opens the spot info dialog. Its action opens a fault-report
                // confirmation, and confirming that submits a repair request for this spot's
                // charger.
                h.mItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParkingDialogs.showParkingInfo(context,parkingSpot.getChargerModel().getPowerDesc(), parkingSpot.getChargingFeeDesc(), parkingSpot.getPayTypeDesc(), new DialogListeners.DialogClickListener() {
                            @Override
                            public void onClick(final DialogPlus dialog, View v) {
                                ParkingDialogs.showReportFaultConfirm(context,new DialogListeners.DialogClickListener() {
                                    @Override
                                    public void onClick(final DialogPlus repairDialog, View v) {
                                        final BaseDialog progressDialog = BaseDialog.create(context);
                                        progressDialog.show();
                                        // The request runs on the io scheduler, and its results
                                        // are delivered on the activity's handler so that toasts
                                        // and dialogs are handled there.
                                        ApiFactory.parkingApi().submitRepair(parkingSpot.getChargerId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(HandlerScheduler.of(((BaseActivity) context).getHandler())).subscribe(new Action1<BaseModel>() {
                                            @Override
                                            public void call(BaseModel baseModel) {
                                                // On success the info dialog is closed as well. On
                                                // failure only the progress and confirmation dialogs
                                                // close, which leaves the info dialog open.
                                                if (baseModel.isSuccess()) {
                                                    Toaster.showMessage("提交成功");
                                                    dialog.dismiss();
                                                } else {
                                                    Toaster.showMessage(baseModel.getMessage());
                                                }
                                                progressDialog.dismiss();
                                                repairDialog.dismiss();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Toaster.showMessage(throwable.getMessage());
                                                progressDialog.dismiss();
                                                repairDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });

                // getSpotTypeIcon returns 0 for any spot type other than 1, 2 or 4.
                h.mSpeed.setImageResource(getSpotTypeIcon(parkingSpot.getChargerModel().getSpotType()));
                // A null park number is shown as empty text.
                h.mName.setText(parkingSpot.getParkNo() == null ? "" : parkingSpot.getParkNo());
                String operatorDesc = parkingSpot.getOperatorDesc();
                // Operator text uses the spot's own operatorDesc when it is non-empty, then the
                // operator's name, then a fixed default chosen by operate type; for example, type
                // 1 with an empty desc and null operatorDetail shows "个人". Operate types other
                // than 2, 1 and 4 do not set the text here.
                switch (spot.getOperateType()) {
                    case 2:
                        h.mOperator.setText(TextUtils.isEmpty(operatorDesc) ? operatorDetail == null ? "公共" : operatorDetail.getName() : operatorDesc);
                        break;
                    case 1:
                        h.mOperator.setText(TextUtils.isEmpty(operatorDesc) ? operatorDetail == null ? "个人" : operatorDetail.getName() : operatorDesc);
                        break;
                    case 4:
                        h.mOperator.setText(TextUtils.isEmpty(operatorDesc) ? operatorDetail == null ? "运营" : operatorDetail.getName() : operatorDesc);
                        break;
                }
                // An empty fee description shows a fixed fallback text; otherwise the description
                // is shown after a fixed prefix.
                h.mPayment.setText(TextUtils.isEmpty(parkingSpot.getChargingFeeDesc()) ? "收费情况未知" : String.format("收费方式：%s", parkingSpot.getChargingFeeDesc()));
                h.mPayWay.setText(parkingSpot.getPayTypeDesc());
                // The payment-method line is hidden when it has no text.
                h.mPayWay.setVisibility(TextUtils.isEmpty(parkingSpot.getPayTypeDesc()) ? View.GONE : View.VISIBLE);


                // Every status starts with the lighter gray text; only the last branch below
                // switches to the darker 0xff333333.
                h.mStatusText.setTextColor(0xff999999);
                // Statuses -1, 0 and -3 let bindUnlockButton decide the button's state, and -2
                // hides the button. Any other value goes to the last branch, where the status icon
                // shows the charging user instead of a status drawable.
                if (parkingSpot.getStatus() == -1) {
                    h.mStatusIcon.setImageResource(R.drawable.ic_parking_status_offline);
                    h.mStatusText.setText("未联网");
                    bindUnlockButton(h, parkingSpot);
                } else if (parkingSpot.getStatus() == -2) {
                    h.mStatusIcon.setImageResource(R.drawable.ic_parking_status_repair);
                    h.mStatusText.setText("维护中");
                    h.mUnlock.setVisibility(View.GONE);
                } else if (parkingSpot.getStatus() == 0) {
                    h.mStatusIcon.setImageResource(R.drawable.ic_parking_status_free);
                    h.mStatusText.setText("空闲中");
                    bindUnlockButton(h, parkingSpot);
                } else if (parkingSpot.getStatus() == -3) {
                    h.mStatusIcon.setImageResource(R.drawable.ic_parking_status_occupy);
                    h.mStatusText.setText("占用中");
                    bindUnlockButton(h, parkingSpot);
                } else {
                    // Only 10 and 20 have their own texts; every other value in this branch shares
                    // the third text.
                    if (parkingSpot.getStatus() == 10) {
                        h.mStatusText.setText("预约中");
                    } else if (parkingSpot.getStatus() == 20) {
                        h.mStatusText.setText("连接中");
                    } else {
                        h.mStatusText.setText("充电中");
                    }
                    h.mStatusText.setTextColor(0xff333333);
                    h.mUnlock.setVisibility(View.VISIBLE);
                    // Without a charging user, the button shows a notice text and is disabled.
                    if (chargingUser != null) {
                        // When the signed-in user is the charging user, the button is shown
                        // disabled with the unlock text only if the lock status is 70, and hidden
                        // otherwise.
                        if (App.getAccountUser().getId().equals(chargingUser.getId())) {
                            if (70 == parkingSpot.getLockStatus()) {
                                h.mUnlock.setVisibility(View.VISIBLE);
                                h.mUnlock.setText("解开地锁");
                                styleDisabledButton(h.mUnlock);
                            } else {
                                h.mUnlock.setVisibility(View.GONE);
                            }
                        } else {
                            // For another user, the contact action is offered only when that
                            // user's details include a phone number.
                            if (chargingUser.getDetailInfo() != null && !TextUtils.isEmpty(chargingUser.getDetailInfo().getMovePhone())) {
                                h.mUnlock.setText("联系当前充电车主");
                                h.mUnlock.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Contacting is allowed only after the signed-in user has
                                        // bound a phone; otherwise a dialog leads to
                                        // BindPhoneFragment instead.
                                        if (!TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                                            ParkingDialogs.showCallDialog(context,chargingUser.getDetailInfo().getMovePhone(), new DialogListeners.DialogClickListener() {
                                                @Override
                                                public void onClick(DialogPlus dialog, View v) {
                                                    // The confirm action shows the number in a copyable
                                                    // dialog, then closes the call dialog.
                                                    ChargingDialogs.showCopyableMessageDialog(context,chargingUser.getDetailInfo().getMovePhone());
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            ParkingDialogs.showBindDialog(context,"您需要绑定手机号码后才能联系车主", new DialogListeners.DialogClickListener() {
                                                @Override
                                                public void onClick(DialogPlus dialog, View v) {
                                                    ActivityNavigator.startActivity(context, BindPhoneFragment.class);
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                h.mUnlock.setText("暂无当前车主联系方式");
                                styleDisabledButton(h.mUnlock);
                            }
                        }
                        // Whenever a charging user exists, the status icon is replaced by their
                        // avatar, cropped to a circle, with the default head image shown while it
                        // loads.
                        Glide.with(context)
                            .load(chargingUser.getImage())
                            .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                            .placeholder(R.drawable.ic_head_default)
                            .into(h.mStatusIcon);
                    } else {
                        // With no charging user, the default head image stands in for the status
                        // icon.
                        h.mUnlock.setText("暂无当前车主信息");
                        styleDisabledButton(h.mUnlock);
                        h.mStatusIcon.setImageResource(R.drawable.ic_head_default);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 of an empty list is type 0. For example, with no spots the count is 1
        // and position 0 is type 0; with 3 spots, positions 0 to 2 are all type 1.
        if (super.getItemCount() == 0 && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public ChargingParkingSpot getItem(int position) {
        // Routed through getParkingSpot so that callers of getItem get null for the placeholder
        // row rather than an index into an empty list.
        return getParkingSpot(position);
    }

    /**
     * Returns null for the placeholder row and the underlying item otherwise.
     */
    public ChargingParkingSpot getParkingSpot(int position) {
        ChargingParkingSpot parkingSpot = null;
        switch (getItemViewType(position)) {
            case 1:
                parkingSpot = super.getItem(position);
                break;
        }
        return parkingSpot;
    }

    @Override
    public int getItemCount() {
        // Adds one row for an empty list so that the placeholder layout is shown.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }


    /**
     * Used for statuses where unlocking may apply. The button always becomes visible with the
     * unlock text. It is disabled while OrderManager reports an active order; otherwise lock
     * status 10 disables it, 70 enables it with an unlock action, and any other lock status hides
     * it.
     */
    private void bindUnlockButton(final ParkingViewHolder h, final ChargingParkingSpot parkingSpot) {
        h.mUnlock.setVisibility(View.VISIBLE);
        h.mUnlock.setText("解开地锁");
        if (OrderManager.getInstance().isActive()) {
            styleDisabledButton(h.mUnlock);
        } else {
            switch (parkingSpot.getLockStatus()) {
                case 10:
                    styleDisabledButton(h.mUnlock);
                    break;
                case 70://待解锁状态
                    styleEnabledButton(h.mUnlock);
                    h.mUnlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlocking requires a bound phone; without one, a dialog offers to
                            // open BindPhoneFragment.
                            if (!TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                                final BaseDialog progressDialog = BaseDialog.create(context);
                                progressDialog.show();
                                // The order request uses the spot's site and this spot's lock id,
                                // and its results arrive on the activity's handler. Every outcome
                                // path below (success, failure, error, no location, too far)
                                // dismisses the progress dialog.
                                ChargeRequest.requestChargeOrder(spot, parkingSpot.getLockId(), 0, ((BaseActivity) context).getHandler(),
                                        new Action1<BaseModel>() {
                                            @Override
                                            public void call(BaseModel baseModel) {
                                                if (baseModel.isSuccess()) {
                                                    Toaster.showMessage("解锁成功");
                                                    // After a successful unlock the button is disabled
                                                    // in place, so it cannot be pressed again until the
                                                    // row is rebound.
                                                    styleDisabledButton(h.mUnlock);
                                                    progressDialog.dismiss();
                                                } else {
                                                    Toaster.showMessage(baseModel.getMessage());
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Toaster.showMessage(throwable.getMessage());
                                                progressDialog.dismiss();
                                            }
                                        }, new ChargeRequest.ChargeRequestCallback() {
                                            @Override
                                            public void onLocationUnavailable() {
                                                Toaster.showMessage("无法获取您当前的具体位置，请在手机系统设置中打开GPS定位功能！");
                                                progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onTooFarFromSpot() {
                                                Toaster.showMessage("请在距离充电站1.5公里内使用该功能！");
                                                progressDialog.dismiss();
                                            }
                                        }, true);
                            } else {
                                ParkingDialogs.showBindDialog(context,"您需要绑定手机号码后才能用App解开地锁", new DialogListeners.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogPlus dialog, View v) {
                                        ActivityNavigator.startActivity(context, BindPhoneFragment.class);
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    h.mUnlock.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Applies the clickable look and enables clicks; styleDisabledButton below is its counterpart,
     * and each bind chooses one of the two.
     */
    private void styleEnabledButton(TextView button) {
        button.setEnabled(true);
        button.setTextColor(context.getResources().getColor(R.color.ic_unlock_text_color));
        button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_border_corners3_trans_red));
    }

    /**
     * Disables clicks and applies the gray look; any listener set earlier stays attached but is
     * not triggered while the button is disabled.
     */
    private void styleDisabledButton(TextView button) {
        button.setEnabled(false);
        button.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
        button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_border_corners3_white_gray));
    }

    /**
     * Maps spot types 1, 2 and 4 to charger icons; any other type returns 0, meaning no icon
     * resource.
     */
    private int getSpotTypeIcon(int spotType) {
        int rId = 0;
        switch (spotType) {
            case 1:
                rId = R.drawable.ic_charger_slow;
                break;
            case 2:
                rId = R.drawable.ic_charger_quick;
                break;
            case 4:
                rId = R.drawable.ic_charger_quickly;
                break;
        }
        return rId;
    }

    @Override
    public int getItemSpacing(int position, RecyclerView parent) {
        if (position == 0 || position == getItemCount()) {
            return 0;
        }
        return itemSpacing;
    }

    /**
     * Holds the views of one parking card; the constructor binds them with ButterKnife, so the
     * fields are set before onBindViewHolder uses them.
     */
    static class ParkingViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.speed)
        ImageView mSpeed;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.status_icon)
        ImageView mStatusIcon;
        @Bind(R.id.status_text)
        TextView mStatusText;
        @Bind(R.id.operator)
        TextView mOperator;
        @Bind(R.id.payment)
        TextView mPayment;
        @Bind(R.id.pay_way)
        TextView mPayWay;
        @Bind(R.id.unlock)
        TextView mUnlock;
        @Bind(R.id.item)
        LinearLayout mItem;

        ParkingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
