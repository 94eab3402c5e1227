/*
 * Shows a list of AccountUser rows with a follow/unfollow toggle, plus one trailing load-more row
 * while the load-more callback reports more pages. getItemCount, getItemViewType and getUser share
 * one rule: when hasMore() is true the last position is the footer (type 3) and has no user, and
 * every other position is a user row (type 2). bindUser fills a DataHolder from its user and wires
 * three clicks: open the user's page, follow, and unfollow. Follow and unfollow requests deliver
 * on the fragment's handler and are added to the fragment's subscriptions; on success they flip
 * the user's follow flag and post a bus event with code 501.
 */
package com.torsanor.app.ui.my.followandfans;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.List;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

public class UserFriendsAdapter extends RecyclerViewAdapter {

   /**
    * Used for navigation, the login prompt, the handler that follow requests deliver on, and
    * holding those requests' subscriptions.
    */
   private final UserFriendsFragment fragment;

    private int type = 1;




    /**
     * Goes through getUser, so the footer position returns null instead of an element of the list.
     */
    @Override
    public Object getItem(int i) {
        return this.getUser(i);
    }

    /**
     * The user argument is not kept; users and listener go to the base adapter, and only the
     * fragment is stored here.
     */
    public UserFriendsAdapter(Activity c, UserFriendsFragment fragment, List<AccountUser> users, final AccountUser user, LoadMoreAdapter.LoadMoreCallbacks
            listener) {
        super(c, users, listener);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup g, int code) {
        // Codes match getItemViewType: 2 builds a user row, 3 the load-more footer; any other code
        // returns null.
        RecyclerView.ViewHolder holder = null;
        switch (code) {
            case 2 :
                holder = new DataHolder(this.inflater.inflate(R.layout.item_user_friend, g, false));
                break;
            case 3 :
                holder = new LoadMoreViewHolder(this.inflater.inflate(R.layout.listview_more, g, false), this.loadMoreCallback);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the same type rule used in onCreateViewHolder, so the cast to DataHolder
        // only happens for type 2.
        switch (this.getItemViewType(position)) {
            case 2 :
                this.bindUser((DataHolder) viewHolder, this.getUser(position), position);
                break;
            case 3 :
                this.bindLoadMore(viewHolder);
        }

    }

    /**
     * The footer is one extra row on top of the base count: with 20 users and hasMore true this
     * returns 21, and position 20 is the footer.
     */
    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (this.loadMoreCallback.hasMore()) {
            ++size;
        }

        return size;
    }

    public AccountUser getUser(int position) {
        // With 20 users and more pages, position 20 gives null and positions 0 to 19 give users;
        // with no more pages the last position is an ordinary user.
        return this.loadMoreCallback.hasMore() && position == this.getItemCount() - 1? null : (AccountUser) super.getItem
                (position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.loadMoreCallback.hasMore() && position == this.getItemCount() - 1? 3 : 2;
    }


    /**
     * Holders are recycled, so every bind resets the avatar, name, spinner and both follow
     * controls, and replaces all three click listeners with ones capturing this user and holder.
     */
    private void bindUser(final DataHolder holder, final AccountUser user, final int
            position) {
        // The avatar is cropped to a circle and shows the default head drawable until the image
        // loads.
        Glide.with(this.context)
                .load(user.getImage())
                .placeholder(R.drawable.ic_head_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this.context).getBitmapPool())})
                .into(holder.mIcon);
        holder.mName.setText(user.getNickname());
        holder.progressBar.setVisibility(View.GONE);

        // A signed-in viewer sees no follow controls on their own row; otherwise isFollow == 1
        // shows the followed control, and any other value shows the follow button.
        if(App.isLoggedIn()){
            // Relies on AccountUser.equals to recognise the signed-in account in the list.
            if(App.getAccountUser().equals(user)){
                holder.mAddFollow.setVisibility(View.GONE);
                holder.mFollowed.setVisibility(View.GONE);
            }else{
                holder.mAddFollow.setVisibility(user.getIsFollow() == 1?View.GONE:View.VISIBLE);
                holder.mFollowed.setVisibility(user.getIsFollow() == 1?View.VISIBLE:View.GONE);
            }
        }else{
            // Logged-out viewers get the same split; tapping either control then opens login
            // instead of sending a request.
            holder.mAddFollow.setVisibility(user.getIsFollow() == 1?View.GONE:View.VISIBLE);
            holder.mFollowed.setVisibility(user.getIsFollow() == 1?View.VISIBLE:View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's page for a result with request code 16, passing the user and
                // this fragment's simple class name as "action".
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                bundle.putString("action", UserFriendsFragment.class.getSimpleName());
                ActivityNavigator.startFragmentForResult(fragment, UserPageFragment.class, bundle, 16);
            }
        });

        holder.mAddFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(fragment);
                } else {
                    // Action code 4 sends the follow request, and 5 in the unfollow handler below
                    // sends the unfollow; failed calls are retried according to
                    // HttpHelper.shouldRetry.
                    Subscription subscription = ApiFactory.communityApi().performAction(user.getId(), 1, 4).subscribeOn(Schedulers.io())
                            .retry(HttpHelper.shouldRetry())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // The later subscribeOn(handler) makes this run on the
                                    // fragment's handler, while the request itself still runs on
                                    // io; hiding both controls keeps the row from being tapped
                                    // again while the request is pending.
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.mAddFollow.setVisibility(View.GONE);
                                    holder.mFollowed.setVisibility(View.GONE);
                                }
                            })
                            .subscribeOn(HandlerScheduler.of(fragment.getHandler()))
                            .observeOn(HandlerScheduler.of(fragment.getHandler()))
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleResult((BaseModel) o);
                                }

                                public void handleResult(BaseModel result) {
                                    // Setting isFollow to 1 makes later rebinds of this row show
                                    // the followed state without reloading.
                                    if (result.isSuccess()) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        user.setIsFollow(1);
                                        holder.mFollowed.setVisibility(View.VISIBLE);
                                        holder.mAddFollow.setVisibility(View.GONE);
                                        // 501 is the code UserFriendsFragment.onNotify answers
                                        // with a refresh.
                                        BusProvider.getInstance().post(new ListItem(501, user));
                                    } else {
                                        // On a server-side failure the row returns to the
                                        // unfollowed state and shows the server's message.
                                        Toaster.showMessage(result.getMessage());
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.mFollowed.setVisibility(View.GONE);
                                        holder.mAddFollow.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable throwable) {
                                    // A thrown error is reported as a network error and the row
                                    // returns to the unfollowed state.
                                    Toaster.showNetworkError();
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.mFollowed.setVisibility(View.GONE);
                                    holder.mAddFollow.setVisibility(View.VISIBLE);
                                }
                            });
                    // The adapter holds no subscriptions of its own; each request is kept with the
                    // fragment's.
                    fragment.addSubscription(subscription);

                }
            }
        });

        holder.mFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(fragment);
                } else {
                    // Same flow as the follow handler, with action code 5, and with the followed
                    // state restored on failure.
                    Subscription subscription = ApiFactory.communityApi().performAction(user.getId(), 1, 5).subscribeOn(Schedulers.io())
                            .retry(HttpHelper.shouldRetry())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.mAddFollow.setVisibility(View.GONE);
                                    holder.mFollowed.setVisibility(View.GONE);
                                }
                            })
                            .subscribeOn(HandlerScheduler.of(fragment.getHandler()))
                            .observeOn(HandlerScheduler.of(fragment.getHandler()))
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleResult((BaseModel) o);
                                }

                                public void handleResult(BaseModel result) {
                                    if (result.isSuccess()) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        // 0 marks the user as not followed, so a later rebind
                                        // shows the follow button.
                                        user.setIsFollow(0);
                                        holder.mFollowed.setVisibility(View.GONE);
                                        holder.mAddFollow.setVisibility(View.VISIBLE);
                                        BusProvider.getInstance().post(new ListItem(501, user));
                                    } else {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.mFollowed.setVisibility(View.VISIBLE);
                                        holder.mAddFollow.setVisibility(View.GONE);
                                        Toaster.showMessage(result.getMessage());
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable)o);
                                }

                                public void handleError(Throwable throwable) {
                                    // The row goes back to followed, since the unfollow did not go
                                    // through.
                                    Toaster.showNetworkError();
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.mFollowed.setVisibility(View.VISIBLE);
                                    holder.mAddFollow.setVisibility(View.GONE);
                                }
                            });
                    fragment.addSubscription(subscription);
                }
            }
        });
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the matching ViewBinder; the
     * two follow controls stay plain View, so no cast is applied to them.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.user_item_id)
        LinearLayout mItemLayout;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.name)
        TextView mName;

        @Bind(R.id.add_follow)
        View mAddFollow;
        @Bind(R.id.followed)
        View mFollowed;
        @Bind(R.id.progressBar)
        ProgressBar progressBar;
        @Bind(R.id.user_certify_icon)
        ImageView mUserCertifyIcon;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
