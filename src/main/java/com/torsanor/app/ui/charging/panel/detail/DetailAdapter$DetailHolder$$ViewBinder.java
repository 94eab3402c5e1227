/*
 * Fills the eighteen view fields of the spot header row from one inflated item view: photo,
 * rating, service texts, distance, address and the plug and socket counters. bind resolves every
 * id inside the source view and casts it to the field type. A missing id or a mismatched widget
 * therefore throws when the holder calls ButterKnife.bind in its constructor. unbind nulls the
 * same fields so the detached holder keeps no view references.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class DetailAdapter$DetailHolder$$ViewBinder<T extends DetailAdapter.DetailHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // mIcon shows the first spot photo, and mPictureLayout around it receives the tap that
        // opens the photo page, so both ids must be in the detail layout.
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mNavi = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi, "field 'mNavi'"), R.id.navi, "field 'mNavi'");
        target.mIconCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.icon_count, "field 'mIconCount'"), R.id.icon_count, "field 'mIconCount'");
        target.mPictureLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.picture_layout, "field 'mPictureLayout'"), R.id.picture_layout, "field 'mPictureLayout'");
        // The rating bar is made read-only and filled from the spot score during binding, so the
        // widget at this id must be a RatingBar.
        target.mRatingBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBar'"), R.id.rating_bar, "field 'mRatingBar'");
        target.mScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.score, "field 'mScore'"), R.id.score, "field 'mScore'");
        target.mRestriction = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.restriction, "field 'mRestriction'"), R.id.restriction, "field 'mRestriction'");
        target.mServiceTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.service_time, "field 'mServiceTime'"), R.id.service_time, "field 'mServiceTime'");
        target.mServiceAsk = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.service_ask, "field 'mServiceAsk'"), R.id.service_ask, "field 'mServiceAsk'");
        target.mMarker = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.marker, "field 'mMarker'"), R.id.marker, "field 'mMarker'");
        target.mDriveTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.drive_time, "field 'mDriveTime'"), R.id.drive_time, "field 'mDriveTime'");
        target.mAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'mAddress'"), R.id.address, "field 'mAddress'");
        target.mPlugTotalNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.plug_total_num, "field 'mPlugTotalNum'"), R.id.plug_total_num, "field 'mPlugTotalNum'");
        // The DC and AC totals and their free counts are four separate text views matched only by
        // id, so swapping the dc and ac ids in the layout would swap the numbers shown.
        target.mDcNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dc_num, "field 'mDcNum'"), R.id.dc_num, "field 'mDcNum'");
        target.mAcNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ac_num, "field 'mAcNum'"), R.id.ac_num, "field 'mAcNum'");
        target.mSocketTotalNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.socket_total_num, "field 'mSocketTotalNum'"), R.id.socket_total_num, "field 'mSocketTotalNum'");
        target.mDcFreeNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dc_free_num, "field 'mDcFreeNum'"), R.id.dc_free_num, "field 'mDcFreeNum'");
        target.mAcFreeNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ac_free_num, "field 'mAcFreeNum'"), R.id.ac_free_num, "field 'mAcFreeNum'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is cleared here; a field added to bind but left out of this list
        // would keep its view reachable after unbind.
        target.mIcon = null;
        target.mNavi = null;
        target.mIconCount = null;
        target.mPictureLayout = null;
        target.mRatingBar = null;
        target.mScore = null;
        target.mRestriction = null;
        target.mServiceTime = null;
        target.mServiceAsk = null;
        target.mMarker = null;
        target.mDriveTime = null;
        target.mAddress = null;
        target.mPlugTotalNum = null;
        target.mDcNum = null;
        target.mAcNum = null;
        target.mSocketTotalNum = null;
        target.mDcFreeNum = null;
        target.mAcFreeNum = null;
    }
}
