/*
 * Feeds a list of saved social items into a RecyclerView and appends a load-more footer row while
 * the load-more callbacks report more pages. Each data row shows date, title, icon and summary,
 * and a tap on it does one of three things. In pick mode it packs the item into a chat media
 * object and returns it as the activity result. In check mode it toggles the row's radio button,
 * which marks the model and tells the SelectionListener to recount. Otherwise it opens the topic
 * detail screen, or for a deleted item only shows a toast.
 */
package com.torsanor.app.ui.my.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class MyCollectNewsAdapter extends RecyclerViewAdapter<SocialModel, RecyclerView.ViewHolder>
{
    private SelectionListener listener;
    /**
     * Fixed at construction; when true, row taps return the item to the caller and the radio
     * button stays hidden.
     */
    private final boolean pickMode;
    private boolean checkMode = false;
    MyCollectNewsFragment fragment;

    public MyCollectNewsAdapter(SelectionListener listener, MyCollectNewsFragment fragment, List<SocialModel> models, boolean pickMode, LoadMoreAdapter.LoadMoreCallbacks onItemClick)
    {
        super(fragment.getActivity(), models, onItemClick);
        this.fragment = fragment;
        this.listener = listener;
        this.pickMode = pickMode;
    }


    @Override
    public SocialModel getItem(int position)
    {
        return getModel(position);
    }

    /**
     * Switching check mode off clears every model's checked flag so a later edit session starts
     * with nothing selected; the full redraw then shows or hides each row's radio button.
     */
    public void setCheckMode(boolean checkMode)
    {
        this.checkMode = checkMode;
        if (!this.checkMode)
        {
            for (SocialModel model : items)
            {
                model.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new DataHolder(inflater.inflate(R.layout.item_my_collect_news, parent, false));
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
                bindItem((DataHolder)holder, getModel(position));
                break;
            case 1:
                bindLoadMore(holder);
                break;
        }
    }


    /**
     * Adds one slot for the footer while more pages exist; for example 10 loaded items with
     * hasMore give 11 rows, with the footer at position 10.
     */
    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (loadMoreCallback.hasMore()) {
            size++;
        }
        return size;
    }

    /**
     * Returns null for the footer slot, so callers must check the view type before using the
     * model.
     */
    public SocialModel getModel(final int position) {
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1){
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(final int position) {
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Every listener, visibility and margin is set again on each bind because holders are recycled
     * and would otherwise keep the previous row's state.
     */
    private void bindItem(final DataHolder holder, final SocialModel model)
    {

        holder.radioButton.setChecked(model.isChecked());
        holder.radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the model first and then mirrors it on the button, so the checked state
                // lives in the model and survives recycling; the listener then recounts the
                // selection.
                model.setChecked(!model.isChecked());
                holder.radioButton.setChecked(model.isChecked());
                listener.updateSelection();
            }
        });

        // The favorite time is multiplied by 1000 because formatMillis takes milliseconds, so a
        // stored 1,500,000,000 becomes 1,500,000,000,000 ms before formatting.
        holder.mDate.setText(FormatUtils.formatMillis(model.getFavoriteStatus().getFavoriteTime() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.mTitle.setText(model.getName());
        Glide.with(fragment).load(model.getIconUrl())
                .placeholder(R.drawable.ic_default_image)
                .centerCrop().into(holder.mImage);

        holder.mContent.setText(model.getSummary());

        //更新点击和点击反馈
        if (pickMode) {
            holder.radioButton.setVisibility(View.GONE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    UserChatMessage.Media media = new UserChatMessage.Media();
                    media.setModelId(model.getModelId());
                    media.setSocialModelType(model.getModelType());
                    media.setMessageType(4);
                    media.setContent(model.getContent());
                    media.setSummary(model.getSummary());
                    // Falls back to the item's name, so the message still gets a heading when the
                    // title is empty.
                    media.setTitle(TextUtils.isEmpty(model.getTitle())?model.getName():model.getTitle());

                    media.setImageUrl(model.getImageUrl());
                    media.setImage(model.getImage());

                    media.setIconUrl(model.getIconUrl());


                    Intent intent = new Intent();
                    //创建一个Bundle对象，准备存放消息内容
                    Bundle bundle = new Bundle();
                    //冲Bundle对象中添加要传递到主界面的消息数据
                    bundle.putSerializable("chatData",media);
                    //将Bundle添加到Intent
                    intent.putExtras(bundle);

                    // Hands the media back under the chatData key with RESULT_OK and closes the
                    // picker screen.
                    context.setResult(Activity.RESULT_OK,intent);
                    context.finish();
                }
            };
            holder.itemView.setOnClickListener(listener);
        } else {
            if (checkMode) {

                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // In check mode the row gets a -120 right margin; the other branch resets it to 0
                // because a recycled holder would otherwise keep it.
                layoutParams.setMargins(0, 0, -120, 0);
                holder.itemView.setLayoutParams(layoutParams);

                holder.radioButton.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row goes through the radio button's listener, so
                        // the row and the button toggle the same way.
                        holder.radioButton.performClick();
                    }
                });
            } else {
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);

                holder.radioButton.setVisibility(View.GONE);

                if (model.isDeleted()) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toaster.showMessage("相关内容已删除");
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the cached car brand if one exists, else an empty VehicleBrand;
                            // its id goes to the detail screen together with the topic's model id.
                            VehicleBrand carbrand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                            if (carbrand == null) {
                                carbrand = new VehicleBrand();
                            }
                            Bundle bundle = new Bundle(1);
                            bundle.putSerializable("carBrandId", carbrand.getId());
                            bundle.putString("topicModelId", model.getModelId());
                            ActivityNavigator.startFragmentWithArgs(fragment, TopicDetailFragment.class, bundle);
                        }
                    });
                }

            }
        }

        //显示该收藏是否已经被删除
        if(!model.isDeleted()){
            // Marks removed items with the delete flag in every mode, separately from the click
            // handling above.
            holder.mDeleteFlag.setVisibility(View.GONE);
        }else{
            holder.mDeleteFlag.setVisibility(View.VISIBLE);
        }
    }

    static class DataHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.title)
        TextView mTitle;
        @Bind(R.id.image)
        ImageView mImage;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.topic_content_layout)
        View mContentLayout;
        @Bind(R.id.delete_flag)
        View mDeleteFlag;
        @Bind(R.id.radioButton)
        RadioButton radioButton;

        public DataHolder(View itemView)
        {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through the generated DataHolder view
            // binder.
            ButterKnife.bind(this, itemView);
        }
    }
}
