/*
 * Shows a bottom sheet in which the user reports whether charging at a spot worked with one of
 * their cars. show loads the user's vehicle list on the io scheduler and drops records whose
 * status is not 1. Then, on the fragment's handler, it inflates one of three layouts: already
 * verified, no usable car, or the verification form. bindVerifyView wires the form, with a cover
 * flow picker when there is more than one car. submitVerification posts the result, marks the spot
 * as verified and reopens the sheet, which then shows the verified layout. Every request
 * subscription is registered with the fragment through addSubscription.
 */
package com.torsanor.app.ui.charging.panel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotVerification;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.ui.charging.panel.comment.CommentListFragment;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.setting.AddCarAttestationFragment;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.gallery.FancyCoverFlowAdapter;
import com.obvezo.appbase.view.gallery.FancyCoverFlow;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VerifyDialog {

    /**
     * Keeps a loading dialog up until the vehicle list arrives or fails. callback runs only after
     * a submission that the server accepts.
     */
    public static void show(final BaseFragment fragment, final Spot spot, final String title, final VerifyCallback callback) {
        final BaseDialog loadingDialog = BaseDialog.create(fragment.getContext()).show();
        // Filtering sits in doOnNext, so it runs on the io thread before results move to the
        // fragment's handler. A failed request is retried as HttpHelper.shouldRetry decides before
        // the error branch runs.
        fragment.addSubscription(ApiFactory.myApi().getMyVehicleList()
                .doOnNext(new Action1<MyApi.MyCerCar>() {
                    @Override
                    public void call(MyApi.MyCerCar data) {
                        filterUsableCars(data);
                    }
                    //过滤掉不可用的车辆
                    public void filterUsableCars(MyApi.MyCerCar data) {
                        // A null list is left as it is; onCarsLoaded treats null the same as empty
                        // and shows the no-car layout.
                        if (data.getData() == null) {
                            return;
                        }
                        // Removing through the iterator trims the list in place while walking it,
                        // and the subscriber receives that trimmed list. For example, statuses 1,
                        // 0, 1 leave two records.
                        for (Iterator<UserVehicleRecord> it = data.getData().iterator(); it.hasNext(); ) {
                            if (it.next().getStatus() != 1) {
                                it.remove();
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<MyApi.MyCerCar>shouldRetry())
                .observeOn(HandlerScheduler.<MyApi.MyCerCar>of(fragment.getHandler()))
                .subscribe(new Action1<MyApi.MyCerCar>() {
                    @Override
                    public void call(MyApi.MyCerCar data) {
                        onCarsLoaded(data);
                    }

                    public void onCarsLoaded(final MyApi.MyCerCar data) {
                        // The loading dialog is closed before the sheet is built, so only one of
                        // the two is on screen.
                        loadingDialog.dismiss();
                        final FragmentActivity activity = fragment.getActivity();
                        final DialogPlus dialog = new BottomDialog.Builder(activity)
                                .setContentLayout(R.layout.dialog_content_charger_verify)
                                .setFooterLayout(R.layout.dialog_bottom_footer)
                                .build()
                                .show()
                                .getDialog();
                        // The footer's cancel button closes the sheet in all three layouts.
                        dialog.findViewById(R.id.cancel)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        //已经提交过验证
                        if (spot.getDetailInfo().isDidSubmitVerification()) {
                            ((ViewStub) dialog.findViewById(R.id.verified)).inflate();
                            //没有添加爱车
                        } else if (data.getData() == null || data.getData().size() == 0) {
                            // Reached when the spot has no submitted verification and no usable
                            // car is left after filtering.
                            ViewStub noCarView = (ViewStub) dialog.findViewById(R.id.no_car);
                            View addCarLayout = noCarView.inflate();
                            View verifyCarBtn = addCarLayout.findViewById(R.id.verify_car);
                            verifyCarBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the sheet here means the user must open it again to
                                    // verify after adding a car.
                                    ActivityNavigator.startFragment(fragment, AddCarAttestationFragment.class);
                                    dialog.dismiss();
                                }
                            });
                            //添加了爱车, 未提交过验证
                        } else {
                            // Each call builds a new sheet and inflates exactly one of the three
                            // stubs, so no stub is inflated twice.
                            ViewStub verifyView = (ViewStub) dialog.findViewById(R.id.verify);
                            View verify = verifyView.inflate();
                            boolean firstVerify;
                            List<SpotVerification> verificationList = spot.getDetailInfo().getVerificationList();
                            // The first-verifier hint shows when the spot's verification list is
                            // null or empty.
                            if (verificationList == null || verificationList.size() == 0) {
                                firstVerify = true;
                            } else {
                                firstVerify = false;
                            }
                            verify.findViewById(R.id.verify_first_hint).setVisibility(firstVerify ? View.VISIBLE : View.GONE);

                            // data.getData() is non-null and non-empty on this branch, which
                            // bindVerifyView relies on when it reads records.get(0).
                            bindVerifyView(fragment, dialog, spot, verify, data.getData(), title, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable throwable) {
                        loadingDialog.dismiss();
                        Toaster.showNetworkError();
                        LogUtils.error(throwable);
                    }
                }));
    }

    /**
     * Wires the form for a non-empty records list. With one car the name row is static and the
     * result buttons show. With several, tapping the name row switches between the cover flow
     * picker and the buttons, and the picker's selection decides which car is submitted.
     */
    private static void bindVerifyView(final BaseFragment fragment, final DialogPlus dialog,
            final Spot spot, View verify, final List<UserVehicleRecord> records, final String title, final VerifyCallback callback) {
        final TextView nameView = (TextView) verify.findViewById(R.id.name);
        final FancyCoverFlow coverFlow = (FancyCoverFlow) verify.findViewById(R.id.fancyCoverFlow);
        final View btnsLayout = verify.findViewById(R.id.verify_btns_layout);
        final View failView = verify.findViewById(R.id.fail);
        final View successView = verify.findViewById(R.id.success);
        final View descView = verify.findViewById(R.id.verify_desc);
        View.OnClickListener resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one car the cover flow never gets an adapter, so the record comes straight
                // from the list. With several, the car submitted is whichever item the cover flow
                // has selected.
                final UserVehicleRecord selected = records.size() > 1 ? (UserVehicleRecord) coverFlow.getSelectedItem() : records.get(0);
                String message;
                final int verifyResult;
                // One listener serves both buttons. The view id sets the result: 0 for the fail
                // button, 1 for the other. It also picks an analytics event whose name depends on
                // whether the host is a CommentListFragment.
                if (v.getId() == R.id.fail) {
                    message = "确定提交验证结果为充电失败?";
                    verifyResult = 0;
                    if (fragment instanceof CommentListFragment) {
                        Analytics.onEvent(fragment.getActivity(), "充电验证失败-发表点评");
                    } else {
                        Analytics.onEvent(fragment.getActivity(), "充电验证失败-车主验证");
                    }
                } else {
                    message = "确定提交验证结果为充电成功?";
                    verifyResult = 1;
                    if (fragment instanceof CommentListFragment) {
                        Analytics.onEvent(fragment.getActivity(), "充电验证成功-发表点评");
                    } else {
                        Analytics.onEvent(fragment.getActivity(), "充电验证成功-车主验证");
                    }
                }
                // Nothing is sent until the user confirms. The cancel choice only closes the
                // confirmation and leaves the sheet open.
                ConfirmDialog.showDialog(fragment.getActivity(), "提示", message, "取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus confirm, View view) {
                        confirm.dismiss();
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus confirm, View view) {
                        confirm.dismiss();
                        // The outer sheet is passed along so it can be closed once the server
                        // accepts the result.
                        submitVerification(fragment, dialog, spot, selected, verifyResult, callback);
                    }
                }).show();
            }
        };
        failView.setOnClickListener(resultListener);
        successView.setOnClickListener(resultListener);

        nameView.setText("我的爱车: ");
        // The label starts on the first record. The span covers only the appended brand and model
        // text, so only that part turns grey and the prefix keeps the view's own colour.
        UserVehicleRecord record = records.get(0);
        VehicleBrand brand = VehicleMap.getBrandById(record.getBrandId());
        VehicleModel model = VehicleMap.getModelById(record.getVehicleId());
        SpannableString spannableString = new SpannableString(String.format("%s %s", brand.getName(), model.getName()));
        spannableString.setSpan(new ForegroundColorSpan(0xFF999999), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.append(spannableString);
        //有多辆爱车
        if (records.size() > 1) {
            // The picker starts hidden. nameView's selected flag records whether the picker is
            // open (false here), and the chooser icon marks the row as tappable.
            coverFlow.setVisibility(View.GONE);
            btnsLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cars_choose, 0);
            nameView.setSelected(false);
            coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Rebuilds the label for the newly selected car. It then refreshes the adapter
                    // so getCoverFlowItem recolours every row against the new selected position.
                    UserVehicleRecord record = (UserVehicleRecord) coverFlow.getSelectedItem();
                    VehicleBrand brand = VehicleMap.getBrandById(record.getBrandId());
                    VehicleModel model = VehicleMap.getModelById(record.getVehicleId());
                    nameView.setText("我的爱车: ");
                    SpannableString spannableString = new SpannableString(String.format("%s %s", brand.getName(), model.getName()));
                    spannableString.setSpan(new ForegroundColorSpan(0xFF999999), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.append(spannableString);
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The selection listener is attached before the adapter, so it is already in place for
            // any selection event the adapter triggers.
            coverFlow.setAdapter(new FancyCoverFlowSampleAdapter(fragment, records, coverFlow));

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected row means the picker is open: a tap closes it and brings back the
                    // buttons and description, otherwise it opens the picker and hides them. The
                    // flag is flipped last, from the value read at the start of the tap.
                    if (v.isSelected()) {
                        coverFlow.setVisibility(View.GONE);
                        btnsLayout.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.VISIBLE);
                    } else {
                        coverFlow.setVisibility(View.VISIBLE);
                        btnsLayout.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    }
                    nameView.setSelected(!v.isSelected());
                }
            });
        } else {
            // With a single car the row gets no icon and no click listener, so the picker can
            // never be opened.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            coverFlow.setVisibility(View.GONE);
            btnsLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the spot id, the chosen car's brand and vehicle ids, and the 0 or 1 result.
     */
    private static void submitVerification(final BaseFragment fragment, final DialogPlus dialog,
            final Spot spot, final UserVehicleRecord selected, final int verifyResult, final VerifyCallback callback) {
        final BaseDialog loadingDialog = BaseDialog.create(fragment.getContext()).show();
        fragment.addSubscription(ApiFactory.chargingApi().submitSpotVerification(spot.getId(), selected.getBrandId(), selected.getVehicleId(), verifyResult)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.<BaseModel>of(fragment.getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel o) {
                        onSubmitted(o);
                    }

                    public void onSubmitted(BaseModel o) {
                        loadingDialog.getDialog().dismiss();
                        // Setting the flag locally before reopening is what makes show take the
                        // already-verified branch without reloading the spot.
                        spot.getDetailInfo().setDidSubmitVerification(true);
                        dialog.dismiss();
                        if (callback != null) {
                            // The callback is null-checked because the reopened sheet is shown
                            // with a null callback.
                            callback.onVerified();
                        }
                        // Reopens the sheet with a null title and callback. It reloads the car
                        // list and shows the verified layout, and cannot fire onVerified a second
                        // time.
                        show(fragment, spot, null, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSubmitError(throwable);
                    }

                    public void onSubmitError(Throwable throwable) {
                        // Unlike a failed car-list load, this leaves the sheet open, so the user
                        // can press either result button again.
                        loadingDialog.getDialog().dismiss();
                        Toaster.showNetworkError();
                    }
                }));
    }

    /**
     * Notified after the server accepts a verification, just before the sheet is reopened.
     */
    public interface VerifyCallback {
        void onVerified();
    }

    /**
     * Feeds the user's cars to the cover flow picker. Each row shows the brand icon and the brand
     * and model name, dark for the selected position and grey otherwise.
     */
    static class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

        private List<UserVehicleRecord> records;
        private Activity activity;
        private Fragment fragment;
        private FancyCoverFlow coverFlow;

        FancyCoverFlowSampleAdapter(Fragment fragment, List<UserVehicleRecord> records, FancyCoverFlow coverFlow) {
            super();
            // The activity is captured once here and used as the inflater context for every row.
            this.activity = fragment.getActivity();
            this.fragment = fragment;
            this.records = records;
            this.coverFlow = coverFlow;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getRecord(i);
        }

        public UserVehicleRecord getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, because rows are identified only by their place in
            // the list.
            return i;
        }

        @Override
        public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its holder in the view tag, so its views are found only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_verify_car, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserVehicleRecord record = getRecord(position);
            VehicleBrand brand = VehicleMap.getBrandById(record.getBrandId());
            VehicleModel model = VehicleMap.getModelById(record.getVehicleId());
            holder.mName.setText(String.format("%s %s", brand.getName(), model.getName()));
            // Compares against the cover flow's current selection. This is why onItemSelected
            // calls notifyDataSetChanged: the rows must be redrawn with new colours.
            holder.mName.setTextColor(coverFlow.getSelectedItemPosition() == position ? 0xFF333333 : 0xFF999999);
            ImageLoader.load(holder.mIcon, brand.getIcon());
            return convertView;
        }

        /**
         * Holds the icon and name views of one car row.
         */
        class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;

            ViewHolder(View view) {
                // Binding fills mIcon and mName from the row view, by the ids in the Bind
                // annotations.
                ButterKnife.bind(this, view);
            }
        }
    }
}
