/*
 * Builds the scrolling detail list for one charging spot by mapping list positions to six row
 * kinds: a header, one row per coupon, a parking row, one row per operator type, an optional
 * verified-brand row and an optional latest comment. getItemViewType and getItemCount recompute
 * the section sizes from the spot on every call. onBindViewHolder uses the same offsets to pick
 * which coupon or operator a row shows, so all three must agree. Each static holder binds its
 * views through ButterKnife in its constructor, then fills them in a bind method that reads the
 * spot and opens dialogs, links or other fragments on tap. Rows that need the current map location
 * reach two fragment levels up to a PanelFragment.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ChargingOperator;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.ChargingPropertyManager;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotDiscountInfo;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.charging.panel.PanelPagerFragment;
import com.torsanor.app.ui.charging.panel.comment.PicturePreviewAdapter;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.span.LinkSpan;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.view.NoScrollerGridView;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Row type codes are 1 header, 2 coupon, 3 parking, 4 operator, 5 brand and 6 comment;
 * onCreateViewHolder and getItemViewType must use the same numbers.
 */
class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private Spot spot;
    /**
     * Handed to the header row on every bind and replaced through setLabels.
     */
    private String detailLabel;
    private String secondaryLabel;
    /**
     * Hosting fragment, used by every holder for Glide's lifecycle, resources, dialogs and
     * navigation.
     */
    private Fragment fragment;

    /**
     * Takes the activity and the inflater from the fragment here, so the fragment must already be
     * attached to its activity; a detached fragment returns null from getActivity and the inflater
     * lookup fails.
     */
    DetailAdapter(Fragment fragment, Spot spot) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        inflater = fragment.getActivity().getLayoutInflater();
        this.spot = spot;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a type code outside 1 to 6, and getItemViewType returns
        // nothing else, so the list never receives null from here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new DetailHolder(inflater.inflate(R.layout.item_detail_type_detail, parent, false));
                break;
            case 2:
                holder = new CouponHolder(inflater.inflate(R.layout.item_detail_type_coupon, parent, false));
                break;
            case 3:
                holder = new ParkingHolder(inflater.inflate(R.layout.item_detail_type_parking, parent, false));
                break;
            case 4:
                holder = new OperatorHolder(inflater.inflate(R.layout.item_detail_type_operator, parent, false));
                break;
            case 5:
                // Only the brand row needs the activity, because its horizontal layout manager is
                // created once in its constructor.
                holder = new CKHolder(activity, inflater.inflate(R.layout.item_detail_type_brand, parent, false));
                break;
            case 6:
                holder = new CommentHolder(inflater.inflate(R.layout.item_detail_type_comment, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // couponCount is the same offset getItemViewType uses. A coupon row at position p shows
        // list entry p - 1, skipping the header, so position 1 shows coupon 0. An operator row at
        // position p reads index p - 1 - couponCount - 1, skipping the header, the coupons and the
        // parking row. With two coupons, the first operator row sits at position 4 and reads 4 - 1
        // - 2 - 1 = 0.
        int couponCount = spot.getDetailInfo().getCouponList() == null ? 0 : spot.getDetailInfo().getCouponList().size();
        // Dispatch is by holder class, and each class is created only for its own type code, so
        // the class identifies the row kind.
        if (holder instanceof DetailHolder) {
            ((DetailHolder) holder).bindDetail(fragment, spot, detailLabel);
        } else if (holder instanceof CouponHolder) {
            ((CouponHolder) holder).bindCoupon(fragment, spot.getDetailInfo().getCouponList().get(position - 1));
        } else if (holder instanceof ParkingHolder) {
            ((ParkingHolder) holder).bindParking(fragment, spot);
        } else if (holder instanceof OperatorHolder) {
            // The operator objects come from the simple info list, while the row count comes from
            // splitting operatorTypes; when the list is null, nothing is bound and the holder
            // keeps its previous content.
            List<ChargingOperator> operators = spot.getSimpleInfo().getOperators();
            if (operators != null) {
                ((OperatorHolder) holder).bindOperator(fragment, operators.get(position - 1 - couponCount - 1), spot);
            }
        } else if (holder instanceof CKHolder) {
            ((CKHolder) holder).bindSpot(fragment, spot);
        } else if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bindModel(fragment, spot.getLastComment());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;

        // Coupons count their list entries, and operators count the comma-separated parts of
        // operatorTypes, so "1,3" gives two operator rows.
        int couponCount = spot.getDetailInfo().getCouponList() == null ? 0 : spot.getDetailInfo().getCouponList().size();
        int operatorCount = spot.getOperatorTypes() == null ? 0 : spot.getOperatorTypes().split(",").length;

        // The brand row appears only when the operate type is not 4 and the verification list has
        // at least one entry.
        int brandCount = 0;
        if (spot.getOperateType() == 4) {
            //没有品牌互赠特约店
        } else if (spot.getDetailInfo().getVerificationList() != null && spot.getDetailInfo().getVerificationList().size() != 0) {
            brandCount = 1;
        }

        // The comment row exists only when the spot carries a last comment, which is also why
        // CommentHolder can assume a non-null model.
        int commentCount = 0;
        if (spot.getLastComment() != null) {
            commentCount = 1;
        }

        // Boundaries are cumulative. With 2 coupons, 1 operator, a brand row and a comment,
        // position 0 is the header, 1 and 2 are coupons, 3 is parking, 4 is the operator, 5 is the
        // brand row and 6 is the comment, while position 7 throws.
        if (position == 0) {
            type = 1;
        } else if (position < (1 + couponCount)) {
            type = 2;
        } else if (position < (1 + couponCount + 1)) {
            type = 3;
        } else if (position < (1 + couponCount + 1 + operatorCount)) {
            type = 4;
        } else if (position < (1 + couponCount + 1 + operatorCount + brandCount)) {
            type = 5;
        } else if (position >= (1 + couponCount + 1 + operatorCount + brandCount + commentCount)) {
            // A position at or past the total means the count and the spot disagree, so this fails
            // loudly instead of binding the wrong row.
            throw new IllegalStateException("Position: " + position);
        } else {
            type = 6;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        int couponCount = spot.getDetailInfo().getCouponList() == null ? 0 : spot.getDetailInfo().getCouponList().size();
        int operatorCount = spot.getOperatorTypes() == null ? 0 : spot.getOperatorTypes().split(",").length;
        int brandCount = 0;
        if (spot.getOperateType() == 4) {
            //没有品牌互赠特约店
        } else if (spot.getDetailInfo().getVerificationList() != null && spot.getDetailInfo().getVerificationList().size() != 0) {
            brandCount = 1;
        }
        int commentCount = 0;
        if (spot.getLastComment() != null) {
            commentCount = 1;
        }

        // The header and the parking row are always counted, so the list has at least two rows
        // even with no coupons, operators, brand or comment.
        return 1 + 1 + couponCount + operatorCount + brandCount + commentCount;
    }

    /**
     * Replaces both labels and rebinds every row; of the two, only detailLabel reaches a holder,
     * and the header places it before the distance.
     */
    void setLabels(String detailLabel, String secondaryLabel) {
        this.detailLabel = detailLabel;
        this.secondaryLabel = secondaryLabel;
        notifyDataSetChanged();
    }

    /**
     * Header row for the spot, holding its photo, rating, business hours, restriction text,
     * contact button, map marker, distance, address and plug counts.
     */
    static class DetailHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.navi)
        ImageView mNavi;
        @Bind(R.id.icon_count)
        TextView mIconCount;
        @Bind(R.id.picture_layout)
        FrameLayout mPictureLayout;
        @Bind(R.id.rating_bar)
        RatingBar mRatingBar;
        @Bind(R.id.score)
        TextView mScore;
        @Bind(R.id.restriction)
        TextView mRestriction;
        @Bind(R.id.service_time)
        TextView mServiceTime;
        @Bind(R.id.service_ask)
        TextView mServiceAsk;
        @Bind(R.id.marker)
        ImageView mMarker;
        @Bind(R.id.drive_time)
        TextView mDriveTime;
        @Bind(R.id.address)
        TextView mAddress;
        @Bind(R.id.plug_total_num)
        TextView mPlugTotalNum;
        @Bind(R.id.dc_num)
        TextView mDcNum;
        @Bind(R.id.ac_num)
        TextView mAcNum;
        @Bind(R.id.socket_total_num)
        TextView mSocketTotalNum;
        @Bind(R.id.dc_free_num)
        TextView mDcFreeNum;
        @Bind(R.id.ac_free_num)
        TextView mAcFreeNum;

        DetailHolder(View view) {
            super(view);
            // Fills the @Bind fields through the matching ViewBinder, and must run before any bind
            // method touches them.
            ButterKnife.bind(this, view);
        }

        /**
         * Every view is set on each call because holders are recycled, so a branch that hides a
         * view has a sibling branch that shows it again.
         */
        void bindDetail(Fragment fragment, final Spot spot, String detailLabel) {
            bindPictures(fragment, spot);

            // The map location is read when the button is tapped, not when the row is bound, and
            // the cast requires the fragment to sit two levels below a PanelFragment.
            mNavi.setOnClickListener(v -> {
                Analytics.onEvent(fragment.getActivity(), "");
                LatLng location = ((PanelFragment) fragment.getParentFragment().getParentFragment()).getPanelHost().getLocation();
                MapNavigator.showNaviChooser(fragment.getActivity(), location, spot.getLatLng(), spot.getAddress());
            });

            // 5分星
            mRatingBar.setIsIndicator(true);
            // The bar is a read-only indicator. A zero score shows the text in the theme's light
            // primary color, and any other score uses the fixed ARGB color 0xFFF5644C.
            mRatingBar.setRating(spot.getScore());
            if (0 == spot.getScore()) {
                mScore.setText("");
                mScore.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.textColorPrimaryLight, fragment.getActivity().getTheme()));
            } else {
                mScore.setText(String.format(Locale.CHINA, "", spot.getScore()));
                mScore.setTextColor(0xFFF5644C);
            }

            // 营业时间
            if (TextUtils.isEmpty(spot.getDetailInfo().getBusinessTime())) {
                // Default hours text ("no business hours yet"); the switch below overwrites it for
                // operate types 1, 2 and 4, so only other types keep it.
                mServiceTime.setText("暂无营业时间");
            } else {
                mServiceTime.setText(spot.getDetailInfo().getBusinessTime());
            }
            // 限制车型
            switch (spot.getOperateType()) {
                // For type 1, the restriction shows the owner's operator name, and the time view
                // shows the service description or a "personal station, book ahead" text. Types 2
                // and 4 behave alike, showing the service description as the restriction and the
                // business time in the time view.
                case 1:
                    // Either the owner or its operator detail may be null, and both checks
                    // short-circuit to an empty name before getName is reached.
                    mRestriction.setText(String.format("", spot.getSimpleInfo().getOwner() == null || spot.getSimpleInfo().getOwner().getOperatorDetail() == null ? "" : spot.getSimpleInfo().getOwner().getOperatorDetail().getName()));
                    mServiceTime.setText(TextUtils.isEmpty(spot.getDetailInfo().getServiceDesc()) ? "个人充电站，请提前预约" : spot.getDetailInfo().getServiceDesc());
                    break;
                case 2:
                    mRestriction.setText(String.format("", spot.getDetailInfo().getServiceDesc()));
                    mServiceTime.setText(TextUtils.isEmpty(spot.getDetailInfo().getBusinessTime()) ? "暂无营业时间信息" : spot.getDetailInfo().getBusinessTime());
                    break;
                case 4:
                    mRestriction.setText(String.format("", spot.getDetailInfo().getServiceDesc()));
                    mServiceTime.setText(TextUtils.isEmpty(spot.getDetailInfo().getBusinessTime()) ? "暂无营业时间信息" : spot.getDetailInfo().getBusinessTime());
                    break;
            }

            // 电话
            if (spot.getDetailInfo().getPropertyInfo() != null && !TextUtils.isEmpty(spot.getDetailInfo().getPropertyInfo().getName()) && !TextUtils.isEmpty(spot.getDetailInfo().getPropertyInfo().getPhone())) {
                // Contact priority runs in four steps. A property manager with both name and phone
                // comes first, then the spot's own phone, then a chat with the owner of a type-1
                // spot when that owner is not the signed-in user; otherwise the button is hidden.
                mServiceAsk.setVisibility(View.VISIBLE);
                mServiceAsk.setOnClickListener(v -> {
                    // Property info is read again when the button is tapped, so the dialog shows
                    // the spot's data at that moment.
                    final ChargingPropertyManager propertyInfo = spot.getDetailInfo().getPropertyInfo();

                    // A fresh dialog is built on every tap from the property layout, and all its
                    // views are looked up inside that dialog; the close button only dismisses it.
                    final ConfirmDialog ad = new ConfirmDialog.Builder(fragment.getActivity())
                            .setContentLayout(R.layout.dialog_property_information).build();
                    ad.getDialog().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.getDialog().dismiss();
                        }
                    });
                    TextView textView = (TextView) ad.getDialog().findViewById(R.id.title);
                    textView.setText(propertyInfo.getName());
                    textView = (TextView) ad.getDialog().findViewById(R.id.content);
                    textView.setText(propertyInfo.getDesc());

                    RecyclerView imageList = (RecyclerView) ad.getDialog().findViewById(R.id.list);
                    // The horizontal photo strip is shown only for a non-empty picture list, and
                    // because the dialog is new on each tap the spacing decoration is added once
                    // per list.
                    if (propertyInfo.getPictures() != null && propertyInfo.getPictures().size() != 0) {
                        imageList.setVisibility(View.VISIBLE);
                        imageList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        PhotosAdapter imageListAdapter = new PhotosAdapter(fragment, propertyInfo.getPictures());
                        imageList.addItemDecoration(new SpacingDecoration(imageListAdapter));
                        imageList.setAdapter(imageListAdapter);
                    } else {
                        imageList.setVisibility(View.GONE);
                    }

                    textView = (TextView) ad.getDialog().findViewById(R.id.website);
                    textView.setText("");
                    // The website text is cleared, then the whole URL is appended as one clickable
                    // span whose tap passes the URL and the property name to
                    // AppNavigator.handleLink.
                    LinkSpan websiteSpan = new LinkSpan(propertyInfo.getWebsite(), ResourcesCompat.getColor(fragment.getResources(), R.color.linked, fragment.getActivity().getTheme()), 0, 0, false) {
                        @Override
                        public void onClick(View widget) {
                            AppNavigator.handleLink(fragment.getActivity(), getUrl(), propertyInfo.getName());
                        }
                    };

                    SpannableString websiteSpannableString = new SpannableString(propertyInfo.getWebsite());
                    websiteSpannableString.setSpan(websiteSpan, 0, websiteSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(websiteSpannableString);
                    // LinkTouchMovementMethod lets taps on the span reach its onClick; without a
                    // movement method the span would not respond.
                    textView.setMovementMethod(LinkTouchMovementMethod.getInstance());

                    textView = (TextView) ad.getDialog().findViewById(R.id.tel);
                    textView.setText("");
                    // Tapping the phone span opens a second confirm dialog whose negative button
                    // only closes it and whose positive button dials the property phone.
                    LinkSpan phoneSpan = new LinkSpan(propertyInfo.getWebsite(), ResourcesCompat.getColor(fragment.getResources(), R.color.linked, fragment.getActivity().getTheme()), 0, 0, false) {
                        @Override
                        public void onClick(View widget) {
                            ConfirmDialog.showDialog(fragment.getActivity(), "", propertyInfo.getPhone(), "", new DialogListeners.DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    dialog.dismiss();
                                }
                            }, "", new DialogListeners.DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    FileUtils.dialPhone(fragment.getActivity(), String.format("", propertyInfo.getPhone()));
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    };

                    // The span runs from index 0 to the string's length, so the whole phone number
                    // is tappable.
                    SpannableString phoneSpannableString = new SpannableString(propertyInfo.getPhone());
                    phoneSpannableString.setSpan(phoneSpan, 0, phoneSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(phoneSpannableString);
                    textView.setMovementMethod(LinkTouchMovementMethod.getInstance());

                    textView = (TextView) ad.getDialog().findViewById(R.id.wechat);
                    // WeChat and Weibo lines are hidden when their values are empty, and their
                    // text is still set either way.
                    textView.setVisibility(TextUtils.isEmpty(propertyInfo.getWebchat()) ? View.GONE : View.VISIBLE);
                    textView.setText(String.format("", propertyInfo.getWebchat()));

                    textView = (TextView) ad.getDialog().findViewById(R.id.weibo);
                    textView.setVisibility(TextUtils.isEmpty(propertyInfo.getBlog()) ? View.GONE : View.VISIBLE);
                    textView.setText(String.format("", propertyInfo.getBlog()));

                    // Shown only after every dialog view has been filled.
                    ad.getDialog().show();
                });
            } else if (!TextUtils.isEmpty(spot.getPhone())) {
                mServiceAsk.setVisibility(View.VISIBLE);
                // Uses the spot phone as the dialog content; the positive button dismisses the
                // dialog before dialing.
                mServiceAsk.setOnClickListener(v -> new ConfirmDialog.Builder(fragment.getActivity())
                        .useFooterLayout().build()
                        .setContent(spot.getPhone())
                        .setNegativeButton("", (DialogPlus dialog, View v1) -> dialog.dismiss())
                        .setPositiveButton("", (DialogPlus dialog, View v1) -> {
                            dialog.dismiss();
                            FileUtils.dialPhone(fragment.getActivity(), "" + spot.getPhone());
                        })
                        .show());
            } else if (spot.getOperateType() == 1 && spot.getOwner() != null && !TextUtils.isEmpty(spot.getOwner().getId()) && !spot.getOwner().getId().equals(App.getAccountUser().getId())) {
                mServiceAsk.setVisibility(View.VISIBLE);
                mServiceAsk.setOnClickListener(v -> AppNavigator.openChat(fragment, spot.getOwner()));
            } else {
                mServiceAsk.setVisibility(View.GONE);
            }

            // The marker bitmap comes from SpotUtils for this spot.
            mMarker.setImageBitmap(SpotUtils.getSpotBitmap(fragment.getContext(), spot));
            // The location comes from the same PanelFragment as the navigation button. A null
            // location shows "--" instead of a distance.
            LatLng position = ((PanelFragment) fragment.getParentFragment().getParentFragment()).getPanelHost().getLocation();
            String distanceStr;
            if (position != null) {
                // The distance runs from the current location to the spot's coordinates, and
                // FormatUtils turns it into display text.
                distanceStr = FormatUtils.formatDistance(MapNavigator.calculateDistance(position, spot.getLatLng()), false).toString();
            } else {
                distanceStr = "--";
            }

            // With a label, the label and the distance are formatted together; without one, only
            // the distance is used.
            if (detailLabel != null) {
                mDriveTime.setText(String.format("", detailLabel, distanceStr));
            } else {
                mDriveTime.setText(String.format("", distanceStr));
            }

            mAddress.setText(spot.getAddress());
            mPlugTotalNum.setText(String.valueOf(spot.getQuantity()));
            // The map keys are 1 for the DC view and 2 for the AC view; a null map shows "--" in
            // both.
            Map<Integer, Integer> plugTypeNum = spot.getSimpleInfo().getCurrentTypeNum();
            if (plugTypeNum != null) {
                mDcNum.setText(String.valueOf(plugTypeNum.get(1)));
                mAcNum.setText(String.valueOf(plugTypeNum.get(2)));
            } else {
                mDcNum.setText("--");
                mAcNum.setText("--");
            }
            // Socket totals and the free DC and AC counts are read straight from the spot on each
            // bind.
            mSocketTotalNum.setText(String.valueOf(spot.getChargerCount()));
            mDcFreeNum.setText(String.valueOf(spot.getDcFreeCount()));
            mAcFreeNum.setText(String.valueOf(spot.getAcFreeCount()));
        }

        /**
         * Sets the header photo, its count badge and the tap that opens the photo page.
         */
        private void bindPictures(Fragment fragment, final Spot spot) {
            // With no images, the placeholder drawable is shown and the click listener is cleared,
            // so a recycled row does not keep opening the photos of an earlier spot.
            if (spot.getDetailInfo().getImages() == null || spot.getDetailInfo().getImages().size() <= 0) {
                mIconCount.setVisibility(View.GONE);
                mIcon.setImageResource(R.drawable.ic_no_picture);
                mPictureLayout.setOnClickListener(null);
            } else {
                // The count badge appears only for two or more images, so a single photo shows no
                // number.
                if (spot.getDetailInfo().getImages().size() <= 1) {
                    mIconCount.setVisibility(View.GONE);
                } else {
                    mIconCount.setVisibility(View.VISIBLE);
                    mIconCount.setText(String.format(Locale.CHINA, "", spot.getDetailInfo().getImages().size()));
                }

                // The tap sends the whole spot, serialized under the key "spot", to
                // PhotosFragment.
                mPictureLayout.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("spot", spot);
                    ActivityNavigator.startFragmentWithArgs(fragment, PhotosFragment.class, bundle);
                });
                // Only the first image is loaded into the header. It is center-cropped and then
                // given rounded corners of radius 6 with margin 0, and a placeholder shows while
                // loading.
                String url = spot.getDetailInfo().getImages().get(0);
                Glide.with(fragment).load(url)
                        .placeholder(R.drawable.ic_default_picture)
                        .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(fragment.getActivity()),
                                new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(fragment.getActivity()).getBitmapPool(), 6, 0))
                        .into(mIcon);
            }
        }
    }

    /**
     * One row per discount entry, showing its icon and title and opening its link on tap.
     */
    static class CouponHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.text)
        TextView mText;
        @Bind(R.id.coupon_layout)
        LinearLayout mCouponLayout;

        CouponHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindCoupon(Fragment fragment, final SpotDiscountInfo coupon) {
            // The icon cross-fades in over the preferential placeholder drawable.
            Glide.with(fragment).load(coupon.getIcon())
                    .crossFade().placeholder(R.drawable.ic_charger_preferential)
                    .into(mIcon);
            mText.setText(coupon.getTitle());
            // A tap hands the coupon URL and title to AppNavigator.handleLink.
            mCouponLayout.setOnClickListener(v -> AppNavigator.handleLink(fragment.getActivity(), coupon.getUrl(), coupon.getTitle()));
        }
    }

    /**
     * Parking-fee row, filled from the fee type and the free-text fee of the spot's detail info.
     */
    static class ParkingHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.price_park)
        TextView mPricePark;
        @Bind(R.id.next)
        TextView mNext;

        ParkingHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindParking(Fragment fragment, final Spot spot) {
            String parkingFee = spot.getDetailInfo().getParkingFee();
            // Cleared first because every branch appends; without this, a recycled row would stack
            // the previous spot's text.
            mPricePark.setText("");
            // Fee types 0 and 1 append fixed texts. Any other type appends the parkingFee string
            // when it is non-empty, and all three branches hide the next arrow.
            if (spot.getDetailInfo().getParkingFeeType() == 0) {
                mPricePark.append("");
                mNext.setVisibility(View.GONE);
            } else if (spot.getDetailInfo().getParkingFeeType() == 1) {
                mPricePark.append("");
                mNext.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(parkingFee)) {
                    mPricePark.append("");
                } else {
                    mPricePark.append(parkingFee);
                }
                mNext.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Operator row, showing one operator's logo, name and fee description, with an optional
     * service-call dialog.
     */
    static class OperatorHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.operator_layout)
        LinearLayout mOperatorLayout;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.service_ask)
        TextView mServiceAsk;
        @Bind(R.id.description)
        TextView mDescription;
        @Bind(R.id.charger_description)
        TextView mChargerDescription;

        OperatorHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Private yet callable from the enclosing adapter, since Java lets an outer class use
         * private members of its nested classes.
         */
        private void bindOperator(Fragment fragment, final ChargingOperator operator, final Spot spot) {
            // Operate type 1 hides the whole container; every other type shows it again for
            // recycled rows.
            if (1 == spot.getOperateType()) {
                mOperatorLayout.setVisibility(View.GONE);
            } else {
                mOperatorLayout.setVisibility(View.VISIBLE);
            }
            final ChargingOperatorDetail operatorDetail = operator.getOperatorDetail();

            // ImageLoader falls back to the default image when the operator detail or its logo is
            // missing.
            ImageLoader.loadOrDefault(mIcon, R.drawable.ic_default_image, operatorDetail == null ? null : operatorDetail.getLogo());

            mName.setText(operatorDetail == null ? "" : String.format("", operatorDetail.getName()));

            mDescription.setVisibility(View.VISIBLE);
            // Falls back to "subject to the operator's actual charges" when the spot has no fee
            // description.
            mDescription.setText(String.format("", TextUtils.isEmpty(spot.getSimpleInfo().getChargingFeeDesc()) ? "以运营商实际收费为准" : spot.getSimpleInfo().getChargingFeeDesc()));

            // The charger description is always hidden, though its text is still computed from the
            // pay-type description.
            mChargerDescription.setVisibility(View.GONE);
            mChargerDescription.setText(String.format("", TextUtils.isEmpty(spot.getSimpleInfo().getPayTypeDesc()) ? "" : spot.getSimpleInfo().getPayTypeDesc()));

            // The call button appears only when the operator detail has a non-empty service phone.
            if (operatorDetail != null && !TextUtils.isEmpty(operatorDetail.getServicePhone())) {
                mServiceAsk.setVisibility(View.VISIBLE);
                mServiceAsk.setOnClickListener(v -> {
                    // The dialog is built, shown, and only then filled through getDialog, so the
                    // title, phone, hours and download views are looked up after show.
                    DialogPlus dialog = new ConfirmDialog.Builder(fragment.getActivity()).useFooterLayout()
                            .setContentLayout(R.layout.dialog_content_operator)
                            .build()
                            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    FileUtils.dialPhone(fragment.getActivity(), "" + operatorDetail.getServicePhone());
                                    dialog.dismiss();
                                }
                            })
                            .show().getDialog();

                    TextView textView = (TextView) dialog.findViewById(R.id.title);
                    textView.setText(String.format("", operatorDetail.getName()));

                    textView = (TextView) dialog.findViewById(R.id.tel);
                    textView.setText(String.format("", operatorDetail.getServicePhone()));

                    textView = (TextView) dialog.findViewById(R.id.work_time);
                    // The hours line is hidden when the operator has no service description.
                    if (TextUtils.isEmpty(operatorDetail.getServiceDesc())) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(operatorDetail.getServiceDesc());
                    }

                    LinearLayout downloadLayout = (LinearLayout) dialog.findViewById(R.id.download_layout);
                    ImageView downloadImage = (ImageView) dialog.findViewById(R.id.download_logo);
                    TextView downloadText = (TextView) dialog.findViewById(R.id.download_app);
                    // setFlags replaces all paint flags on the download text with the underline
                    // flag alone.
                    downloadText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The download area, with the operator logo and a link, appears only when an
                    // app link is present.
                    if (operatorDetail.getAppLink() != null && !TextUtils.isEmpty(operatorDetail.getAppLink())) {
                        Glide.with(fragment).load(operatorDetail.getLogo())
                                .placeholder(R.drawable.ic_default_image)
                                .crossFade()
                                .into(downloadImage);
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadText.setOnClickListener(v1 -> {
                            // Opens the app link as a browsable VIEW intent. Any throwable from
                            // startActivity, such as no app being able to open the link, is
                            // swallowed, so the tap then does nothing.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(operatorDetail.getAppLink()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            try {
                                fragment.getActivity().startActivity(intent);
                            } catch (Throwable e) {
                                // eat
                            }
                        });
                    } else {
                        downloadLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                mServiceAsk.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Verified-brand row holding a horizontal list of supported cars and a link to the full record
     * page.
     */
    static class CKHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.support_car_list)
        RecyclerView mSupportCarList;
        @Bind(R.id.more_support_car)
        TextView mMoreSupportCar;

        CKHolder(Activity activity, View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The layout manager is set once here because it survives recycling, while the adapter
            // is replaced on each bind.
            mSupportCarList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }

        void bindSpot(Fragment fragment, final Spot spot) {
            // A new VerifyListAdapter is created per bind from the spot's verification list, which
            // getItemViewType has already checked is non-empty.
            mSupportCarList.setAdapter(new VerifyListAdapter(fragment, spot.getDetailInfo().getVerificationList()));
            mMoreSupportCar.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("spot", spot);
                // Opens the record page for a result with request code 1, so the hosting fragment
                // receives its result.
                ActivityNavigator.startFragmentForResult(fragment, VerifyRecordPageFragment.class,
                        bundle, 1);
            });
        }
    }


    /**
     * Latest-comment row; its layout switches between a scored comment, a question and a
     * verification record depending on the model type.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.certified)
        ImageView mCertified;
        @Bind(R.id.header_layout)
        FrameLayout mHeaderLayout;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.index_of_other_comment)
        TextView mIndexOfOtherComment;
        @Bind(R.id.user_brand_layout)
        LinearLayout mUserBrandLayout;
        @Bind(R.id.signature)
        TextView mSignature;
        @Bind(R.id.rated_bar)
        RatingBar mRatedBar;
        @Bind(R.id.score_count_text)
        TextView mScoreCountText;
        @Bind(R.id.score_layout)
        LinearLayout mScoreLayout;
        @Bind(R.id.content)
        ExpandableTextView mContent;
        @Bind(R.id.ask_text)
        ExpandableTextView mAskText;
        @Bind(R.id.ask_layout)
        LinearLayout mAskLayout;
        @Bind(R.id.verify_text)
        TextView mVerifyText;
        @Bind(R.id.verify_layout)
        View mVerifyLayout;
        @Bind(R.id.body)
        LinearLayout mBody;
        @Bind(R.id.content_picture_list)
        NoScrollerGridView mContentPictureList;
        @Bind(R.id.all_comments)
        TextView mAllComments;

        CommentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The model is non-null here because the adapter adds this row only when the spot has a
         * last comment.
         */
        void bindModel(Fragment fragment, final SocialModel model) {

            // The "all comments" tap switches the parent PanelPagerFragment to page index 2, so
            // the cast requires that fragment to be the direct parent.
            mAllComments.setOnClickListener(v -> ((PanelPagerFragment) fragment.getParentFragment())
                    .selectPage(2));

            mBody.setOnClickListener(v -> {
            });

            // ctime is in seconds, and multiplying by 1000L does the product in long arithmetic. A
            // value such as 1,500,000,000 seconds would overflow an int once multiplied by 1000.
            mSignature.setText(FormatUtils.formatRelativeTime(new Date(model.getCtime() * 1000L)));

            FragmentActivity activity = fragment.getActivity();
            // The content is built in three steps: topic links are replaced by their display text,
            // then linkified, then emojis are drawn at the text view's text size for both width
            // and height.
            TopicLinkParser topicLinkParser = new TopicLinkParser(model.content);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(topicLinkParser.replaceLinks());
            SocialContentHelper.linkifyAll(activity, spannableString, topicLinkParser);
            EmojiconHandler.addEmojis(activity, spannableString, (int) mContent.textView.getTextSize(), (int) mContent.textView.getTextSize());

            // A new empty SparseBooleanArray with index 0 is passed on each bind, so the expand
            // state of an earlier comment does not carry over.
            mContent.setText(spannableString, new SparseBooleanArray(), 0);
            mContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, TextView button, boolean isExpanded) {
                    if (isExpanded) {
                        button.setText("");
                    } else {
                        button.setText("");
                    }
                }
            });

            // These three views are shown on every bind, undoing anything hidden in a recycled
            // row.
            mSignature.setVisibility(View.VISIBLE);
            mHeaderLayout.setVisibility(View.VISIBLE);
            mUserBrandLayout.setVisibility(View.VISIBLE);

            // A missing author passes a null flag, and the brand views are handled by
            // UserInfoView.
            UserInfoView.showUserBrands(model.getAuthor() == null ? null : model.getAuthor().getUserFlag(), mUserBrandLayout, activity);

            // Everything below depends on the author; when it is null, the remaining views keep
            // what the previous bind left.
            AccountUser author = model.getAuthor();
            if (author != null) {
                String userName = author.getNickname();
                // Names longer than 12 characters are cut. A 15-character name shows its first 12
                // characters plus "...", while a name of exactly 12 is unchanged.
                if (!TextUtils.isEmpty(userName) && userName.length() > 12) {
                    userName = userName.substring(0, 12) + "...";
                }
                mName.setText(userName);

                // The avatar is cropped to a circle, with a default head image as placeholder.
                Glide.with(fragment).load(model.getAuthor().getImage())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(activity).getBitmapPool()))
                        .placeholder(R.drawable.ic_head_default).into(mIcon);

                // Model type 12 shows only the question text, 13 shows only the verification text,
                // and any other type shows the score and the content.
                switch (model.getModelType()) {
                    case 12:
                        mScoreLayout.setVisibility(View.GONE);
                        mContent.setVisibility(View.GONE);
                        mAskLayout.setVisibility(View.VISIBLE);
                        mVerifyLayout.setVisibility(View.GONE);

                        // The question text is rebuilt with the same link parsing as the content,
                        // but without emoji conversion.
                        topicLinkParser = new TopicLinkParser(model.content);
                        spannableString = new SpannableStringBuilder(topicLinkParser.replaceLinks());
                        SocialContentHelper.linkifyAll(activity, spannableString, topicLinkParser);

                        mAskText.setText(spannableString, new SparseBooleanArray(), 0);
                        mAskText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                            @Override
                            public void onExpandStateChanged(TextView textView, TextView button, boolean isExpanded) {
                                if (isExpanded) {
                                    button.setText("");
                                } else {
                                    button.setText("");
                                }
                            }
                        });
                        break;
                    case 13:
                        mScoreLayout.setVisibility(View.GONE);
                        mContent.setVisibility(View.GONE);
                        mAskLayout.setVisibility(View.GONE);
                        mVerifyLayout.setVisibility(View.VISIBLE);
                        // A verification result of 1 selects the first text; any other value
                        // selects the second.
                        mVerifyText.setText(String.format("", model.getContent(),
                                model.getVerificationResult() == 1 ? "" :
                                        ""));
                        break;
                    default:
                        mScoreLayout.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        mAskLayout.setVisibility(View.GONE);
                        mVerifyLayout.setVisibility(View.GONE);
                }

                // Link movement methods are set on all three texts so tapping a span reaches its
                // click handler.
                mContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                mAskText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                mVerifyText.setMovementMethod(LinkTouchMovementMethod.getInstance());

                // The picture grid is shown only when the comment has images, and it gets a new
                // preview adapter for them on each bind.
                if (model.getImages() != null && model.getImages().size() > 0) {
                    mContentPictureList.setVisibility(View.VISIBLE);
                    PicturePreviewAdapter picturePreviewAdapter = new PicturePreviewAdapter(activity,
                            fragment, model.getImages());
                    mContentPictureList.setAdapter(picturePreviewAdapter);
                } else {
                    mContentPictureList.setVisibility(View.GONE);
                }

                // A score of -1 or 0 shows the score text and hides the stars. Any other score is
                // drawn on the bar, so a score of 4 shows four stars.
                if (model.getScore() == -1 || model.getScore() == 0) {
                    mScoreCountText.setVisibility(View.VISIBLE);
                    mScoreCountText.setText("");
                    mRatedBar.setVisibility(View.GONE);
                } else {
                    mScoreCountText.setVisibility(View.GONE);
                    mRatedBar.setVisibility(View.VISIBLE);
                    mRatedBar.setRating(model.getScore());
                }
            }
        }
    }
}
