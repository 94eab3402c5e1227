/*
 * Rebuilds a like summary row on every bind from a model's adorableStatus. The row is hidden when
 * there are no likes. Otherwise it shows the formatted count and one circular avatar per listed
 * user. Click listeners capture the given fragment and model: an avatar opens that user's page
 * through the fragment's activity, and the row opens the list of likes.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AdorableStatus;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.my.adorables.AdorablesFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.ImageLoader;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;

import java.util.Locale;

/**
 * Who liked an item: the avatars the server sends in adoredUserList and the number of likes. An
 * avatar opens that user's page; the rest of the row opens the full list of likes
 * (AdorablesFragment, argument "data" = the item).
 */
public class AdorableView extends LinearLayout {

    private TextView mCount;
    private LinearLayout mUsers;

    public AdorableView(Context context) {
        this(context, null);
    }

    public AdorableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_adorable, this, true);
        mCount = (TextView) findViewById(R.id.adorable_count);
        mUsers = (LinearLayout) findViewById(R.id.adorable_users);
    }

    /**
     * A model without likes hides the view.
     */
    public void bind(final Fragment fragment, final SocialModel model) {
        // Views are reused, so avatars from an earlier bind are removed first.
        mUsers.removeAllViews();
        AdorableStatus status = model != null ? model.adorableStatus : null;
        if (status == null || status.adoredNumber <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Locale.CHINA fixes how %d is formatted, whatever the device locale is.
        mCount.setText(String.format(Locale.CHINA, "%d人觉得很赞", status.adoredNumber));
        if (status.adoredUserList != null) {
            // Avatars are 28 dp squares with 6 dp between them, converted to pixels once per bind.
            int size = FileUtils.dpToPx(getContext(), 28);
            int margin = FileUtils.dpToPx(getContext(), 6);
            for (final AccountUser user : status.adoredUserList) {
                ImageView avatar = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = margin;
                mUsers.addView(avatar, params);
                ImageLoader.loadCircle(avatar, R.drawable.ic_head_default, user.getImage());
                // The avatar handles its own tap, so tapping it opens the user page rather than
                // the list of likes.
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPageFragment.open(fragment.getActivity(), user);
                    }
                });
            }
        }
        // Set again on each bind so the list opens for the current model. When the early return
        // hides the view, the previous listener stays but cannot be tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The whole model is passed to AdorablesFragment, not just its like status.
                args.putSerializable("data", model);
                ActivityNavigator.startFragmentWithArgs(fragment, AdorablesFragment.class, args);
            }
        });
    }
}
