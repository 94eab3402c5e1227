/*
 * Inflates view_user_info into itself and keeps its children in public fields, so callers can
 * change them directly as well. setUser fills the avatar, name, certified mark and time; it does
 * not touch the brand icons or the resend button. The static helpers take the views as arguments,
 * so other layouts can reuse them. The view listens to its avatar, message and share buttons
 * itself, and onClick passes each tap to a per-button listener when one is set, otherwise to the
 * general one.
 */
package com.torsanor.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.UserFlag;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.ImageLoader;
import com.obvezo.utils.FileUtils;

import java.util.Date;
import java.util.List;

/**
 * The author line of a post or comment: avatar, nickname, certified mark, the badges of the user's
 * certified cars (user flags), the post time, and the actions (private message, share/more) or, for
 * a post that failed to send, the resend button.
 * <p>
 * Taps on the avatar, the message button and the share button go to the listener set with
 * setListener (it tells them apart by view id: icon, send_message, share). setIconClickListenrt and
 * setMoreBtnClickListener give the avatar and the share/more button a listener of their own.
 */
public class UserInfoView extends LinearLayout implements View.OnClickListener {

    public ImageView mIcon;
    public TextView mName;
    public ImageView mCertified;
    public LinearLayout mUserBrandLayout;
    public TextView mDate;
    /** The action buttons (message, share) */
    public View mAction;
    public View mSendMessage;
    public View mShare;
    /** Shown instead of the actions while a post failed to send */
    public TextView mReSend;

    private View.OnClickListener listener;
    private View.OnClickListener iconClickListener;
    private View.OnClickListener moreClickListener;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this, true);
        mIcon = (ImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        mCertified = (ImageView) findViewById(R.id.certified);
        mUserBrandLayout = (LinearLayout) findViewById(R.id.user_brand_layout);
        mDate = (TextView) findViewById(R.id.date);
        mAction = findViewById(R.id.action_layout);
        mSendMessage = findViewById(R.id.send_message);
        mShare = findViewById(R.id.share);
        mReSend = (TextView) findViewById(R.id.resend);
        // Listeners are read when a tap happens, so the setters may be called in any order, before
        // or after this.
        mIcon.setOnClickListener(this);
        mSendMessage.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    /**
     * Shows the user's avatar, nickname and certified mark, and the time of the post (ctime in
     * seconds) when showTime is set. The fragment is the page the view belongs to.
     */
    public void setUser(Fragment fragment, AccountUser user, boolean showTime, long ctime) {
        // A null user resets the avatar, name and mark, so a reused row shows nothing of the
        // previous user.
        if (user == null) {
            mIcon.setImageResource(R.drawable.ic_head_default);
            mName.setText("");
            mCertified.setVisibility(View.GONE);
        } else {
            ImageLoader.loadCircle(mIcon, R.drawable.ic_head_default, user.getImage());
            mName.setText(user.getNickname());
            // The mark follows the user's flags; see showCertifyIcon.
            showCertifyIcon(user, mCertified);
        }
        if (showTime) {
            mDate.setVisibility(View.VISIBLE);
            // ctime is in seconds and Date takes milliseconds; the 1000L keeps the product a long,
            // e.g. 1500000000 s becomes 1500000000000 ms.
            mDate.setText(FormatUtils.formatRelativeTime(new Date(ctime * 1000L)));
        } else {
            mDate.setVisibility(View.GONE);
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setIconClickListenrt(View.OnClickListener listener) {
        this.iconClickListener = listener;
    }

    public void setMoreBtnClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Shows or hides the whole action group; the resend button is left as it is.
     */
    public void setActionVisibility(int visibility) {
        mAction.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener target = listener;
        // For example, with only setListener and setMoreBtnClickListener set, an avatar tap goes
        // to the general listener and a share tap to the more listener. Message taps always go to
        // the general one.
        if (v.getId() == R.id.icon && iconClickListener != null) {
            target = iconClickListener;
        } else if (v.getId() == R.id.share && moreClickListener != null) {
            target = moreClickListener;
        }
        // With no listener set, the tap is ignored.
        if (target != null) {
            target.onClick(v);
        }
    }

    /**
     * The certified mark shows for a user with at least one certified car, that is with at least
     * one user flag (badge).
     */
    public static void showCertifyIcon(AccountUser user, ImageView icon) {
        if (icon == null) {
            return;
        }
        // A null user counts as having no flags, which hides the mark.
        List<UserFlag> flags = user != null ? user.getUserFlag() : null;
        icon.setVisibility(flags != null && !flags.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the layout with one small icon per user flag (the logos of the user's certified car
     * brands); the layout is hidden when the user has none.
     */
    public static void showUserBrands(List<UserFlag> flags, LinearLayout layout, Activity activity) {
        if (layout == null) {
            return;
        }
        // Cleared first, so rebinding a reused layout does not stack new icons on old ones.
        layout.removeAllViews();
        // A null activity also hides the layout, since the icons need it as their context.
        if (flags == null || flags.isEmpty() || activity == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Each icon is a 16 dp square with a 4 dp left margin, the first one included.
        int size = FileUtils.dpToPx(activity, 16);
        int margin = FileUtils.dpToPx(activity, 4);
        for (UserFlag flag : flags) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            layout.addView(imageView, params);
            // The image view is added before loading, so the row keeps its slots in flag order
            // whatever order the images arrive in.
            ImageLoader.loadIcon(imageView, 0, flag.getIcon(), size, size);
        }
    }

    /**
     * Told when the share button of a row is tapped: the row's model and its data index.
     */
    public interface ShareListener {
        void onShare(SocialModel model, int position);
    }
}
