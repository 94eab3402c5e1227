/*
 * Binds one list row per SocialModel for the spot comment pages, drawing a comment, question or
 * verification record from the same item_comment layout. convert picks a binder from the
 * commentType fixed at construction. Each binder sets which sections of the shared layout are
 * visible, fills in text and photos, makes taps open SpotCommentDetailFragment, and ends with
 * bindSpotInfo for the charging spot attached to the model. The expanded state of row text is kept
 * in one adapter-wide SparseBooleanArray keyed by row position. Spot location labels depend on the
 * city map supplied through setCityInfos, and the adapter also supplies the row spacing used by
 * DividerDecoration.
 */
package com.torsanor.app.ui.my.site;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.panel.comment.CenteredImageSpan;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own DividerDecoration.Provider, so the decoration asks this adapter for each row's
 * divider and gap.
 */
class SpotCommentAdapter extends BaseRecyclerAdapter<SocialModel> implements DividerDecoration.Provider {

    /**
     * Host fragment: it supplies the Activity context for inflation, spans and emojis, scopes the
     * Glide requests, and is the starting point for the detail and photo screens.
     */
    private Fragment fragment;
    /**
     * Set once by the constructor and read by convert for every row, so a single adapter never
     * mixes row kinds.
     */
    private int commentType = 0;

    /**
     * Shared by all rows and passed to ExpandableTextView along with the layout position, so
     * expanded or collapsed state is tracked per position rather than per recycled view.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();
    /**
     * Null until setCityInfos is called; while it is null, bindSpotInfo skips the location label.
     */
    private Map<String, ConfigCityInfo> cityInfos;
    /**
     * Gap in pixels between rows, computed once from 10 dp.
     */
    private int itemSpacing;

    /**
     * Needs a fragment that is attached, since getActivity supplies the context for the dp
     * conversion; at a density of 3, for example, 10 dp comes to about 30 px.
     */
    SpotCommentAdapter(Fragment fragment, List<SocialModel> datas, int commentType) {
        super(R.layout.item_comment, datas);
        this.fragment = fragment;
        this.commentType = commentType;
        itemSpacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
    }

    /**
     * Only stores the map; rows already on screen show the new locations the next time they are
     * bound.
     */
    public void setCityInfos(Map<String, ConfigCityInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }

    /**
     * Chooses the binder by commentType; a value other than 11, 12 or 13 leaves the row's views
     * unchanged.
     */
    @Override
    protected void convert(final com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {

        // 11: comment, 12: question, 13: verification
        switch (commentType) {
            case 11:
                bindCommentItem(holder, model);
                break;

            case 12:
                bindQuestionItem(holder, model);
                break;

            case 13:

                bindVerifyItem(holder, model);
                break;
        }
    }

    /**
     * Shows a comment row: expandable text with topic links and emoji, the score, the time, up to
     * three photos and the spot summary.
     */
    private void bindCommentItem(com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {

        // Each binder sets the visibility of every section because all row kinds share one layout,
        // and a recycled view may still show another kind's sections; the photo row stays hidden
        // unless bindPhotos finds images.
        holder.setVisible(R.id.verify_layout, false);
        holder.setVisible(R.id.question_content, false);
        holder.setVisible(R.id.comment_photos, false);

        holder.setVisible(R.id.comment_layout, true);
        holder.setVisible(R.id.comment_title, true);
        ExpandableTextView commentTitle = (ExpandableTextView) holder.findView(R.id.comment_title);
        // Topic links are replaced in the raw content first, and linkifyAll then styles that
        // replaced text using the same parser; emoji images are sized to the text view's current
        // font size in pixels.
        TopicLinkParser linkParser = new TopicLinkParser(model.getContent());
        SpannableString spannableString = new SpannableString(linkParser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), spannableString, linkParser);
        EmojiconHandler.addEmojis(fragment.getActivity(), spannableString, (int) commentTitle.textView.getTextSize(), (int) commentTitle.textView.getTextSize());
        commentTitle.setText(spannableString, expandStates, holder.getLayoutPosition());
        commentTitle.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        // The action label switches between the collapse prompt and the full-text prompt each time
        // the state flips.
        commentTitle
                .setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView titleTextView, TextView actionTextView, boolean isExpanded) {
                        if (isExpanded) {
                            actionTextView.setText("收起");
                        } else {
                            actionTextView.setText("查看全文");
                        }
                    }
                });
        // A score of 4, for example, is shown as 打分:4分.
        holder.setText(R.id.comment_score, "打分:" + model.getScore() + "分");

        // ctime holds seconds; multiplying by the long 1000L gives milliseconds in long
        // arithmetic, so 1500000000 becomes 1500000000000.
        holder.setText(R.id.date, FormatUtils.formatMillis(model.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        bindPhotos(holder, model);

        // The row's listener stores the whole model under the key data and opens
        // SpotCommentDetailFragment with it, so SocialModel must remain Serializable.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
            }
        };

        holder.rootView.setOnClickListener(listener);
        // Set on the expandable view and on its inner text view as well, so a tap on the text also
        // opens the details.
        commentTitle.setOnClickListener(listener);
        commentTitle.textView.setOnClickListener(listener);
        bindSpotInfo(holder, model);
    }

    /**
     * Shows a verification row: the result, the time and the linked content as a plain label, with
     * no photos, score or expand control.
     */
    private void bindVerifyItem(final com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {
        holder.setVisible(R.id.verify_layout, true);

        holder.setVisible(R.id.comment_layout, false);
        holder.setVisible(R.id.comment_title, false);
        holder.setVisible(R.id.comment_photos, false);
        holder.setVisible(R.id.question_content, false);

        TextView verifyStatus = (TextView) holder.findView(R.id.verify_status);
        TextView verifyName = (TextView) holder.findView(R.id.verify_name);
        // Only a result of 1 counts as success; every other value, including 0, shows the failure
        // text. The selected state follows the result, so the view's styling can differ between
        // the two.
        if (model.getVerificationResult() == 1) {
            verifyStatus.setText("充电成功");
            verifyStatus.setSelected(true);
        } else {
            verifyStatus.setText("充电失败");
            verifyStatus.setSelected(false);
        }

        holder.setText(R.id.date, FormatUtils.formatMillis(model.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // Uses the same link handling as the comment row, but without emoji conversion or
        // expansion.
        TopicLinkParser topicLinkParser = new TopicLinkParser(model.getContent());
        SpannableString spannableString = new SpannableString(topicLinkParser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), spannableString, topicLinkParser);
        verifyName.setText(spannableString);
        verifyName.setMovementMethod(LinkTouchMovementMethod.getInstance());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
            }
        };

        holder.rootView.setOnClickListener(listener);
        bindSpotInfo(holder, model);
    }

    /**
     * Shows a question row: an ask icon in front of expandable content, plus photos, the time and
     * the spot summary.
     */
    private void bindQuestionItem(final com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {
        holder.setVisible(R.id.verify_layout, false);
        holder.setVisible(R.id.comment_layout, false);
        holder.setVisible(R.id.comment_title, false);
        holder.setVisible(R.id.comment_photos, false);
        holder.setVisible(R.id.question_content, true);

        ExpandableTextView commentTitle = (ExpandableTextView) holder.findView(R.id.question_content);
        // The content is prefixed with two placeholder characters and two spaces. The image span
        // set below covers indices 0 to 2, so the icon takes the place of the two placeholder
        // characters and the spaces separate it from the text.
        String questionContent = "占位  " + model.getContent();
        TopicLinkParser linkParser = new TopicLinkParser(questionContent.toString());
        SpannableString spannableString = new SpannableString(linkParser.replaceLinks());
        spannableString.setSpan(new CenteredImageSpan(fragment.getActivity(), R.drawable.ic_btn_ask, 1), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SocialContentHelper.linkifyAll(fragment.getActivity(), spannableString, linkParser);
        EmojiconHandler.addEmojis(fragment.getActivity(), spannableString, (int) commentTitle.textView.getTextSize(), (int) commentTitle.textView.getTextSize());
        commentTitle.setText(spannableString, expandStates, holder.getLayoutPosition());
        commentTitle.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        commentTitle
                .setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView titleTextView, TextView actionTextView, boolean isExpanded) {
                        if (isExpanded) {
                            actionTextView.setText("收起");
                        } else {
                            actionTextView.setText("查看全文");
                        }
                    }
                });
        holder.setText(R.id.date, FormatUtils.formatMillis(model.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        bindPhotos(holder, model);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
            }
        };

        holder.rootView.setOnClickListener(listener);
        commentTitle.setOnClickListener(listener);
        commentTitle.textView.setOnClickListener(listener);
        bindSpotInfo(holder, model);
    }

    /**
     * Fills the spot block: type icon, rating, name, location, plug type, operator, quantity text
     * and state icon.
     */
    private void bindSpotInfo(final com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {
        RatingBar ratingBar = (RatingBar) holder.findView(R.id.rating);

        Spot spot = model.spot;

        // With no spot, the spot views keep whatever they showed before.
        if (spot != null) {

            Bitmap bitmap = SpotUtils.getSpotBitmap(fragment.getActivity(), spot);
            holder.setImageBitmap(R.id.plug_type_image, bitmap);

            ratingBar.setRating(spot.getScore());
            holder.setText(R.id.plug_name, spot.getName());


            // Location is set only when cityInfos is present and the city code has 6 characters.
            // Both derived codes must be keys in cityInfos.
            if (null != cityInfos && null != spot.getCityCode() && spot.getCityCode().length() == 6) {
                String cityCode = spot.getCityCode();
                // Both codes are derived from the six-character city code and looked up in the
                // same map. The label, a province name and a city name joined by a space, is
                // written only when both entries exist.
                String provinceCode = CityRepository.toProvinceCode(cityCode);
                String cityCode2 = CityRepository.toCityCode(cityCode);
                ConfigCityInfo province = cityInfos.get(provinceCode);
                ConfigCityInfo city = cityInfos.get(cityCode2);
                if (province != null && city != null) {
                    holder.setText(R.id.location, province.getName() + " " + city.getName());
                }
            }

            holder.setText(R.id.plug_type, SpotUtils.getSpotShortName(spot));
            holder.setText(R.id.operator_type, SpotUtils.getOperateName(spot));
            holder.setText(R.id.plug_state, SpotUtils.getQuantityText(spot));

            // A service code of 0 shows the in-service icon. Otherwise a status of -9999 shows the
            // maintenance icon, and any other combination hides the icon. The image is set before
            // the icon is made visible.
            boolean isOpen = spot.getServiceCode() == 0;
            if (isOpen || spot.getStatus() == -9999) {
                holder.setImageResource(R.id.plug_state_icon, isOpen ? R.drawable.ic_charger_detail_innerservice : R.drawable.ic_charger_detail_maintain);
                holder.setVisible(R.id.plug_state_icon, true);
            } else {
                holder.setVisible(R.id.plug_state_icon, false);
            }
        }
    }

    /**
     * Adds up to three thumbnails to the photo row; tapping one opens the photo viewer.
     */
    private void bindPhotos(final com.torsanor.lib.recyclerview.BaseViewHolder holder, final SocialModel model) {
        LinearLayout photoList = (LinearLayout) holder.findView(R.id.comment_photos);
        List<ImageURL> imageURLs = model.getImages();

        // With no images the method returns before touching the row, which the caller has already
        // hidden.
        if (imageURLs == null || imageURLs.size() == 0 ) {
            return;
        }

        // Holds every image URL, not only the ones shown, so the viewer can page through all of
        // them.
        final List<String> imageSet = new ArrayList<>();
        for(ImageURL imageURL : imageURLs){
            imageSet.add(imageURL.getImageUrl());
        }
        photoList.setVisibility(View.VISIBLE);
        // Clears thumbnails left over in a recycled view before this row's are added.
        photoList.removeAllViews();

        int max = 3;
        // Caps the number shown at three: 5 images show 3, and 2 images show 2.
        max = imageURLs.size() > max ? max : imageURLs.size();
        for (int i = 0; i < max; i++) {
            View imageView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_comment_image, null);
            // Copied to a final local so the click listener opens the viewer at this thumbnail's
            // position.
            final int index = i;
            Glide.with(fragment).load(imageURLs.get(i).getImageUrl())
                    .placeholder(R.drawable.ic_default_image)
                    .centerCrop().into((ImageView) imageView.findViewById(R.id.image));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openPhotoViewer(fragment, imageSet, index);
                }
            });

            // The last thumbnail carries the total count when more than one is shown: 5 images put
            // 5张 on the third, 2 images put 2张 on the second, and a single image gets no label.
            if (i == max - 1 && max != 1) {
                TextView size = (TextView) imageView.findViewById(R.id.image_size);
                size.setVisibility(View.VISIBLE);
                size.setText(imageURLs.size() + "张");
            }

            photoList.addView(imageView);
        }
    }

    /**
     * Supplies no drawable for any position.
     */
    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // Position 0 gets 0, so a gap appears only between rows and never above the first one.
        if (position == 0) {
            return 0;
        } else {
            return itemSpacing;
        }
    }
}
