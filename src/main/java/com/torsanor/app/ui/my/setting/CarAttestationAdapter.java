/*
 * Feeds the user's vehicle records into a RecyclerView, one row per record with brand and model
 * name, plate number, brand icon and, in the default mode, a colored attestation status. When the
 * load-more callback reports more data, one extra trailing row of type 2 is appended, and
 * getItemCount, getItemViewType and getRecord all apply that same check so positions agree.
 * Tapping a row either opens a detail or edit screen with request code 111 or, in pick mode, hands
 * the record back to the calling activity. Deletion goes through a dialog, a network call and
 * fragment.reload(), with the subscription handed to the fragment.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

public class CarAttestationAdapter extends RecyclerViewAdapter<UserVehicleRecord, RecyclerView.ViewHolder> implements DividerDecoration.Provider {

    /**
     * 0 shows the status and opens detail or edit screens on tap; any other value makes a tap pick
     * the record and finish the activity with it.
     */
    private final int pickMode;

    /**
     * Divider thickness returned by getDividerSize for every row except the first.
     */
    private int spacing = 1;

    private Drawable divider;

    private CarAttestationFragment fragment;

    public CarAttestationAdapter(CarAttestationFragment fragment, List<UserVehicleRecord> list, int pickMode, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback) {
        super(fragment.getActivity(), list, loadMoreCallback);
        this.fragment = fragment;
        this.pickMode = pickMode;
        spacing = 1;
        // The divider drawable comes from a color resource, resolved against the context inherited
        // from the base adapter.
        divider = ResourcesCompat.getDrawable(context.getResources(),R.color.bgH1, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than 1 or 2, but getItemViewType only returns those
        // two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_car_attestation, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }
        return holder;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, through the generated
     * DataHolder ViewBinder.
     */
    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView mIcon;

        @Bind(R.id.state_type)
        TextView mStateType;

        @Bind(R.id.brandName)
        TextView mBrandName;

        @Bind(R.id.car_no)
        TextView mCarNo;

        @Bind(R.id.item_layout)
        RelativeLayout mItemLayout;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                // getRecord returns null only for the trailing load-more row, which is type 2, so
                // this branch always gets a real record.
                bindData((DataHolder) holder, getRecord(position));
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    // 1: 车辆数据, 2: 有更多数据时的最后一项(加载更多)
    @Override
    public int getItemViewType(int position) {
        // With 3 records and hasMore true, getItemCount is 4, so position 3 is type 2 and
        // positions 0 to 2 are type 1.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    private void bindData(DataHolder holder, final UserVehicleRecord record) {
        VehicleBrand brand = VehicleMap.getBrandById(record.getBrandId());
        VehicleModel model = VehicleMap.getModelById(record.getVehicleId());
        holder.mBrandName.setText(brand.getName() + " " + model.getName());

        // TextUtils.isEmpty treats null and "" alike, so both show the "暂无" (none) placeholder
        // after the plate label.
        if (!TextUtils.isEmpty(record.getCarNo()))
            holder.mCarNo.setText("车牌号:"+record.getCarNo());
        else
            holder.mCarNo.setText("车牌号:暂无");

        if (!TextUtils.isEmpty(brand.getIcon())) {
            ImageLoader.loadWithSize(holder.mIcon, brand.getIcon(), 8, 0);
        }

        if(pickMode == 0) {
            // -2 attestation failed, -1 under review, 0 not attested, 1 attested; any other status
            // leaves the label text and color as they were.
            switch (record.getStatus()) {
                case -2:
                    holder.mStateType.setText("认证失败");
                    holder.mStateType.setTextColor(0xFFE86752);
                    break;
                case -1:
                    holder.mStateType.setText("审核中");
                    holder.mStateType.setTextColor(0xFFD6D6D6);
                    break;
                case 0:
                    holder.mStateType.setText("未认证");
                    holder.mStateType.setTextColor(0xFFD6D6D6);
                    break;
                case 1:
                    holder.mStateType.setText("认证成功");
                    holder.mStateType.setTextColor(0xFF17C072);
                    break;
            }

            // The listener reads the status at click time from the record captured for this bind.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(record.getStatus() == 1) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", record);
                        // Request code 111 is the one CarAttestationFragment.onActivityResult
                        // handles; non-attested records go to AddCarAttestationFragment, with
                        // isCarAuthFailure added only for status -2.
                        ActivityNavigator.startFragmentForResult(fragment, CarAttestationSuccessFragment.class, mBundle, 111);
                    }else{
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", record);
                        if(record.getStatus() == -2){
                            mBundle.putBoolean("isCarAuthFailure", true);
                        }
                        ActivityNavigator.startFragmentForResult(fragment, AddCarAttestationFragment.class, mBundle, 111);
                    }
                }
            });

            holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion is offered only for failed (-2) or not attested (0) records;
                    // returning false leaves the long press unconsumed for the others.
                    if (record.getStatus() == -2 ||
                            record.getStatus() == 0){
                        MyDialogs.showDeleteCarDialog(fragment.getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteRecord(record);
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
        }else{
            //根据判断选择车辆
            holder.mStateType.setText("");
            // In pick mode the status label is blanked, since picking does not depend on
            // attestation state.
            holder.mStateType.setTextColor(0xFFD6D6D6);

            holder.mItemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", record);
                    Intent intent = new Intent();
                    intent.putExtras(mBundle);

                    // Puts the record under "data" with RESULT_OK and finishes the host activity,
                    // so the caller receives the chosen vehicle.
                    fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.getActivity().finish();
                }
            });

            //设置删除选项
            holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyDialogs.showDefaultDeleteDialog(fragment.getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog calls back with the clicked view; only the delete button
                            // acts, the set_default branch does nothing.
                            switch (v.getId()){
                                case R.id.delete:
                                    deleteRecord(record);
                                    break;
                                case R.id.set_default:
                                    break;
                            }
                        }
                    });
                    // Pick mode always consumes the long press, whatever the record's status.
                    return true;
                }
            });
        }
    }

    @Override
    public UserVehicleRecord getItem(int position) {
        // Routing through getRecord makes base-class callers also get null for the load-more
        // position instead of an index past the list.
        return getRecord(position);
    }

    public UserVehicleRecord getRecord(int position) {
        // With 3 records and hasMore true, position 3 yields null; with hasMore false, every
        // position maps straight to the list.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the load-more footer when more data is reported.
        return (loadMoreCallback.hasMore() ? 1 : 0) + super.getItemCount();
    }

    private void deleteRecord(final UserVehicleRecord record) {
        // A progress dialog is shown before the request; both the success and the error callback
        // dismiss it.
        final DialogPlus dialog = BaseDialog.create(fragment.getActivity()).show().getDialog();

        // The drop request runs on the io scheduler, is retried by HttpHelper's policy, and its
        // callbacks run on the fragment's handler so UI calls are made there.
        Subscription mSubscription = ApiFactory.myApi().dropVehicle(record.getId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        dialog.dismiss();
                        // reload refetches both the vehicle list and the account info.
                        fragment.reload();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logError(throwable);
                        // On error only the dialog closes and the list is left as it was.
                        dialog.dismiss();
                    }
                });
        // The fragment takes the subscription so it is kept with its other requests.
        fragment.addSubscription(mSubscription);
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // No divider above the first row; position equal to getItemCount is one past the last row.
        // With 3 rows, positions 1 and 2 get spacing (1).
        if (position == 0 || position == getItemCount()) {
            return 0;
        }
        return spacing;
    }
}
