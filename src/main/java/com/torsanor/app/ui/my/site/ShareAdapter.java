/*
 * Adapts a list of PlugShare records to a RecyclerView used by two kinds of screen. When its
 * fragment is a ShareFragment, rows show one set of status codes and open a detail request on tap;
 * otherwise rows show a second set plus an edit-status label and ignore taps. While the load-more
 * callback reports more data, one footer row is appended, and getItemCount, getItemViewType and
 * getShare all treat the last position as that footer. A tapped share's details open
 * ShareSecondFragment with request code 3, which ShareFragment answers by reloading.
 */
package com.torsanor.app.ui.my.site;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class ShareAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {
    private Fragment fragment;
    private int margin;
    private Drawable divider;

    public ShareAdapter(Fragment fragment, List<PlugShare> list, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback) {
        // The superclass receives the fragment's activity, which supplies the context and inflater
        // used below; the divider size is 10dp converted to pixels and its drawable is the bgH1
        // color.
        super(fragment.getActivity(), list, loadMoreCallback);
        this.fragment = fragment;
        margin = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    @Override
    public Object getItem(int position) {
        return getShare(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a share row and 1 the load-more footer; any other type leaves
        // holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new DataHolder(inflater.inflate(R.layout.item_plug_share, parent, false));
                break;
            case 1:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindShareItem((DataHolder) holder, getShare(position));
                break;
            case 1:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position becomes the footer, and only while hasMore is true. With 5 shares
        // and more to load, getItemCount is 6, so position 5 returns 1 and positions 0 to 4 return
        // 0.
        return (loadMoreCallback.hasMore() && position == getItemCount() - 1) ? 1 : 0;
    }

    private void bindShareItem(DataHolder holder, final PlugShare share) {
        holder.mIcon.setImageBitmap(SpotUtils.createSpotTypeBitmap(fragment.getActivity(), share.getPlugType()));
        // ctime is in seconds, so it is multiplied by 1000 before formatting; the long literal
        // makes the product a long.
        holder.mDate.setText(FormatUtils.formatMillis(share.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));

        // An empty or null name leaves just the station suffix; otherwise the name is put in front
        // of it.
        if (TextUtils.isEmpty(share.getName())) {
            holder.mChargerName.setText("充电站");
        } else {
            holder.mChargerName.setText(share.getName() + "充电站");
        }


        //我分享的
        if (fragment instanceof ShareFragment) {
            // The branch depends only on the fragment type, so every row of one adapter goes
            // through the same binder, and the ShareFragment casts in loadShareInfo are reached
            // only from this path.
            bindOwnState(holder, share);
        } else {
            bindCollectedState(holder, share);
        }
    }

    public PlugShare getShare(int position) {
        // Returns null at the footer position, so callers should use it only for view type 0 rows.
        return (loadMoreCallback.hasMore() && position == getItemCount() - 1) ? null : (PlugShare) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    private void bindOwnState(DataHolder holder, final PlugShare share) {

        // Selected is reset to true on every bind because holders are reused; status 300 is the
        // only code here that clears it.
        holder.mState.setSelected(true);
        switch (share.getStatus()) {
            case 250:
                holder.mState.setText("审核未通过");
                break;
            case 300:
                holder.mState.setSelected(false);
                holder.mState.setText("审核通过");
                break;
            case 20:
                holder.mState.setText("待审核");
                break;
            case 9999:
                holder.mState.setText("已取消分享");
                break;
            default:
                holder.mState.setText("未知");
                break;
        }


        // The second line comes from the short name of the plug type, not from the share's own
        // name.
        holder.mPayName.setText(SpotUtils.getSpotTypeShortName(share.getPlugType()) + "充电站");

        // The listener is replaced on each bind so a reused holder requests the id of the share it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareInfo(share.getId());
            }
        });
    }

    private void bindCollectedState(DataHolder holder, final PlugShare share) {
        // Collected rows hide the extra icon, while bindOwnState leaves its visibility as the
        // layout sets it.
        holder.mBlackIcon.setVisibility(View.GONE);
        holder.mState.setSelected(true);
        switch (share.getStatus()) {

            case 100:
                holder.mState.setText("审核中");
                break;
            case 1:
                holder.mState.setText("待审核");
                break;
            case 800:
                holder.mState.setSelected(false);
                holder.mState.setText("审核通过");
                break;
            case 200:
                holder.mState.setText("审核未通过");
                break;
            case -9999:
                holder.mState.setText("已删除");
                break;
            default:
                holder.mState.setText("未知");
                break;
        }

        // This switch must run after the status switch: edit status 4 blanks the status text just
        // set. Unlisted edit statuses leave mPayName with whatever text it already had.
        switch (share.getEditStatus()) {
            case 1:
                holder.mPayName.setText("提交新的充电站");
                break;
            case 2:
                holder.mPayName.setText("编辑基本信息");
                break;
            case 3:
                holder.mPayName.setText("编辑设备信息");
                break;
            case 4:
                holder.mPayName.setText("添加验证信息");
                holder.mState.setText("");
                break;
            case 5:
                holder.mPayName.setText("编辑充电站信息");
                break;
            default:
                break;
        }

        // A no-op listener keeps collected rows from responding to taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action for collected items
            }
        });
    }

    /**
     * 网络获取具体的信息
     */
    private void loadShareInfo(final String shareId) {
        // The dialog is shown before the request and dismissed in both the success and the error
        // callback.
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(fragment.getActivity())
                .show().getDialog();
        // The request runs on the io scheduler, retries as HttpHelper.shouldRetry decides, and
        // delivers on the fragment's handler so the dialog and navigation happen on its thread;
        // the subscription is then handed to the fragment through addSubscription.
        Subscription subscribe = ApiFactory.myApi().getCollectDetail(shareId, null)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(((ShareFragment) fragment).getHandler()))
                .subscribe(new Action1<MyApi.ShareInfo>() {
                    @Override
                    public void call(MyApi.ShareInfo info) {
                        dialog.dismiss();
                        if (info.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stationInfo", info.getData());
                            // Request code 3 is the one ShareFragment.onActivityResult answers by
                            // reloading its list.
                            ActivityNavigator.startFragmentForResult(fragment, ShareSecondFragment.class, bundle, 3);
                        } else {
                            Toaster.showMessage(info.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });
        ((ShareFragment) fragment).addSubscription(subscribe);

    }


    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return position == getItemCount() ? 0 : margin;
    }

    /**
     * Holds one share row's views; the constructor binds them through ButterKnife so the fields
     * are set before any bind call.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.recordName)
        TextView mChargerName;
        @Bind(R.id.payName)
        TextView mPayName;
        @Bind(R.id.status)
        TextView mState;
        @Bind(R.id.black_icon)
        TextView mBlackIcon;


        public DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
