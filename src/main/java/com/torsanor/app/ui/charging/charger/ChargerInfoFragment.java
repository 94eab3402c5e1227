/*
 * Shows the details of one charging post and drives the charge and parking-lock unlock flows.
 * onCreate starts a poll that fetches the post every five seconds; each good reply stores spot and
 * parkingSpot, and refreshUi then rebuilds every widget from those two. Button clicks start
 * charging through the API, unlock the lock over the network or with a Bluetooth command, call the
 * car owner or open the orders screen. Bus events with order status then switch the dialogs shown.
 * All dialogs go through the inner DialogManager, and Bluetooth callbacks from the parent class
 * feed the same dialogs and unlock logic.
 */
package com.torsanor.app.ui.charging.charger;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ChargingDevice;
import com.torsanor.app.bean.ChargingOperator;
import com.torsanor.app.bean.ChargingParkingSpot;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.bluetooth.BluetoothHelper;
import com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ChargingOperatorMap;
import com.torsanor.app.utils.HtmlUtils;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.SubscriptionUtils;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChargerInfoFragment extends ChargerDetailFragment {

  @Bind(R.id.company)
  TextView mCompany;
  @Bind(R.id.text_position)
  TextView mTextPosition;
  @Bind(R.id.text_speed)
  TextView mTextSpeed;
  @Bind(R.id.text_operator)
  TextView mTextOperator;
  @Bind(R.id.divider)
  View mDivider;
  @Bind(R.id.text_parking)
  TextView mTextParking;
  @Bind(R.id.text_plug)
  TextView mTextPlug;
  @Bind(R.id.layout_plug)
  LinearLayout mLayoutPlug;
  @Bind(R.id.text_toll)
  TextView mTextToll;
  @Bind(R.id.text_pay)
  TextView mTextPay;
  @Bind(R.id.layout_payment)
  LinearLayout mLayoutPayment;
  @Bind(R.id.btn_login)
  TextView mBtnLogin;
  @Bind(R.id.text_charge_hint)
  TextView mTextChargeHint;
  @Bind(R.id.scrollView)
  ScrollView mScrollView;
  @Bind(R.id.btn_unlock)
  TextView mBtnUnlock;
  @Bind(R.id.btn_charge)
  TextView mBtnCharge;
  @Bind(R.id.btn_service)
  TextView mBtnService;
  @Bind(R.id.btn_order)
  TextView mBtnOrder;
  @Bind(R.id.btn_call_move)
  TextView mBtnCallMove;
  @Bind(R.id.btn_fixing)
  TextView mBtnFixing;
  @Bind(R.id.bottom)
  LinearLayout mBottom;
  @Bind(R.id.layout_charging_user)
  RelativeLayout mLayoutChargingUser;
  @Bind(R.id.charging_user_avatar)
  ImageView mChargingUserAvatar;
  @Bind(R.id.text_discount_description)
  TextView mTextDiscountDescription;
  @Bind(R.id.layout_discount)
  View mLayoutDiscount;
  @Bind(R.id.info_layout)
  View mInfoLayout;
  @Bind(R.id.sn)
  TextView mSn;
  @Bind(R.id.type)
  TextView mType;
  @Bind(R.id.status)
  TextView mStatus;
  @Bind(R.id.price)
  TextView mPrice;
  @Bind(R.id.spot_name)
  TextView mSpotName;
  @Bind(R.id.socket_name)
  TextView mSocketName;
  @Bind(R.id.operator_name)
  TextView mOperatorName;

  /**
   * Replaced on each successful poll. isDataLoaded needs both spot and parkingSpot to be non-null,
   * and refreshUi shows the empty view until then.
   */
  private Spot spot;
  private ChargingParkingSpot parkingSpot;

  /**
   * Taken from parkingSpot on each load. refreshUi compares its id with the logged-in account to
   * choose between the own-session layout and the contact-the-owner layout.
   */
  private AccountUser chargingUser;

  private DialogManager dialogManager;

  /**
   * Holds the last non-blank timeout tip from an order-status event, for showTipDialog to display.
   */
  private String timeoutTip;
  /**
   * A five-second timer started when startCharge succeeds. It is replaced on each new start and
   * cancelled when the order reaches status 200 or one of the cancel statuses.
   */
  private Subscription timerSubscription;
  /**
   * Reset to true on every charge click and set to false once the charging timer dialog is open.
   * handleCancel uses it to pick the cancelled message or the timeout tip dialog.
   */
  private boolean canCancel = true;
  /**
   * Set by a Bluetooth response with the "7E0300000031" prefix and cleared in onConnected. While
   * true, checkPendingUnlock also sends the Bluetooth unlock command.
   */
  private boolean pendingResult = false;

  /**
   * 15 dp converted to pixels in onCreate, before onViewCreated and refreshUi use it to size
   * compound drawables.
   */
  private int iconSize;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must exist before loadData runs, because its results and errors open dialogs through this
    // manager.
    dialogManager = new DialogManager();

    iconSize = FileUtils.dpToPx(getActivity(), 15.0F);

    // info comes from the parent class and carries the QR content the poll needs, so without it
    // the activity is closed with a warning.
    if (info != null) {
      loadData(LoadType.New);
    } else {
      Toaster.showWarning("电桩信息不存在");
      getActivity().finish();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first or
    // the icon has no size.
    Drawable drawable = getResources().getDrawable(R.drawable.ic_charger_parking);
    if (drawable != null) {
      drawable.setBounds(0, 0, iconSize, iconSize);
      mTextPosition.setCompoundDrawables(drawable, null, null, null);
    }

    drawable = getResources().getDrawable(R.drawable.ic_charger_operator);
    if (drawable != null) {
      drawable.setBounds(0, 0, iconSize, iconSize);
      mTextOperator.setCompoundDrawables(drawable, null, null, null);
    }

    // The loading state is shown only when Bluetooth charging is possible and the adapter is
    // already on.
    if (canChargeByBluetooth()) {
      if (BluetoothHelper.isBluetoothEnabled()) {
        updateLoadingState();
      }
    }

    // An order that is already active shows the occupied-charger dialog at once, before any poll
    // result arrives.
    if (OrderManager.getInstance().isActive()) {
      dialogManager.showChargerDialog();
    }

    // Hidden until handleOrderStatus gets status 200.
    mBtnOrder.setVisibility(View.GONE);
  }

  @Override
  public void onDestroyView() {
    // Closes every dialog the manager tracks before the view goes away, so none stays open over a
    // destroyed layout.
    dialogManager.onDialogDismissed();
    super.onDestroyView();
  }

  @Override
  protected boolean isChargingReady() {
    // Reads spot without a check, so call it only once isDataLoaded is true. The result is passed
    // to the status dialog.
    return 1 == spot.getCurrentType();
  }

  @Override
  protected boolean isDataLoaded() {
    return spot != null && parkingSpot != null;
  }

  /**
   * Handles Bluetooth replies as hex strings by matching prefixes. Inside the "7E0300000038"
   * group, the next two characters choose the action: "00" disables the unlock button, while "01"
   * and "02" both fall back to a network unlock.
   */
  @Override
  public void onResponse(String response) {
    super.onResponse(response);
    if (response.startsWith("7E0300000038")) {
      // Closes the unlocking dialog before branching, so a following unlock call can open its own.
      dialogManager.dismissCurrentDialog();
      if (response.startsWith("7E030000003800")) {
        mBtnUnlock.setEnabled(false);
      } else if (response.startsWith("7E030000003801")) {
        unlock(false);
      } else if (response.startsWith("7E030000003802")) {
        unlock(false);
      }
    } else if (response.startsWith("7E0300000031")) {
      pendingResult = true;
    }
  }

  public void unlock(boolean batt) {
    // The request gets the locally stored copy of the spot, looked up by the polled spot's id,
    // instead of the copy just polled.
    Spot storedSpot = DaoManager.getInstance(getActivity()).getDaoSession().getSpotDao().load(spot.getId());

    // Opens the unlocking dialog with no timeout action; each result callback below closes it.
    dialogManager.showLocationDialog(null);
    Subscription subscription = ChargeRequest
        .requestChargeOrder(storedSpot, parkingSpot.getLockId(), 0,
            getHandler(), new Action1<BaseModel>() {
              @Override
              public void call(BaseModel baseModel) {
                // A success disables the unlock button so the same lock cannot be requested twice;
                // a failure shows the server's message.
                if (baseModel.isSuccess()) {
                  mBtnUnlock.setEnabled(false);
                } else {
                  Toaster.showMessage(baseModel.getMessage());
                }
                dialogManager.dismissCurrentDialog();
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                dialogManager.dismissCurrentDialog();
                onLoadError(throwable);
              }
            }, new ChargeRequest.ChargeRequestCallback() {
              @Override
              public void onLocationUnavailable() {
                dialogManager.showMessageDialog("无法获取您当前的具体位置，请在手机系统设置中打开GPS定位功能！", null);
              }

              @Override
              public void onTooFarFromSpot() {
                dialogManager.showMessageDialog("请在距离充电站1.5公里内使用该功能！", null);
              }
            }, batt);

    // A null return is skipped. A non-null subscription is passed to addSubscription, which tracks
    // it along with the poll.
    if (subscription != null) {
      addSubscription(subscription);
    }
  }

  /**
   * Fallback used when the network path fails and Bluetooth charging is possible. An active order
   * whose status is not 100 shows the occupied dialog, an active order at status 100 shows
   * nothing, and no active order offers the Bluetooth dialog.
   */
  private void getLeScanCallback() {
    if (OrderManager.getInstance().isActive()) {
      int status = OrderManager.getInstance().getOrderStatusInfo().getStatus();
      if (100 != status) {
        dialogManager.showChargerDialog();
      }
    } else {
      dialogManager.showBluetoothDialog();
    }
  }

  /**
   * The poll calls this every five seconds, so it first hides every optional widget and then shows
   * only what the current state needs. Without that reset, a widget shown in an earlier state
   * would stay visible.
   */
  private void refreshUi() {
    if (!isDataLoaded()) {
      showEmptyView(true);
    } else {
      mCompany.setText(spot.getName());

      mTextSpeed.setText(SpotUtils.getSpotShortName(spot));
      // The marker bitmap for the spot is wrapped as a drawable and given the same iconSize bounds
      // as the other icons.
      Drawable drawable = new BitmapDrawable(getResources(), SpotUtils.createAnnotationBitmap(getActivity(), spot));
      drawable.setBounds(0, 0, iconSize, iconSize);
      mTextSpeed.setCompoundDrawables(drawable, null, null, null);

      ChargingOperator operator = parkingSpot.getOperator();
      // Operate type 1 hides the operator line. Any other type shows the mapped operator name, or
      // the third-party text when parkingSpot has no operator.
      switch (spot.getOperateType()) {
        case 1:
          mTextOperator.setVisibility(View.GONE);
          break;
        default:
          mTextOperator.setText(operator != null ?
              ChargingOperatorMap.getOperatorDetail(operator.getOperatorKey()).getName() : "第三方");
          mTextOperator.setVisibility(View.VISIBLE);
          break;
      }


      mTextPosition.setText(parkingSpot.getParkingAreaName());
      // The parking number goes under a fixed heading. An empty number is replaced by the
      // no-space-info text.
      mTextParking.setText(String.format("车位\n%s",
          TextUtils.isEmpty(parkingSpot.getParkNo()) ? "暂无车位信息" : parkingSpot.getParkNo()));


      mTextChargeHint.setVisibility(View.GONE);
      mBtnService.setVisibility(View.GONE);
      mBtnCallMove.setVisibility(View.GONE);
      mBtnFixing.setVisibility(View.GONE);
      mLayoutChargingUser.setVisibility(View.GONE);
      mLayoutDiscount.setVisibility(View.GONE);

      // A logged-in user sees the plug, fee, payment and info sections and the bottom bar. A
      // logged-out user gets only the login button.
      if (App.isLoggedIn()) {
        mScrollView.setBackgroundColor(0);
        mLayoutPlug.setVisibility(View.VISIBLE);
        mTextPlug.setVisibility(View.VISIBLE);
        mLayoutPayment.setVisibility(View.VISIBLE);
        mBtnLogin.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);
        mBtnCharge.setVisibility(View.VISIBLE);

        ChargingDevice device = parkingSpot.getChargerModel();
        mTextPlug.setText(HtmlUtils.concatHtml(
            HtmlUtils.colorHtmlRes(getActivity(), "电桩信息：", R.color.textColorPrimary),
            device.getPowerDesc()));
        mTextToll.setText(HtmlUtils.concatHtml(
            HtmlUtils.colorHtmlRes(getActivity(), "收费详情：", R.color.textColorPrimary),
            parkingSpot.getChargingFeeDesc()));
        // The fallback no-payment-needed text is used when the operator is null or its payment
        // description is empty.
        mTextPay.setText(HtmlUtils.concatHtml(
            HtmlUtils.colorHtmlRes(getActivity(), "支付方式：", R.color.textColorPrimary),
            operator == null || TextUtils.isEmpty(operator.getPayTypeDesc()) ? "无需支付" : operator.getPayTypeDesc()));

        if (!TextUtils.isEmpty(parkingSpot.getDiscountDesc())) {
          mLayoutDiscount.setVisibility(View.VISIBLE);
          mTextDiscountDescription.setText(parkingSpot.getDiscountDesc());
        }

        // The unlock button appears only when the post has a lock id, and it is enabled only while
        // the lock status is 70.
        if (!TextUtils.isEmpty(parkingSpot.getLockId())) {
          mBtnUnlock.setVisibility(View.VISIBLE);
          switch (parkingSpot.getLockStatus()) {
            case 70:
              mBtnUnlock.setEnabled(true);
              break;
            default:
              mBtnUnlock.setEnabled(false);
              break;
          }
        } else {
          mBtnUnlock.setVisibility(View.GONE);
        }

        // A supportCharge of 0 replaces the charge and call buttons with a hint. Otherwise the
        // post status chooses the layout.
        if (parkingSpot.getSupportCharge() == 0) {
          mTextChargeHint.setVisibility(View.VISIBLE);
          mBtnCharge.setVisibility(View.GONE);
          mBtnCallMove.setVisibility(View.GONE);
          mLayoutDiscount.setVisibility(View.GONE);
        } else {

          // Statuses -3 and 30 matter only when a charging user with an id is known. If that user
          // is the logged-in account, charge and call are hidden and unlock is disabled; if it is
          // someone else, that user's avatar and the call-to-move button are shown. Status -2
          // shows service and a disabled fixing button, and any other status keeps the defaults
          // set above.
          switch (parkingSpot.getStatus()) {
            case -3:
            case 30:
              if (chargingUser != null && !TextUtils.isEmpty(chargingUser.getId())) {
                if (App.getAccountUser().getId().equals(chargingUser.getId())) {
                  if (!TextUtils.isEmpty(parkingSpot.getLockId())) {
                    mBtnUnlock.setVisibility(View.VISIBLE);
                    mBtnUnlock.setEnabled(false);
                  }
                  mBtnCharge.setVisibility(View.GONE);
                  mBtnCallMove.setVisibility(View.GONE);
                  mLayoutChargingUser.setVisibility(View.GONE);
                } else {
                  mBtnUnlock.setVisibility(View.GONE);
                  mBtnCharge.setVisibility(View.GONE);
                  mBtnCallMove.setVisibility(View.VISIBLE);
                  mLayoutChargingUser.setVisibility(View.VISIBLE);
                  // Loads the other user's avatar cropped to a circle, with a default icon shown
                  // until it loads.
                  Glide
                      .with(getActivity())
                      .load(chargingUser.getImage())
                      .placeholder(R.drawable.ic_charging_info_user_default)
                      .bitmapTransform(new Transformation[]{
                          new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())
                      })
                      .into(mChargingUserAvatar);
                  // The call button is usable only when the charging user has a move phone.
                  // Otherwise its text says no contact exists.
                  if (chargingUser.getDetailInfo() != null
                      && !TextUtils.isEmpty(chargingUser.getDetailInfo().getMovePhone())) {
                    mBtnCallMove.setText("电话联系当前充电车主挪车");
                  } else {
                    mBtnCallMove.setText("暂无当前充电车主联系方式");
                    mBtnCallMove.setEnabled(false);
                  }
                  mLayoutDiscount.setVisibility(View.GONE);
                }
              }
              break;
            case -2:
              mBtnLogin.setVisibility(View.GONE);
              mBtnUnlock.setVisibility(View.GONE);
              mBtnCharge.setVisibility(View.GONE);
              mBtnCallMove.setVisibility(View.GONE);
              mBtnService.setVisibility(View.VISIBLE);
              mBtnFixing.setVisibility(View.VISIBLE);
              mBtnFixing.setEnabled(false);
              mLayoutDiscount.setVisibility(View.GONE);
              break;
          }
        }

        if(1 == parkingSpot.getIsInternal()) {
          mBtnCharge.setText("开始充电");
        }else {
          mBtnCharge.setText("开始充电");
        }
      } else {
        mScrollView.setBackgroundColor(Color.WHITE);
        mLayoutPlug.setVisibility(View.VISIBLE);
        mTextPlug.setVisibility(View.GONE);
        mLayoutPayment.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.GONE);
        mBtnLogin.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.GONE);
      }

      // Runs for logged-in and logged-out users alike: the charge button is enabled only when the
      // connector status is 12.
      mBtnCharge.setEnabled(parkingSpot.getConnectorStatus() == 12);

      mSn.setText(parkingSpot.getChargerId());
      // A currentType of 0 gives the first label; any other value gives the second.
      mType.setText(parkingSpot.getCurrentType() == 0 ? "交流" : "直流");
      mStatus.setText(parkingSpot.getConnectorStatusText());

      ChargingParkingSpot.FeesInfo feesInfo = parkingSpot.getFeesInfo();
      ChargingParkingSpot.FeesInfo.Elec elec = feesInfo != null ? feesInfo.getElec() : null;
      // Charge and unit are joined with no separator. Either a missing fees block or a missing
      // elec block shows "--".
      mPrice.setText(String.format("充电费: %s", elec == null ? "--" : elec.getCharge() + elec.getUnit()));

      mSpotName.setText(String.format("充电站点: %s", spot.getName()));
      mSocketName.setText(String.format("枪头名称: %s", parkingSpot.getDeviceName()));
      mOperatorName.setText(String.format("运营商: %s", parkingSpot.getOperatorDesc()));
    }
  }

  /**
   * Every condition must hold: API 18 or higher, BLE hardware, a group value and a PIN in info, a
   * Bluetooth flag on the post, a logged-in user, and an account allowed to charge by Bluetooth.
   * The && chain stops at the first false, so the account user is read only after the login check
   * passes.
   */
  public boolean canChargeByBluetooth() {
    return Build.VERSION.SDK_INT >= 18 &&
        getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
        !TextUtils.isEmpty(info.getGroupZero())
        && !TextUtils.isEmpty(info.getPinCode())
        && info.isHasBT()
        && App.isLoggedIn()
        && App.getAccountUser().getAccountInfo().isSupportBTCharge();
  }

  /**
   * Shows the loading state again only while Bluetooth charging is still possible.
   */
  @Override
  public void onConnectionLost() {
    if (canChargeByBluetooth()) {
      updateLoadingState();
    }
  }

  /**
   * Releases the Bluetooth link and clears pendingResult, so a later checkPendingUnlock does not
   * send the unlock command.
   */
  @Override
  public void onConnected() {
    releaseBluetooth();
    pendingResult = false;
  }

  @Override
  public void onBluetoothUnavailable() {
    Toaster.showMessage("蓝牙未初始化");
  }

  /**
   * The unlocking dialog's timeout falls back to a network unlock, but only while the button is
   * still enabled; a success disables it first. The Bluetooth unlock command is built from the
   * card id, the PIN and the charge info, and it is sent only if a pending result was flagged.
   */
  public void checkPendingUnlock() {
    dialogManager.showLocationDialog(new ActionCallback() {
      @Override
      public void onTimeout() {
        if (mBtnUnlock.isEnabled()) {
          unlock(false);
        }
      }
    });
    if (pendingResult) {
      sendCommand(ChargeCommandCodec.buildUnlockCommand(App.getAccountUser().getAccountInfo()
          .getCardId(), info.getPinCode(), getChargeInfo()));
    }
  }

  @Override
  protected void loadData(LoadType loadType) {
    // The isLoading check keeps a second call from starting a parallel poll.
    if (!isLoading()) {
      super.loadData(loadType);
      // The first tick fires at once and later ticks follow every five seconds, each fetching the
      // post by its QR content and request type. Ticks the downstream cannot take yet are dropped,
      // not queued. Results are delivered on the fragment's handler. Any error ends the interval
      // under RxJava rules, so polling stops until loadData is called again, for example from the
      // retry dialog.
      addSubscription(Observable.interval(0L, 5L, TimeUnit.SECONDS)
          .onBackpressureDrop()
          .subscribeOn(Schedulers.io())
          .flatMap(new Func1<Long, Observable<ChargingApi.ChargingPostInfo>>() {
            @Override
            public Observable<ChargingApi.ChargingPostInfo> call(Long aLong) {
              return ApiFactory.chargingApi()
                  .getChargingPostInfo(info.getQrCodeContent(), info.getRequestType());
            }
          })
          .observeOn(HandlerScheduler.of(getHandler()))
          .subscribe(new Action1<ChargingApi.ChargingPostInfo>() {
            @Override
            public void call(ChargingApi.ChargingPostInfo chargingInfoGet) {
              onDataLoaded(chargingInfoGet);
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              onLoadError(throwable);
            }
          }));
    }
  }

  @Override
  protected void onDataLoaded(ChargingApi.ChargingPostInfo chargingInfoGet) {
    // A success with null data keeps the previous spot and parkingSpot. The fallback runs only
    // when no complete pair has ever been loaded.
    if (chargingInfoGet.isSuccess()) {
      ChargingApi.ChargingPostInfo.Data data = chargingInfoGet.getData();
      if (data != null) {
        spot = data.getSpot();
        parkingSpot = data.getChargingPost();
      }

      if (spot == null || parkingSpot == null) {
        getLeScanCallback();
        return;
      }

      // chargingUser must be set before refreshUi, because refreshUi reads it.
      chargingUser = parkingSpot.getChargingUser();
      refreshUi();
    } else {
      Toaster.showMessage(chargingInfoGet.getMessage());
    }

    // The parent's handler runs after both success and failure.
    super.onDataLoaded(chargingInfoGet);
  }

  @Override
  protected void onLoadError(Throwable throwable) {
    // Without Bluetooth charging, an active order that is not at status 100 shows the occupied
    // dialog, and no active order shows the retry dialog. With Bluetooth charging,
    // getLeScanCallback decides instead.
    if (!canChargeByBluetooth()) {
      if (OrderManager.getInstance().isActive()) {
        int status = OrderManager.getInstance().getOrderStatusInfo().getStatus();
        if (100 != status) {
          dialogManager.showChargerDialog();
        }
      } else {
        dialogManager.showRetryDialog();
      }
    } else {
      getLeScanCallback();
    }

    // Redraws from the last good data, or shows the empty view if none has arrived yet.
    refreshUi();

    super.onLoadError(throwable);
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.content_charger_info, container, false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request codes 0, 1 and 2 only trigger a redraw; for example, login is opened with code 0, so
    // a finished login redraws with the logged-in layout. Code 100 comes from the Bluetooth dialog
    // and 200 from the unlock button, and -1 is Activity.RESULT_OK.
    switch (requestCode) {
      case 0:
      case 1:
      case 2:
        refreshUi();
        break;
      case 100:
        if (-1 == resultCode) {
          Toaster.showMessage("蓝牙已开启");
          // When dismissCurrentDialog returns true, the Bluetooth dialog is reopened, so its first
          // button now reads for an enabled adapter.
          if (dialogManager.dismissCurrentDialog()) {
            dialogManager.showBluetoothDialog();
          }
        } else {
          Toaster.showMessage("蓝牙开启失败，请在系统设置中打开蓝牙功能！");
        }
        break;
      case 200:
        if (-1 == resultCode) {
          Toaster.showMessage("蓝牙已开启");
        } else {
          Toaster.showMessage("蓝牙开启失败，请在系统设置中打开蓝牙功能！");
        }
        break;
    }
  }

  @Override
  @Subscribe
  public void onNotify(BusEvent event) {
    // Code 212 is handled on the fragment's handler, so the order status is read and the dialogs
    // are changed on that thread.
    switch (event.getCode()) {
      case 212:
        getHandler().post(new Runnable() {
          @Override
          public void run() {
            OrderStatusInfo orderStatusInfo = OrderManager.getInstance().getOrderStatusInfo();
            if (orderStatusInfo != null) {
              // A blank tip is ignored, so it does not overwrite an earlier useful one.
              if (!TextUtils.isEmpty(orderStatusInfo.getTimeoutTip().trim())) {
                timeoutTip = orderStatusInfo.getTimeoutTip();
              }
              int status = orderStatusInfo.getStatus();
              handleOrderStatus(status);
            }
          }
        });
        break;
    }
  }

  private void handleOrderStatus(int status) {
    switch (status) {
      // Status 200 asks for a move phone first if the account has none, and otherwise shows the
      // status dialog. It also stops the order poll and swaps the charge and unlock buttons for
      // the orders button.
      case 200:
        if (App.getAccountUser().getDetailInfo() == null
            || TextUtils.isEmpty(App.getAccountUser().getDetailInfo().getMovePhone())) {
          dialogManager.showMovePhoneDialog();
        } else {
          dialogManager.showStatusDialog();
        }
        SubscriptionUtils.unsubscribeIfActive(timerSubscription);
        mBtnOrder.setVisibility(View.VISIBLE);
        mBtnCharge.setVisibility(View.GONE);
        mBtnUnlock.setVisibility(View.GONE);
        break;
      // These negative statuses end the attempt: the cancel flow runs and the order poll stops.
      case -10:
      case -20:
      case -29:
      case -30:
      case -40:
        handleCancel();
        SubscriptionUtils.unsubscribeIfActive(timerSubscription);
        break;
    }
  }

  private void handleCancel() {
    // With Bluetooth charging the Bluetooth fallback is offered. Otherwise, before the timer
    // dialog the cancelled message is shown, and after it the timeout tip.
    if (canChargeByBluetooth()) {
      getLeScanCallback();
    } else {
      if (canCancel) {
        dialogManager.showMessageDialog("由于等待时间过长，本次操作\n已取消", null);
      } else {
        dialogManager.showTipDialog();
      }
    }
  }

  @OnClick({R.id.btn_login, R.id.btn_unlock, R.id.btn_charge,
      R.id.btn_service, R.id.btn_order, R.id.btn_call_move})
  public void onClick(View view) {
    // Dispatches every button wired with a listener; btn_fixing is not among them.
    switch (view.getId()) {
      case R.id.btn_login:
        //登录
        AppNavigator.openRegisterOrLoginForResult(this, 0);
        break;
      case R.id.btn_unlock:
        onUnlockClick();
        break;
      case R.id.btn_charge:
        onChargeClick();
        break;
      case R.id.btn_service:
        dialogManager.showNoticeDialog(getString(R.string.service_phone));
        break;
      case R.id.btn_order:
        AppNavigator.openOrders(this);
        getActivity().finish();
        break;
      case R.id.btn_call_move:
        // Contacting the owner requires the viewer to have a bound phone. The owner's move phone
        // is shown in a copyable dialog.
        if (!TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
          dialogManager.showNoticeDialog(chargingUser.getDetailInfo().getMovePhone());
        } else {
          dialogManager.showErrorDialog("绑定手机号后才能联系当前车主，是否进行绑定？");
        }
        break;
    }
  }

  /**
   * The checks run in order: login, bound phone, then an active order, which shows the occupied
   * dialog instead of starting another.
   */
  private void onChargeClick() {
    canCancel = true;
    if (!App.isLoggedIn()) {
      AppNavigator.openRegisterOrLoginForResult(this, 0);
    } else if (TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
      dialogManager.showErrorDialog("您需要绑定手机号后才能\n开启充电功能");
    } else {
      if (OrderManager.getInstance().isActive()) {
        dialogManager.showChargerDialog();
      } else {
        startCharging();
      }
    }
  }

  /**
   * A blocking loading dialog covers the request, and the request is retried as
   * HttpHelper.shouldRetry decides. The response code chooses the next step: 0 opens the confirm
   * flow and polls the order, 1 and 400002 show the message, 2 does nothing, 6 and 7 handle an
   * existing order, 400003 opens the deposit screen, and any other code shows the message or the
   * Bluetooth fallback.
   */
  public void startCharging() {
    final DialogPlus loadingDialog = BaseDialog.create(getActivity()).show().getDialog();
    addSubscription(ApiFactory.chargingApi()
        .startCharge(spot.getId(), parkingSpot.getStartChargingCode())
        .subscribeOn(Schedulers.io())
        .retry(HttpHelper.<ChargingApi.StartChargeResponse>shouldRetry())
        .observeOn(HandlerScheduler.of(getHandler()))
        .subscribe(new Action1<ChargingApi.StartChargeResponse>() {
          @Override
          public void call(final ChargingApi.StartChargeResponse response) {
            loadingDialog.dismiss();
            switch (response.getCode()) {
              case 0:
                // Internal posts get the cancel-or-continue dialog, and others get the submit
                // dialog. Both lead to the charging timer dialog.
                if (1 == parkingSpot.getIsInternal()) {
                  dialogManager.showCancelDialog();
                } else {
                  dialogManager.showSubmitDialog();
                }
                // The old timer is cancelled first, so only one runs. Every five seconds it posts
                // a ListItem with code 209 and the new order id to the bus.
                SubscriptionUtils.unsubscribeIfActive(timerSubscription);
                timerSubscription = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<Long>() {
                      @Override
                      public void call(Long aLong) {
                        BusProvider.getInstance().post(new ListItem(209,
                            response.getData().getOrderId()));
                      }
                    });
                addSubscription(timerSubscription);
                break;
              case 1:
                Toaster.showMessage(response.getMessage());
                break;
              case 2:
                break;
              case 6:
              case 7:
                if (OrderManager.getInstance().isActive()) {
                  int status = OrderManager.getInstance().getOrderStatusInfo().getStatus();
                  // An active order at status -7 shows a rescan message. This break leaves the
                  // switch, so the occupied dialog is skipped.
                  if (-7 == status) {
                    Toaster.showMessage("开始充电失败，请重新扫码充电");
                    break;
                  }
                }
                dialogManager.showChargerDialog();
                break;
              case 400002:
                Toaster.showMessage(response.getMessage());
                break;
              case 400003:
                AppNavigator.openDeposit(ChargerInfoFragment.this);
                break;
              default:
                if (!canChargeByBluetooth()) {
                  Toaster.showMessage(response.getMessage());
                } else {
                  getLeScanCallback();
                }
                break;
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            LogUtils.logError(throwable);
            loadingDialog.dismiss();

            // A network error shows the offline dialog, or the Bluetooth fallback when Bluetooth
            // charging is possible.
            if (!canChargeByBluetooth()) {
              dialogManager.showProgressDialog();
            } else {
              getLeScanCallback();
            }
          }
        }));
  }

  /**
   * Checks login, then an active order, then a bound phone. With Bluetooth charging, the adapter
   * is enabled first (answered with code 200), and once it is on the Bluetooth unlock is tried.
   * Otherwise a network unlock with batt set to true is sent.
   */
  private void onUnlockClick() {
    if (!App.isLoggedIn()) {
      AppNavigator.openRegisterOrLoginForResult(this, 0);
    } else if (OrderManager.getInstance().isActive()) {
      dialogManager.showChargerDialog();
    } else if (!TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
      if (canChargeByBluetooth()) {
        if (!BluetoothHelper.isBluetoothEnabled()) {
          requestEnableBluetooth(200);
        } else {
          checkPendingUnlock();
        }
      } else {
        unlock(true);
      }
    } else {
      dialogManager.showErrorDialog("您需要绑定手机号后才能\n用App解开地锁");
    }
  }

  // bind Move phone number
  private void updateMovePhone(String phoneNumber, final DialogPlus dialog) {

    // Only the last profile argument, the move phone, is sent; the other fields are passed as
    // null. Both the loading dialog and the move-phone dialog close whether the call succeeds or
    // fails.
    final DialogPlus loadingDialog = BaseDialog.create(getActivity()).show().getDialog();

    addSubscription(ApiFactory.myApi()
        .updateDetailProfile(null, null, null, null, null, null, phoneNumber)
        .subscribeOn(Schedulers.io())
        .observeOn(HandlerScheduler.of(getHandler()))
        .subscribe(new Action1<MyApi.Account>() {
          @Override
          public void call(MyApi.Account account) {
            loadingDialog.dismiss();
            dialog.dismiss();

            // On success the cached account is replaced, so later checks see the new move phone,
            // and the status dialog follows. A failed result closes silently.
            if (account.isSuccess()) {
              App.setAccountUser(account.getData());
              dialogManager.showStatusDialog();
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            loadingDialog.dismiss();
            dialog.dismiss();

            Toaster.showNetworkError();
          }
        }));
  }

  /**
   * Every show method stores its dialog in its own field and also in the inherited current dialog
   * field. onDialogDismissed walks every field so that all of them can be closed.
   */
  class DialogManager extends DialogController {

    private DialogPlus defaultDialog;
    private DialogPlus messageDialog;
    private DialogPlus chargerIdDialog;
    private DialogPlus bluetoothDialog;
    private DialogPlus tipDialog;
    private DialogPlus retryDialog;
    private DialogPlus confirmDialog;
    private DialogPlus submitDialog;
    private DialogPlus cancelDialog;
    private DialogPlus confirmStartDialog;
    private DialogPlus statusDialog;
    private DialogPlus movePhoneDialog;
    private DialogPlus noticeDialog;
    private DialogPlus errorDialog;
    private DialogPlus extraDialog;
    private DialogPlus progressDialog;

    /**
     * The callback runs when this message dialog is dismissed.
     */
    public void showMessageDialog(String message, com.orhanobut.dialogplus.OnDismissListener callback) {
      onDialogDismissed();
      dialog = messageDialog = ChargingDialogs.showMessageDialog(getActivity(), message, callback);
    }

    @Override
    public void onDialogDismissed() {
      // The parent runs first, then each typed dialog field is dismissed in turn.
      super.onDialogDismissed();
      dismissDialog(defaultDialog);
      dismissDialog(messageDialog);
      dismissDialog(chargerIdDialog);
      dismissDialog(bluetoothDialog);
      dismissDialog(tipDialog);
      dismissDialog(retryDialog);
      dismissDialog(confirmDialog);
      dismissDialog(submitDialog);
      dismissDialog(cancelDialog);
      dismissDialog(confirmStartDialog);
      dismissDialog(statusDialog);
      dismissDialog(movePhoneDialog);
      dismissDialog(noticeDialog);
      dismissDialog(errorDialog);
      dismissDialog(extraDialog);
      dismissDialog(progressDialog);
    }

    public void showChargerDialog() {
      onDialogDismissed();
      dialog = chargerIdDialog = ChargingDialogs.showOccupiedDialog(ChargerInfoFragment.this,
          info.getChargerId());
    }

    public void showBluetoothDialog() {
      onDialogDismissed();
      // The first button's label is fixed from the adapter state at show time. If Bluetooth is on,
      // a logged-out user gets the login dialog and a logged-in user moves to the Bluetooth
      // charger screen. If it is off, the system enable prompt opens with request code 100.
      dialog = bluetoothDialog = ChargingDialogs.showBluetoothConnectFailDialog(getActivity(),
          BluetoothHelper.isBluetoothEnabled() ? "蓝牙连接" : "开启蓝牙",
          new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              if (BluetoothHelper.isBluetoothEnabled()) {
                if (!App.isLoggedIn()) {
                  showLoginDialog();
                } else {
                  dialog.dismiss();
                  AppNavigator.openBtChargerInfo(ChargerInfoFragment.this,
                      info.getChargerId(), null);
                  getActivity().finish();
                }
              } else {
                //open bluetooth
                Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                startActivityForResult(enableBtIntent, 100);
              }
            }
          }, "重试", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              // The retry button closes this dialog and runs the full charge-click checks again.
              dialog.dismiss();
              onChargeClick();
            }
          });
    }

    public void showLoginDialog() {
      onDialogDismissed();
      dialog = defaultDialog = ChargingDialogs.showLoginRequiredDialog(ChargerInfoFragment.this);
    }

    void showTipDialog() {
      onDialogDismissed();
      dialog = tipDialog = ChargingDialogs.showConnectTimeoutDialog(getActivity(), timeoutTip);
    }

    public void showRetryDialog() {
      // This is the only show method that does not dismiss other dialogs first. Its button calls
      // loadData with Refresh, which starts a new poll only when isLoading is false.
      dialog = retryDialog = ChargingDialogs.showRetryDialog(getActivity(),
          new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              dialog.dismiss();
              loadData(LoadType.Refresh);
            }
          });
    }

    public void showLocationDialog(ActionCallback callback) {
      onDialogDismissed();
      dialog = confirmDialog = ChargingDialogs.showUnlockingDialog(getActivity(), getHandler(), callback);
    }

    void showSubmitDialog() {
      onDialogDismissed();
      dialog = submitDialog = ChargingDialogs.showStartChargeDialog(getActivity());
      // The submit button on the start dialog leads to the charging timer dialog.
      submitDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showConfirmStartDialog();
        }
      });
    }

    public void showConfirmStartDialog() {
      onDialogDismissed();
      dialog = confirmStartDialog = ChargingDialogs
          .showChargingTimerDialog(getActivity(), getHandler(),
              new ActionCallback() {
                @Override
                public void onTimeout() {
                  handleCancel();
                }
              });
      // Set after the timer dialog opens, so a later handleCancel shows the timeout tip instead of
      // the cancelled message.
      canCancel = false;
    }

    public void showCancelDialog() {
      onDialogDismissed();
      dialog = cancelDialog = ChargingDialogs
          .showConnectConfirmDialog(getActivity(), new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              dialog.dismiss();
              showConfirmStartDialog();
            }
          });
    }

    public void showMovePhoneDialog() {
      onDialogDismissed();
      dialog = movePhoneDialog = ChargingDialogs.showMovePhoneDialog(getActivity());
      // The field starts filled with the account's bound phone. Skip goes straight to the status
      // dialog, and confirm sends the trimmed input only if it is not empty.
      final EditText moveEdit = (EditText) movePhoneDialog.findViewById(R.id.move_phone_edit);
      moveEdit.setText(App.getAccountUser().getAccountInfo().getBindingPhone());
      movePhoneDialog.findViewById(R.id.move_phone_skip).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              movePhoneDialog.dismiss();
              showStatusDialog();
            }
          }
      );

      movePhoneDialog.findViewById(R.id.move_phone_sure).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String phone = moveEdit.getText().toString().trim();
          if (!TextUtils.isEmpty(phone)) {
            updateMovePhone(phone, movePhoneDialog);
          } else {
            Toaster.showWarning("输入不能为空");
          }
        }
      });
    }

    public void showStatusDialog() {
      onDialogDismissed();
      // The dialog's contents depend on isChargingReady, which reads spot.
      dialog = statusDialog = ChargingDialogs.showConnectedConfirmDialog(ChargerInfoFragment.this,
          isChargingReady());
    }

    public void showNoticeDialog(String text) {
      onDialogDismissed();
      dialog = noticeDialog = ChargingDialogs.showCopyableMessageDialog(getActivity(), text);
    }

    public void showErrorDialog(String msg) {
      onDialogDismissed();
      // Opens a confirm dialog with the fragment as its action target and a fixed argument of 2.
      dialog = errorDialog = ChargingDialogs
          .showConfirmWithAction(getActivity(), ChargerInfoFragment.this, msg, 2);
    }

    public void showProgressDialog() {
      onDialogDismissed();
      // Shown when the start-charge request fails and Bluetooth charging is not possible.
      dialog = progressDialog = ChargingDialogs.showOfflineDialog(getActivity());
    }
  }
}
