/*
 * Drives a form for entering or editing a charging station and turns it into a StationInfo for
 * upload. onCreate reads either a StationInfo or loose location values from the arguments.
 * onViewCreated builds the toolbar and runs initData, which fills the form from that StationInfo
 * and loads property types, before the switch listeners are attached. The cost and operator
 * sections sit in ViewStubs inflated on first use, so their view fields stay null until then. The
 * toolbar button validates, collects, uploads through the presenter, then returns the result or
 * opens the chooser, and back navigation compares the collected form with the original before
 * leaving.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PropertyType;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.dialog.TimePickerDialog;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.site.PropertyTypeAdapter;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.NoScrollerGridView;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 充电站信息录入
 */
public class StationInfoWriteFragment extends BaseStatusFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Station name. validateAll checks it first, and it takes focus and the keyboard when the view
     * opens.
     */
    @Bind(R.id.plug_name)
    EditText mPlugName;

    @Bind(R.id.latitude)
    EditText mLatitude;

    @Bind(R.id.longitude)
    EditText mLongitude;

    /**
     * Shows province, city and district joined by spaces; collectLocation reads those three from
     * fields, not from this text.
     */
    @Bind(R.id.address)
    TextView mCurrAddress;

    /**
     * Detail address, saved as the location address and required by validateLocation.
     */
    @Bind(R.id.detailAddress)
    EditText mAddressDetail;

    @Bind(R.id.otherAddress)
    EditText mOtherAddress;

    @Bind(R.id.positionBtn)
    ImageView mPositionBtn;

    @Bind(R.id.group_open_type)
    RadioGroup mOpenTypeGroup;

    @Bind(R.id.openRemarkInfo)
    EditText mOpenTypeRemark;

    @Bind(R.id.select_all_time)
    SwitchButton mOpenAllTimeBtn;

    /**
     * Rows holding the open and close times. Clicking one opens the time picker, and both rows are
     * hidden while all-day opening is on.
     */
    @Bind(R.id.openTimeWorkdayLayout)
    View mOpenTimeWorkdayView;

    @Bind(R.id.openTimeWeekendLayout)
    View mOpenTimeWeekendView;

    /**
     * The four time texts hold either HH:mm or the placeholder "--", which collectOpenTime and
     * validateOpenTime treat as not chosen.
     */
    @Bind(R.id.openTimeWorkday)
    TextView mWorkdayOpenTime;

    @Bind(R.id.closeTimeWorkday)
    TextView mWorkdayCloseTime;

    @Bind(R.id.openTimeWeekend)
    TextView mWeekendOpenTime;

    @Bind(R.id.closeTimeWeekend)
    TextView mWeekendCloseTime;

    @Bind(R.id.telephoneNum)
    EditText mTelephoneNum;

    @Bind(R.id.select_cost)
    SwitchButton mCostBtn;

    /**
     * Placeholder for the cost section; inflateCostLayout replaces it on first use and then looks
     * up the cost fields below.
     */
    @Bind(R.id.cost_info_layout)
    ViewStub mCostInfoStub;

    @Bind(R.id.select_operator)
    SwitchButton mOperatorBtn;

    /**
     * Placeholder for the operator section, replaced by inflateOperatorLayout on first use.
     */
    @Bind(R.id.operator_layout)
    ViewStub mOperatorStub;

    /**
     * Grid of property types backed by PropertyTypeAdapter; the selection state lives in the
     * adapter's PropertyType items.
     */
    @Bind(R.id.properties)
    NoScrollerGridView mPropertiesGrid;

    /**
     * Only the inuse button maps to inuse 1 on collection; the other button or no choice gives 0.
     */
    @Bind(R.id.group_plug_status)
    RadioGroup mPlugStatusGroup;

    @Bind(R.id.targetStatus)
    EditText mInuseTime;

    @Bind(R.id.upload_pic_tips)
    TextView mCollectPhotoTips;

    /**
     * Its CollectPlugImageAdapter holds the Resource list that collectImages, validatePhotos and
     * the picker results all work on.
     */
    @Bind(R.id.list_collect_plug_photo)
    RecyclerView mPlugPhotoGrid;

    @Bind(R.id.remarkInfo)
    EditText mRemarkInfo;

    @Bind(R.id.noEditView)
    ViewStub mNoEditStub;

    @Bind(R.id.refuseView)
    ViewStub mRefuseStub;


    /**
     * Root of the inflated cost section. Null means the stub has not been inflated yet, which
     * inflateCostLayout and the cost switch both check.
     */
    private View costInfoLayout;

    private RadioGroup costTypeGroup;

    private View feeLayout;

    private TextView feeUnitText;

    private EditText feeInput;

    private View customPriceLayout;

    private EditText customFeeInput;

    private View serviceFeeLayout;

    private CheckBox serviceFeeCheckBox;

    private EditText serviceFeeInput;

    private View parkingFeeLayout;

    private CheckBox parkingFeeCheckBox;

    private EditText parkingFeeInput;

    private View payTypeLayout;

    private CheckBox payTypeCheckBox;

    private EditText payTypeInput;

    /**
     * Root of the inflated operator section, null until inflateOperatorLayout runs.
     */
    private View operatorLayout;

    private View operatorContactLayout;

    private CheckBox operatorContactCheckBox;

    private EditText operatorNameInput;

    private EditText operatorContactInput;

    private View operatorDescLayout;

    private CheckBox operatorDescCheckBox;

    private EditText operatorDescInput;

    private View chargingPointFeeLayout;

    private CheckBox chargingFeeCheckBox;

    // 显示时返回键直接关闭页面
    private View noEditView;

    /**
     * Request code for the chooser fragment; a RESULT_OK reply under it finishes this activity.
     */
    private final int requestChooseStation = 1;

    /**
     * Shown by fillLocation. They come from the StationInfo location when there is one, else from
     * the lat, lng, province, city, district and address arguments, and stay 0 or null without
     * arguments.
     */
    private double latitude, longitude;

    private String province, city, district, address;

    /**
     * The StationInfo passed in for editing, or null for a new station. It seeds the form, decides
     * the toolbar label and is the reference onBackPressed compares against.
     */
    private StationInfo stationInfo;

    /**
     * Upper bound on photos, passed to the photo adapter.
     */
    private final int maxImageCount = 10;

    /**
     * Column count used both by the grid layout manager and by the spacing decoration, so the two
     * stay in step.
     */
    private final int gridSpanCount = 4;

    /**
     * Read from the account in onCreate; when false, initPhotoGrid replaces the photo tip text.
     */
    private boolean isCollect = false;

    /**
     * True when opened from the chooser. A successful submit then hands the data back with
     * setResult instead of opening the chooser again.
     */
    private boolean fromChooseView = false;

    @Override
    public BasePresenter createPresenter() {
        // The presenter is the StationUploadTask, which later code casts to StationCallback for
        // upload and cancel.
        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Adjust-pan keeps the window size and pans it so the focused input stays visible above
        // the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle args = getArguments();
        if (args != null) {
            stationInfo = (StationInfo) args.getSerializable("stationInfo");
            fromChooseView = args.getBoolean("fromChooseView");

            StationInfo.Location location;
            // The assignment inside the condition lets a StationInfo with a location win. Only
            // when there is no StationInfo, or it has no location, are the separate coordinate and
            // address arguments used.
            if (stationInfo != null && (location = stationInfo.getLocation()) != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                address = location.getAddress();
            } else {
                // getDouble returns 0.0 for a missing key, so absent coordinates later show as
                // 0.000000.
                latitude = args.getDouble("lat");
                longitude = args.getDouble("lng");
                province = args.getString("province");
                city = args.getString("city");
                district = args.getString("district");
                address = args.getString("address");
            }
        }

        // Needs an account user to be present at this point; the flag only changes the photo tip
        // text.
        isCollect = App.getAccountUser().getAccountInfo().isCollect();
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_NORMAL;
    }

    @Override
    protected String getPageName() {
        return "充电站信息";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plug_info_write;
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(savedInstanceState);
        // initData runs before the switch listeners below are attached, so setChecked calls made
        // while filling the form do not reach onCheckedChanged. This is why the fill methods
        // inflate the cost and operator stubs themselves.
        initData();

        // 全天营业的开关监听器
        mOpenAllTimeBtn.setOnCheckedChangeListener(this);

        // 是否收费的开关监听器
        mCostBtn.setOnCheckedChangeListener(this);

        // 是否添加运营商的开关监听器
        mOperatorBtn.setOnCheckedChangeListener(this);

        // Restricts the phone field to digits and the hyphen and reports a phone input type; other
        // characters are filtered out as typed.
        mTelephoneNum.setKeyListener(new NumberKeyListener() {

            private char[] acceptedChars = "0123456789-".toCharArray();

            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars;
            }

        });

        mPlugName.requestFocus();
        // The keyboard is requested 200 ms later on the fragment handler, after focus has been
        // given to the name field.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mPlugName.getContext(), mPlugName);
            }
        }, 200);
    }

    /**
     * Single click entry point. The four ids listed here arrive through the binder, and the
     * toolbar button arrives because initToolbar sets this fragment as its listener.
     */
    @OnClick({R.id.positionBtn, R.id.openTimeWorkdayLayout, R.id.openTimeWeekendLayout, R.id.bg_view})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg_view:
                FileUtils.hideSoftKeyboard(getContext(), view);
                break;

            // Toolbar button: nothing happens unless every check in validateAll passes, and the
            // collected info is uploaded before any navigation.
            case R.id.tv_collect_plug_next:
                if (validateAll()) {
                    StationInfo stationInfo = collectStationInfo();
                    ((PlugCollectCallbacks.StationCallback) presenter).upload(stationInfo);

                    // When opened from the chooser, the info goes back with a written flag and the
                    // page closes. Otherwise the chooser opens for a result, and onActivityResult
                    // closes this page when it answers RESULT_OK.
                    if (fromChooseView) {
                        Intent intent = new Intent();
                        intent.putExtra("stationInfo", stationInfo);
                        intent.putExtra("stationInfoWritten", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        Bundle args = new Bundle();
                        args.putSerializable("stationInfo", stationInfo);
                        args.putBoolean("stationInfoWritten", true);
                        ActivityNavigator.startFragmentForResult(this, ChooseStationOrDeviceInfoFragment.class, args, requestChooseStation);
                    }
                }
                break;

            case R.id.positionBtn:
                // Writes the stored coordinates and address back into the fields, discarding edits
                // made to them.
                fillLocation();
                break;

            case R.id.openTimeWorkdayLayout:
                // A new listener is made per click; the picked range is only applied if
                // setOpenTime accepts it.
                showTimePicker(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(int openHour, int openMinute, int closeHour, int closeMinute) {
                        setOpenTime(true, openHour, openMinute, closeHour, closeMinute);
                    }
                });
                break;

            case R.id.openTimeWeekendLayout:
                showTimePicker(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(int openHour, int openMinute, int closeHour, int closeMinute) {
                        setOpenTime(false, openHour, openMinute, closeHour, closeMinute);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestChooseStation:
                    getActivity().finish();
                    break;

                // Results under request code 11 carry a Resource list under select_result, which
                // is appended to the photo adapter. A null intent or an empty list leaves the grid
                // as it is.
                case 11:
                    List<Resource> resources = null;
                    if (data != null) {
                        resources = (ArrayList<Resource>) data.getExtras().getSerializable("select_result");
                    }

                    if (resources != null && resources.size() > 0) {
                        CollectPlugImageAdapter adapter = (CollectPlugImageAdapter) mPlugPhotoGrid.getAdapter();
                        adapter.addResources(resources);
                    }
                    break;
            }
        }
    }

    public void showToast(String message) {
        Toaster.showMessage(message);
    }

    public PlugCollectCallbacks.StationCallback buildPresenter() {
        // Built with the fragment handler, the same handler initData delivers property types on.
        return new StationUploadTask(getHandler());
    }

    @Override
    public boolean onBackPressed() {
        // While the no-edit view is showing, back closes at once. Otherwise the current form is
        // collected and compared with the original through equals.
        if (noEditView != null && noEditView.getVisibility() != View.GONE) {
            getActivity().finish();
        } else {
            final StationInfo info = collectStationInfo();
            if (info.equals(stationInfo)) {
                getActivity().finish();
            } else {
                // Changes prompt a confirm dialog. Only the confirm button has a listener, and it
                // uploads the collected info before closing; cancel has no listener here.
                ConfirmDialog.showDialog(getActivity(), null, "退出此次编辑?", "取消", null, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View clickView) {
                        dialog.dismiss();
                        ((PlugCollectCallbacks.StationCallback) presenter).upload(info);

                        getActivity().finish();
                    }
                }).show();
            }
        }
        // Back is always reported as handled, including while the dialog waits.
        return true;
    }

    private void initToolbar(Bundle savedInstanceState) {
        final Toolbar toolbar = getToolbar();

        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // The toolbar arrow takes the same path as the back key, including the unsaved-changes
        // check.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The header is inflated against the toolbar but not attached, so its Toolbar.LayoutParams
        // can be set to END before addView places it.
        TextView next = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_collect_plug, getToolbar(), false);
        // The label is save when editing a station that has a plug id, and next otherwise.
        if (isEditing()) {
            next.setText("保存");
        } else {
            next.setText("下一步");
        }
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) next.getLayoutParams();
        lp.gravity = Gravity.END;
        toolbar.addView(next);
        next.setOnClickListener(this);
    }

    private void initData() {
        fillLocation();
        final PropertyTypeAdapter propertyTypeAdapter = new PropertyTypeAdapter(getActivity());
        mPropertiesGrid.setAdapter(propertyTypeAdapter);
        // Property types are fetched on the io scheduler, retried as HttpHelper.shouldRetry allows
        // and delivered on the fragment handler. An unsuccessful response or an error leaves the
        // grid empty, and validatePropertyTypes then fails.
        addSubscription(ApiFactory.myApi().getPropertyTypes()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.PropertyTypes>() {
                    @Override
                    public void call(MyApi.PropertyTypes propertyTypes) {
                        if (propertyTypes.isSuccess()) {
                            propertyTypeAdapter.setPropertyTypes(propertyTypes.getData().getPropertyTypes());
                        }
                    }
                }, HttpHelper.ignoreError()));
        ((PlugCollectCallbacks.StationCallback) presenter).cancel();
        // Must come before any collect or validate call, since those cast and use the grid's
        // adapter.
        initPhotoGrid();

        // Only an existing StationInfo fills the remaining sections; a new station keeps the
        // layout defaults.
        if (stationInfo != null) {
            mPlugName.setText(stationInfo.getName());
            mRemarkInfo.setText(stationInfo.getRemark());

            fillService();

            fillOpenTime();

            fillContact();

            fillPayment();

            fillOperator();

            fillPlugStatus();
        }
    }

    private void setOpenTime(boolean workday, int openHour, int openMinute, int closeHour, int closeMinute) {
        // A close time equal to or earlier than the open time is rejected, for example 8:30 to
        // 8:30. Accepted times are written as HH:mm, like the all-day "00:00" and "24:00".
        if (openHour > closeHour || (openHour == closeHour && openMinute >= closeMinute)) {
            showToast("结束时间必须晚于开始时间");
        } else {
            // Example: 9:00 to 18:30 for workdays writes "09:00" and "18:30" into the workday
            // texts. A rejected range leaves the previous texts unchanged.
            if (workday) {
                mWorkdayOpenTime.setText(String.format("%02d:%02d", openHour, openMinute));
                mWorkdayCloseTime.setText(String.format("%02d:%02d", closeHour, closeMinute));
            } else {
                mWeekendOpenTime.setText(String.format("%02d:%02d", openHour, openMinute));
                mWeekendCloseTime.setText(String.format("%02d:%02d", closeHour, closeMinute));
            }
        }
    }

    private void showTimePicker(TimePickerDialog.OnTimeSelectListener listener) {
        // A new dialog is built per call, and the chosen range goes to the given listener.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), listener);
        timePickerDialog.show();
    }

    private StationInfo collectStationInfo() {
        StationInfo info;
        // When editing, the result is built on stationInfo.clone() rather than on stationInfo; a
        // new station starts from a fresh StationInfo.
        if (stationInfo != null) {
            info = stationInfo.clone();
        } else {
            info = new StationInfo();
        }
        info.setName(mPlugName.getText().toString().trim());

        // Each section is set to null when its isNull reports it empty, so empty sections are
        // absent rather than stored as blank objects.
        StationInfo.Location location = collectLocation();
        info.setLocation(location.isNull() ? null : location);

        StationInfo.Service service = collectService();
        info.setService(service.isNull() ? null : service);

        StationInfo.OpenTime openTime = collectOpenTime();
        info.setOpenTime(openTime.isNull() ? null : openTime);

        StationInfo.Contact contact = collectContact();
        info.setContact(contact.isNull() ? null : contact);

        StationInfo.Payment payment = collectPayment();
        info.setPayment(payment.isNull() ? null : payment);

        StationInfo.Operator operator = collectOperator();
        info.setOperator(operator.isNull() ? null : operator);

        List<String> propertyTypes = collectPropertyTypes();
        // With no property type selected, null is stored instead of an empty list.
        info.setPropertyType(propertyTypes.size() == 0 ? null : propertyTypes);

        // In-use status is written straight into info instead of being returned like the other
        // sections.
        collectInuseStatus(info);

        StationInfo.Image.ImageList imageList = collectImages();
        info.setImage(imageList.isNull() ? null : imageList);


        info.setRemark(mRemarkInfo.getText().toString().trim());

        return info;
    }

    private StationInfo.Image.ImageList collectImages() {
        List<StationInfo.Image> images = new ArrayList<>();
        StationInfo.Image.ImageList imageList = new StationInfo.Image.ImageList();
        CollectPlugImageAdapter adapter = (CollectPlugImageAdapter) mPlugPhotoGrid.getAdapter();
        List<Resource> resources = adapter.getResources();
        // Each Resource becomes an Image. A null path or name is left unset, and width and height
        // are copied as given.
        for (Resource resource : resources) {
            StationInfo.Image image = new StationInfo.Image();
            if (resource.getFilePath() != null) {
                image.setFilepath(resource.getFilePath());
            }
            if (resource.getFilename() != null) {
                image.setFilename(resource.getFilename());
            }
            image.setWidth(resource.getWidth());
            image.setHeight(resource.getHeight());
            images.add(image);
        }
        imageList.setImages(images);
        return imageList;
    }

    private void collectInuseStatus(StationInfo stationInfo) {
        stationInfo.setInuse(mPlugStatusGroup.getCheckedRadioButtonId() == R.id.inuse ? 1 : 0);

        StationInfo.InuseInfo inuseInfo = new StationInfo.InuseInfo();
        inuseInfo.setInuseTime(mInuseTime.getText().toString().trim());
        // The in-use time text is kept only when InuseInfo does not report itself empty.
        stationInfo.setInuseInfo(inuseInfo.isNull() ? null : inuseInfo);
    }

    private List<String> collectPropertyTypes() {
        List<String> propertyTypes = new ArrayList<>();
        PropertyTypeAdapter adapter = (PropertyTypeAdapter) mPropertiesGrid.getAdapter();
        List<PropertyType> types = adapter.getPropertyTypes();
        for (PropertyType propertyType : types) {
            // Only selected types count, and their ids are collected in adapter order.
            if (propertyType.isSelected()) {
                propertyTypes.add(propertyType.getPropertyTypeId());
            }
        }
        return propertyTypes;
    }

    private StationInfo.Operator collectOperator() {
        StationInfo.Operator operator = new StationInfo.Operator();
        // With the operator switch off, the Operator stays empty. The section's fields are read
        // only with the switch on, and by then the section has been inflated, either by the switch
        // listener or by fillOperator.
        if (mOperatorBtn.isChecked()) {
            if (operatorContactCheckBox.isChecked()) {
                operator.setOperatorName(operatorNameInput.getText().toString().trim());
                operator.setOperatorPhone(operatorContactInput.getText().toString().trim());
            }
            if (operatorDescCheckBox.isChecked()) {
                operator.setOperatorDescription(operatorDescInput.getText().toString().trim());
            }
        }
        return operator;
    }

    private StationInfo.OpenTime collectOpenTime() {
        StationInfo.OpenTime openTime = new StationInfo.OpenTime();
        boolean allTime = mOpenAllTimeBtn.isChecked();
        String openTimeWorkday = mWorkdayOpenTime.getText().toString();
        String closeTimeWorkday = mWorkdayCloseTime.getText().toString();
        String openTimeWeekend = mWeekendOpenTime.getText().toString();
        String closeTimeWeekend = mWeekendCloseTime.getText().toString();
        // "--" marks an unpicked time, and values are set when any time is picked or all-day is
        // on; otherwise the OpenTime stays empty. With all-day on, the fixed range 00:00 to 24:00
        // is stored for both day kinds and the texts are ignored.
        if (!"--".equals(openTimeWorkday) || !"--".equals(closeTimeWorkday) || !"--".equals(openTimeWeekend) || !"--".equals(closeTimeWeekend) || allTime) {
            openTime.setOpenAllDay(allTime);
            openTime.setOpenTimeWorkday(allTime ? "00:00" : openTimeWorkday);
            openTime.setCloseTimeWorkday(allTime ? "24:00" : closeTimeWorkday);
            openTime.setOpenTimeWeekend(allTime ? "00:00" : openTimeWeekend);
            openTime.setCloseTimeWeekend(allTime ? "24:00" : closeTimeWeekend);
        }
        return openTime;
    }

    private StationInfo.Service collectService() {
        StationInfo.Service service = new StationInfo.Service();
        int openType = mOpenTypeGroup.getCheckedRadioButtonId();
        // The external option maps to service type 1 and the internal one to 3, the same codes
        // fillService reads. With no option checked, no type is set.
        if (openType == R.id.open_type_external) {
            service.setServiceType(1);
        } else if (openType == R.id.open_type_internal) {
            service.setServiceType(3);
        }
        service.setServiceDescription(mOpenTypeRemark.getText().toString().trim());
        return service;
    }

    private StationInfo.Location collectLocation() {
        StationInfo.Location location = new StationInfo.Location();
        String latStr = mLatitude.getText().toString().trim();
        // Text that does not parse as a number, including empty text, leaves the latitude unset in
        // the Location; the same holds for the longitude below.
        try {
            double lat = Double.parseDouble(latStr);
            location.setLatitude(lat);
        } catch (NumberFormatException e) {
        }
        String lngStr = mLongitude.getText().toString().trim();
        try {
            double lng = Double.parseDouble(lngStr);
            location.setLongitude(lng);
        } catch (NumberFormatException e) {
        }
        // The address comes from the detail field, while province, city and district come from the
        // values set in onCreate, not from the region label.
        location.setAddress(mAddressDetail.getText().toString().trim());
        location.setAddressExt(mOtherAddress.getText().toString().trim());
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        return location;
    }

    private StationInfo.Payment collectPayment() {
        StationInfo.Payment payment = new StationInfo.Payment();
        // With the cost switch off, payment type 1 is stored. With it on, fee text that fails to
        // parse leaves the fee at 0.
        if (!mCostBtn.isChecked()) {
            payment.setPaymentType(1);
        } else {
            double fee = 0;
            try {
                fee = Double.parseDouble(feeInput.getText().toString().trim());
            } catch (NumberFormatException e) {

            }
            // Without the charging-fee box, no payment type is set here, though the optional
            // service, parking and payment texts can still be stored. With it, byTime maps to 2,
            // byCount to 3, byPower to 4 and byCustom to 5. Only 5 stores a text description
            // instead of a per-unit price.
            if (chargingFeeCheckBox.isChecked()) {
                switch (costTypeGroup.getCheckedRadioButtonId()) {
                    case R.id.byCount:
                        payment.setPaymentType(3);
                        payment.setPricePerUnit(fee);
                        break;

                    case R.id.byCustom:
                        payment.setPaymentType(5);
                        String customFee = customFeeInput.getText().toString();
                        payment.setPriceDescription(customFee);
                        break;

                    case R.id.byTime:
                        payment.setPaymentType(2);
                        payment.setPricePerUnit(fee);
                        break;

                    case R.id.byPower:
                        payment.setPaymentType(4);
                        payment.setPricePerUnit(fee);
                        break;
                }
            }
            if (serviceFeeCheckBox.isChecked()) {
                payment.setPriceService(serviceFeeInput.getText().toString());
            }
            if (parkingFeeCheckBox.isChecked()) {
                payment.setPriceParking(parkingFeeInput.getText().toString());
            }
            if (payTypeCheckBox.isChecked()) {
                payment.setPaymentDescription(payTypeInput.getText().toString());
            }
        }
        return payment;
    }

    private StationInfo.Contact collectContact() {
        StationInfo.Contact contact = new StationInfo.Contact();
        String phone = mTelephoneNum.getText().toString().trim();
        // At most one phone is kept; a blank field gives an empty list.
        ArrayList<String> phones = new ArrayList<>(1);
        if (!TextUtils.isEmpty(phone)) {
            phones.add(phone);
        }
        contact.setPhones(phones);
        return contact;
    }

    private void fillPlugStatus() {
        StationInfo.InuseInfo inuseStatus = stationInfo.getInuseInfo();
        if (inuseStatus != null) {
            mInuseTime.setText(inuseStatus.getInuseTime());
        }

        StationInfo.Status status = stationInfo.getStatus();
        if (status != null) {
            int inuse = status.getInuse();
            // Copies the status's inuse value onto stationInfo itself, then checks the matching
            // button. Values other than 0 and 1 leave the group unchecked.
            stationInfo.setInuse(inuse);
            switch (inuse) {
                case 0:
                    mPlugStatusGroup.check(R.id.unuse);
                    break;

                case 1:
                    mPlugStatusGroup.check(R.id.inuse);
                    break;
            }
        }
    }

    private void fillService() {
        StationInfo.Service service = stationInfo.getService();
        if (service != null) {
            // Mirrors collectService: type 1 checks external and type 3 checks internal. Any other
            // type leaves the group as it is, but the description is still shown.
            switch (service.getServiceType()) {
                case 1:
                    mOpenTypeGroup.check(R.id.open_type_external);
                    break;

                case 3:
                    mOpenTypeGroup.check(R.id.open_type_internal);
                    break;
            }
            mOpenTypeRemark.setText(service.getServiceDescription());
        }
    }

    private void fillOperator() {
        StationInfo.Operator operator = stationInfo.getOperator();
        // An operator that reports itself empty leaves the switch off and the section uninflated.
        if (operator != null && !operator.isNull()) {
            mOperatorBtn.setChecked(true);

            // Inflated directly because the switch listener is not attached yet while initData
            // runs.
            inflateOperatorLayout();

            String operatorName = operator.getOperatorName();
            String operatorPhone = operator.getOperatorPhone();
            // Name and phone share one checkbox, so either value being present turns it on.
            // inflateOperatorLayout has already checked it, so the else branch is what hides the
            // contact row.
            if (!TextUtils.isEmpty(operatorName) || !TextUtils.isEmpty(operatorPhone)) {
                operatorContactCheckBox.setChecked(true);
                operatorNameInput.setText(operatorName);
                operatorContactInput.setText(operatorPhone);
            } else {
                operatorContactCheckBox.setChecked(false);
            }

            String operatorDescription = operator.getOperatorDescription();
            if (!TextUtils.isEmpty(operatorDescription)) {
                operatorDescCheckBox.setChecked(true);
                operatorDescInput.setText(operatorDescription);
            }
        }
    }

    private void fillOpenTime() {
        StationInfo.OpenTime openTime = stationInfo.getOpenTime();
        if (openTime != null) {
            // All-day hides both time rows; otherwise the four stored texts are shown as saved.
            if (openTime.isOpenAllDay()) {
                mOpenAllTimeBtn.setChecked(true);
                mOpenTimeWorkdayView.setVisibility(View.GONE);
                mOpenTimeWeekendView.setVisibility(View.GONE);
            } else {
                mOpenAllTimeBtn.setChecked(false);
                mOpenTimeWorkdayView.setVisibility(View.VISIBLE);
                mOpenTimeWeekendView.setVisibility(View.VISIBLE);
                mWorkdayOpenTime.setText(openTime.getOpenTimeWorkday());
                mWorkdayCloseTime.setText(openTime.getCloseTimeWorkday());
                mWeekendOpenTime.setText(openTime.getOpenTimeWeekend());
                mWeekendCloseTime.setText(openTime.getCloseTimeWeekend());
            }
        }
    }

    private void fillContact() {
        StationInfo.Contact contact = stationInfo.getContact();
        if (contact != null) {
            List<String> phones = contact.getPhones();
            // Only the first phone is shown, matching collectContact, which writes back at most
            // one.
            if (phones != null && phones.size() > 0) {
                mTelephoneNum.setText(phones.get(0));
            }
        }
    }

    private void fillPayment() {
        StationInfo.Payment payment = stationInfo.getPayment();
        if (payment != null) {
            int paymentType = payment.getPaymentType();
            // Types 2 to 5 are the charged kinds. Each turns the cost switch on and checks the
            // radio button that collectPayment maps back to the same type.
            if (paymentType == 2 || paymentType == 3 || paymentType == 4 || paymentType == 5) {
                mCostBtn.setChecked(true);

                // Inflated directly, since the cost switch listener is attached only after
                // initData.
                inflateCostLayout();

                if (paymentType == 5) {
                    customFeeInput.setText(payment.getPriceDescription());
                } else {
                    // Concatenation prints the double in Java's form, so a price of 2 shows as
                    // "2.0" and 1.5 as "1.5".
                    String fee = "" + payment.getPricePerUnit();
                    feeInput.setText(fee);
                }

                // check fires the cost-type radio listener, which shows the fee row or the custom
                // row and sets the unit text.
                switch (paymentType) {
                    case 2:
                        costTypeGroup.check(R.id.byTime);
                        break;

                    case 3:
                        costTypeGroup.check(R.id.byCount);
                        break;

                    case 4:
                        costTypeGroup.check(R.id.byPower);
                        break;

                    case 5:
                        costTypeGroup.check(R.id.byCustom);
                        break;

                    default:
                        mCostBtn.setChecked(false);
                }
            } else {
                mCostBtn.setChecked(false);
            }

            // Types other than 1 and -1 also restore the optional service, parking and payment
            // texts. inflateCostLayout does nothing if the section already exists.
            if (paymentType != 1 && paymentType != -1) {
                inflateCostLayout();

                String priceService = payment.getPriceService();
                if (!TextUtils.isEmpty(priceService)) {
                    // Checking the box fires onCheckedChanged, which reveals its input row.
                    serviceFeeCheckBox.setChecked(true);
                    serviceFeeInput.setText(priceService);
                }

                String priceParking = payment.getPriceParking();
                if (!TextUtils.isEmpty(priceParking)) {
                    parkingFeeCheckBox.setChecked(true);
                    parkingFeeInput.setText(priceParking);
                }

                String paymentDescription = payment.getPaymentDescription();
                if (!TextUtils.isEmpty(paymentDescription)) {
                    payTypeCheckBox.setChecked(true);
                    payTypeInput.setText(paymentDescription);
                }
            }
        }
    }

    private void fillLocation() {
        // Six fixed decimals, so a latitude of 31.2304 shows as 31.230400.
        DecimalFormat format = new DecimalFormat("0.000000");
        mLatitude.setText(format.format(latitude));
        mLongitude.setText(format.format(longitude));
        mCurrAddress.setText(province + " " + city + " " + district);
        mAddressDetail.setText(address);
        // The extra address line is only restored from an existing StationInfo; the loose
        // arguments carry no such value.
        if (stationInfo != null) {
            StationInfo.Location location = stationInfo.getLocation();
            if (location != null) {
                mOtherAddress.setText(location.getAddressExt());
            }
        }
    }

    private void initPhotoGrid() {
        List<Resource> resources = new ArrayList<>();
        if (stationInfo != null) {
            StationInfo.Image.ImageList images = stationInfo.getImage();
            if (images != null) {
                List<StationInfo.Image> imageList = images.getImages();
                if (imageList != null && imageList.size() > 0) {
                    // Each saved Image becomes a Resource keyed by its file path, carrying name
                    // and size so collectImages can turn it back into an Image.
                    for (int i = 0, size = imageList.size(); i < size; i++) {
                        StationInfo.Image image = imageList.get(i);
                        Resource resource = new Resource(image.getFilepath());
                        resource.setFilePath(image.getFilepath());
                        resource.setFilename(image.getFilename());
                        resource.setWidth(image.getWidth());
                        resource.setHeight(image.getHeight());
                        resources.add(resource);
                    }
                }
            }
        }

        mPlugPhotoGrid.setLayoutManager(new GridLayoutManager(getActivity(), gridSpanCount));
        // Spacing is 10 dp converted to pixels, using the same span count as the layout manager.
        mPlugPhotoGrid.addItemDecoration(new GridSpacingItemDecoration(gridSpanCount, FileUtils.dpToPx(getActivity(), 10.0F), true));
        mPlugPhotoGrid.setAdapter(new CollectPlugImageAdapter(this, resources, maxImageCount));
        if (!isCollect) {
            mCollectPhotoTips.setText("请选择充电站环境和详细的设备图片进行上传");
        }
    }

    /**
     * One handler serves the three switches and the checkboxes inside the inflated sections, told
     * apart by view id; each checkbox shows or hides its own input row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.select_all_time:
                if (isChecked) {
                    mOpenTimeWorkdayView.setVisibility(View.GONE);
                    mOpenTimeWeekendView.setVisibility(View.GONE);
                } else {
                    mOpenTimeWorkdayView.setVisibility(View.VISIBLE);
                    mOpenTimeWeekendView.setVisibility(View.VISIBLE);

                    // Turning all-day off resets all four times to "--", so validateOpenTime then
                    // demands fresh picks for both rows.
                    mWorkdayOpenTime.setText("--");
                    mWorkdayCloseTime.setText("--");
                    mWeekendOpenTime.setText("--");
                    mWeekendCloseTime.setText("--");
                }
                break;

            case R.id.select_cost:
                if (isChecked) {
                    // The first time on inflates the section, which checks the charging-fee box
                    // itself; later it is shown again and that box is re-checked. Turning the
                    // switch off only hides the section, so its inputs keep their text.
                    if (costInfoLayout == null) {
                        inflateCostLayout();
                    } else {
                        costInfoLayout.setVisibility(View.VISIBLE);
                        chargingFeeCheckBox.setChecked(true);
                    }
                } else if (costInfoLayout != null) {
                    costInfoLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.select_operator:
                if (isChecked) {
                    // Same pattern for the operator section, re-checking the contact box when it
                    // is shown again.
                    if (operatorLayout == null) {
                        inflateOperatorLayout();
                    } else {
                        operatorLayout.setVisibility(View.VISIBLE);
                        operatorContactCheckBox.setChecked(true);
                    }
                } else if (operatorLayout != null) {
                    operatorLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.operator_contact_checkbox:
                if (isChecked) {
                    operatorContactLayout.setVisibility(View.VISIBLE);
                } else {
                    operatorContactLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.operator_desc_checkbox:
                if (isChecked) {
                    operatorDescLayout.setVisibility(View.VISIBLE);
                } else {
                    operatorDescLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.serviceFee_checkbox:
                if (isChecked) {
                    serviceFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    serviceFeeLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.parkingFee_checkbox:
                if (isChecked) {
                    parkingFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    parkingFeeLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.payType_checkbox:
                if (isChecked) {
                    payTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    payTypeLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.chargingFee_checkbox:
                if (isChecked) {
                    chargingPointFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    chargingPointFeeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the cost-type group is handled. Per count, per hour and per kWh show the fee row
        // with their unit text, and custom swaps it for the free-text row.
        switch (group.getId()) {
            case R.id.group_cost_type:
                if (checkedId == R.id.byCount) {
                    feeLayout.setVisibility(View.VISIBLE);
                    customPriceLayout.setVisibility(View.GONE);

                    feeUnitText.setText("元/次");
                } else if (checkedId == R.id.byTime) {
                    feeLayout.setVisibility(View.VISIBLE);
                    customPriceLayout.setVisibility(View.GONE);

                    feeUnitText.setText("元/小时");
                } else if (checkedId == R.id.byPower) {
                    feeLayout.setVisibility(View.VISIBLE);
                    customPriceLayout.setVisibility(View.GONE);

                    feeUnitText.setText("元/度");
                } else if (checkedId == R.id.byCustom) {
                    feeLayout.setVisibility(View.GONE);
                    customPriceLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void inflateCostLayout() {
        // ViewStub.inflate works only once, so the null check on costInfoLayout guards repeat
        // calls from the switch and from fillPayment.
        if (costInfoLayout == null) {
            mCostInfoStub.inflate();
            costInfoLayout = getRootView().findViewById(R.id.cost_info_layout);
            // 收费类型
            costTypeGroup = (RadioGroup) costInfoLayout.findViewById(R.id.group_cost_type);
            costTypeGroup.setOnCheckedChangeListener(this);

            chargingPointFeeLayout = costInfoLayout.findViewById(R.id.chargingPointFee_layout);
            chargingFeeCheckBox = (CheckBox) costInfoLayout.findViewById(R.id.chargingFee_checkbox);
            chargingFeeCheckBox.setOnCheckedChangeListener(this);
            // The listener is attached before setChecked(true), so onCheckedChanged makes the
            // charging-fee row visible.
            chargingFeeCheckBox.setChecked(true);

            // 费用和单位
            feeLayout = costInfoLayout.findViewById(R.id.fee_layout);
            feeInput = (EditText) costInfoLayout.findViewById(R.id.inputFee);
            FormatUtils.limitDecimalInput(feeInput);
            feeUnitText = (TextView) costInfoLayout.findViewById(R.id.fee_unit);

            // 自定义收费标准
            customPriceLayout = costInfoLayout.findViewById(R.id.customPriceDesc);
            customFeeInput = (EditText) costInfoLayout.findViewById(R.id.customFee);

            serviceFeeLayout = costInfoLayout.findViewById(R.id.serviceFee_layout);
            serviceFeeCheckBox = (CheckBox) costInfoLayout.findViewById(R.id.serviceFee_checkbox);
            serviceFeeCheckBox.setOnCheckedChangeListener(this);
            serviceFeeInput = (EditText) costInfoLayout.findViewById(R.id.inputServiceFee);

            parkingFeeLayout = costInfoLayout.findViewById(R.id.parkingFee_layout);
            parkingFeeCheckBox = (CheckBox) costInfoLayout.findViewById(R.id.parkingFee_checkbox);
            parkingFeeCheckBox.setOnCheckedChangeListener(this);
            parkingFeeInput = (EditText) costInfoLayout.findViewById(R.id.inputParkingFee);


            payTypeLayout = costInfoLayout.findViewById(R.id.payType_layout);
            payTypeCheckBox = (CheckBox) costInfoLayout.findViewById(R.id.payType_checkbox);
            payTypeCheckBox.setOnCheckedChangeListener(this);
            payTypeInput = (EditText) costInfoLayout.findViewById(R.id.inputPayType);
        }
    }

    private void inflateOperatorLayout() {
        // Guards the single allowed ViewStub.inflate, as in inflateCostLayout.
        if (operatorLayout == null) {
            mOperatorStub.inflate();
            operatorLayout = getRootView().findViewById(R.id.operator_layout);

            operatorContactLayout = operatorLayout.findViewById(R.id.operator_contact_layout);
            operatorContactCheckBox = (CheckBox) operatorLayout.findViewById(R.id.operator_contact_checkbox);
            operatorContactCheckBox.setOnCheckedChangeListener(this);
            // Checked after its listener is attached, so the contact row appears; the description
            // box is left unchecked.
            operatorContactCheckBox.setChecked(true);
            operatorNameInput = (EditText) operatorLayout.findViewById(R.id.operator_name);
            operatorContactInput = (EditText) operatorLayout.findViewById(R.id.operator_contact);

            operatorDescLayout = operatorLayout.findViewById(R.id.operator_desc_layout);
            operatorDescCheckBox = (CheckBox) operatorLayout.findViewById(R.id.operator_desc_checkbox);
            operatorDescCheckBox.setOnCheckedChangeListener(this);
            operatorDescInput = (EditText) operatorLayout.findViewById(R.id.operator_desc);
        }
    }

    private boolean validateAll() {
        // The checks run in this order and short-circuit at the first failure, so the user sees
        // one toast and focus moves to that field. checkEmpty returns true when empty, which is
        // why it is not negated like the validate methods.
        if (
                checkEmpty(mPlugName, "请输入充电站名称") ||
                        !validateLocation() ||
                        !validateOpenType() ||
                        !validateOpenTime() ||
                        !validateCost() ||
                        !validateOperator() ||
                        !validatePropertyTypes() ||
                        !validatePlugStatus() ||
                        !validatePhotos()
                ) {
            return false;
        } else {
            return true;
        }
    }

    private boolean validateLocation() {
        // Latitude, longitude and detail address must be non-blank. A value that is not a number
        // still passes here and is simply left out by collectLocation.
        if (
                checkEmpty(mLatitude, "请填写纬度") ||
                        checkEmpty(mLongitude, "请填写经度") ||
                        checkEmpty(mAddressDetail, "请填写地址")
                ) {
            return false;
        } else {
            return true;
        }
    }

    private boolean validateOpenType() {
        int openType = mOpenTypeGroup.getCheckedRadioButtonId();
        // -1 is what RadioGroup reports when no button is checked.
        boolean hasError = openType == -1;
        if (hasError) {
            showToast("请选择开放方式");
        }
        return !hasError;
    }

    private boolean validateOpenTime() {
        boolean allTime = mOpenAllTimeBtn.isChecked();
        String openTimeWorkday = mWorkdayOpenTime.getText().toString();
        String closeTimeWorkday = mWorkdayCloseTime.getText().toString();
        String openTimeWeekend = mWeekendOpenTime.getText().toString();
        String closeTimeWeekend = mWeekendCloseTime.getText().toString();
        // With all-day off, each of the four times must have been picked, and one remaining "--"
        // fails.
        if (
                !allTime &&
                        (
                                "--".equals(openTimeWorkday) ||
                                        "--".equals(closeTimeWorkday) ||
                                        "--".equals(openTimeWeekend) ||
                                        "--".equals(closeTimeWeekend)
                        )
                ) {
            showToast("请选择开放时间");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateCost() {
        if (mCostBtn.isChecked()) {
            // && binds tighter than ||, so each checked box is paired with its own empty check,
            // and the charging fee tests the custom text or the fee depending on the chosen radio.
            // Section fields are only read with the switch on, when the section exists.
            if (
                    chargingFeeCheckBox.isChecked() &&
                            (costTypeGroup.getCheckedRadioButtonId() == R.id.byCustom ?
                                    checkEmpty(customFeeInput, "请输入收费方式") :
                                    checkEmpty(feeInput, "请输入费用")
                            ) ||
                            serviceFeeCheckBox.isChecked() &&
                                    checkEmpty(serviceFeeInput, "请输入收费方式") ||
                            parkingFeeCheckBox.isChecked() &&
                                    checkEmpty(parkingFeeInput, "请输入收费方式") ||
                            payTypeCheckBox.isChecked() &&
                                    checkEmpty(payTypeInput, "请输入支持的支付方式")
                    ) {
                return false;
            }
        }
        return true;
    }

    private boolean validateOperator() {
        if (mOperatorBtn.isChecked()) {
            if (operatorContactCheckBox.isChecked()) {
                // Phone is checked before name, so with both empty the phone field gets focus.
                if (checkEmpty(operatorContactInput, "请输入运营商电话") || checkEmpty(operatorNameInput, "请输入运营商名称")) {
                    return false;
                }
            }
            if (operatorDescCheckBox.isChecked()) {
                if (checkEmpty(operatorDescInput, "请输入运营商描述")) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean validatePropertyTypes() {
        boolean propertyOk = false;
        PropertyTypeAdapter adapter = (PropertyTypeAdapter) mPropertiesGrid.getAdapter();
        List<PropertyType> propertyTypes = adapter.getPropertyTypes();
        // A type list that is missing or empty, as when loading failed or has not finished, fails
        // the same way as nothing selected.
        if (propertyTypes != null && propertyTypes.size() > 0) {
            for (PropertyType type : propertyTypes) {
                if (type.isSelected()) {
                    propertyOk = true;
                    break;
                }
            }
        }
        if (!propertyOk) {
            showToast("请选择所属物业类型");
            return false;
        } else {
            return true;
        }
    }

    private boolean validatePlugStatus() {
        int openStatus = mPlugStatusGroup.getCheckedRadioButtonId();
        boolean hasError = openStatus == -1;
        if (hasError) {
            showToast("请选择充电站状态");
        }
        return !hasError;
    }

    private boolean validatePhotos() {
        List<Resource> resources = ((CollectPlugImageAdapter) mPlugPhotoGrid.getAdapter()).getResources();
        // At least one photo is required.
        boolean hasError = resources == null || resources.size() == 0;
        if (hasError) {
            showToast("请提供至少一张照片");
        }
        return !hasError;
    }

    private boolean checkEmpty(EditText editText, String emptyMessage) {
        // Whitespace-only text counts as empty, and focus moves to the field before the toast.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.requestFocus();
            showToast(emptyMessage);
            return true;
        } else {
            return false;
        }
    }

    private boolean isEditing() {
        // Editing means a StationInfo with a non-empty plug id; a StationInfo without one gets the
        // next label like a new station.
        return stationInfo != null && !TextUtils.isEmpty(stationInfo.getPlugId());
    }
}
