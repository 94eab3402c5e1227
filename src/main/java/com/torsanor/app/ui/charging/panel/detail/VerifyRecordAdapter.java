/*
 * Renders a spot's verification records as a paged list, adding one load-more row at the end while
 * loadMoreCallback.hasMore() is true. getItemCount, getItemViewType and getVerification all apply
 * the same test, hasMore and last position. That test maps the footer row to view type 2 and to a
 * null record, and maps every other position to the list item at that index. Data rows show brand,
 * verifier, date and result, and the icon opens the verifier's user page when an id is present.
 * The DividerDecoration.Provider methods give every gap the same drawable and a 10dp size.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SpotVerification;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.Date;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

public class VerifyRecordAdapter extends RecyclerViewAdapter
        implements DividerDecoration.Provider
{

    private Fragment fragment;
    /**
     * Loaded once in the constructor and returned for every position.
     */
    private Drawable divider;
    private int itemSpacing;

    public VerifyRecordAdapter(Fragment fragment, List<SpotVerification> list, LoadMoreAdapter.LoadMoreCallbacks onLoadMoreListener)
    {
        super(fragment.getActivity(), list, onLoadMoreListener);
        this.fragment = fragment;
        divider = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.divider, context.getTheme());
        // The divider size is converted once from 10dp to pixels.
        itemSpacing = FileUtils.dpToPx(context, 10.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType produces only 1 or 2, so every position it types gets a holder.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType)
        {
            case 1:
                viewHolder = new DataHolder(inflater.inflate(R.layout.item_plug_sign, parent, false));
                break;
            case 2:
                viewHolder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position))
        {
            case 1:
                bindItem(((DataHolder) holder), getVerification(position));
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // Adds one footer row while more pages exist: 4 records with hasMore give 5 rows, and 4
        // records without it give 4.
        return (loadMoreCallback.hasMore() ? 1 : 0) + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer is always the last position; with 4 records and hasMore, position 4 is type 2
        // and positions 0 to 3 are type 1.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Goes through getVerification so the footer position returns null instead of indexing
        // past the list.
        return getVerification(position);
    }

    public SpotVerification getVerification(int position)
    {
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : (SpotVerification) super.getItem(position);
    }

    private void bindItem(DataHolder holder, final SpotVerification verification)
    {
        VehicleBrand brand = VehicleMap.getBrandById(verification.getBrandId());

        // The brand found by id supplies both the icon and the name shown on the row.
        ImageLoader.loadOrDefault(holder.mIcon, R.drawable.ic_default_image, brand.getIcon());
        holder.mName.setText(brand.getName());
        holder.mDescription.setText(String.format("验证方: %s", verification.getVerifierName()));
        // An isSucceed() value of 0 means failure; any other value, including 1, shows success
        // text and the pass icon.
        holder.mStatus.setText(verification.isSucceed() == 0 ? "失败" : "成功");
        holder.mStatus.setCompoundDrawablesWithIntrinsicBounds(verification.isSucceed() == 0 ?
                R.drawable.ic_verify_unpass : R.drawable.ic_verify_pass, 0, 0, 0);
        // The verify time is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic before the Date is built.
        holder.mTime.setText(FormatUtils.formatDate(new Date(verification.getVerifyTime() * 1000L), "yyyy-MM-dd"));

        // Holders are reused, so both branches set the listener. Without the else, a row with no
        // verifier id would keep the click target of the row last bound to that holder.
        if (verification.getVerifierUserId() != null)
        {
            holder.mIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AccountUser user = new AccountUser();
                    user.setId(verification.getVerifierUserId());
                    UserPageFragment.open(context, user);
                }
            });
        }
        else
        {
            holder.mIcon.setOnClickListener(null);
            holder.mIcon.setClickable(false);
        }
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent)
    {
        return divider;
    }

    @Override
    public int getDividerType(int position, RecyclerView parent)
    {
        // Position 0 gets divider type 0 and every later position gets type 1; DividerDecoration
        // decides what each type draws.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent)
    {
        return itemSpacing;
    }

    @Override
    public int getDividerLeftMargin(int position, RecyclerView parent)
    {
        // Dividers start at the left edge, with no indent.
        return 0;
    }

    static class DataHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.status)
        TextView mStatus;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.description)
        TextView mDescription;
        @Bind(R.id.time)
        TextView mTime;

        DataHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
