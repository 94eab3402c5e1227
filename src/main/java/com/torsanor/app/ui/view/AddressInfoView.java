/*
 * Builds the post footer from an inflated layout and resolves a city code to a displayed name
 * through a static map shared by all instances. The map is loaded from CityRepository on first
 * need. bindAddress sets the like state and the city line. Button taps are forwarded to a single
 * listener, which must be set before taps do anything.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.utils.CityRepository;

import java.util.Map;

/**
 * The foot line of a post: the city it was posted from, and the like and comment buttons. The like
 * button is selected while the current user likes the item. Taps on both buttons go to the listener
 * set with setListener (told apart by id: like_button, comment_button).
 */
public class AddressInfoView extends LinearLayout implements View.OnClickListener {

    /** City codes to names, read once from the city configuration */
    private static Map<String, ConfigCityInfo> cityMap;

    public TextView mAddress;
    public TextView mLikeButton;
    public TextView mCommentButton;

    private View.OnClickListener listener;

    public AddressInfoView(Context context) {
        this(context, null);
    }

    public AddressInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the three lookups below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_address_info, this, true);
        mAddress = (TextView) findViewById(R.id.address);
        mLikeButton = (TextView) findViewById(R.id.like_button);
        mCommentButton = (TextView) findViewById(R.id.comment_button);
        mLikeButton.setOnClickListener(this);
        mCommentButton.setOnClickListener(this);
    }

    /**
     * Shows the city of the first of the two city codes that is set (the spot's, then the post's
     * own); without either, or for a code the configuration does not know, the city line is hidden.
     */
    public void bindAddress(Fragment fragment, boolean adored, String cityCode, String fallbackCityCode) {
        mLikeButton.setSelected(adored);
        // Example: an empty cityCode with a non-empty fallback uses the fallback; when both are
        // empty, the city line is hidden.
        String code = !TextUtils.isEmpty(cityCode) ? cityCode : fallbackCityCode;
        String name = cityName(code);
        if (TextUtils.isEmpty(name)) {
            mAddress.setVisibility(View.GONE);
        } else {
            mAddress.setVisibility(View.VISIBLE);
            mAddress.setText(name);
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both buttons share this handler; without a listener, taps do nothing.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Synchronized because the map is shared by every instance and built lazily on first use. The
     * code is normalized before the lookup.
     */
    private static synchronized String cityName(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // The map is built at most once and kept for the life of the process.
        if (cityMap == null) {
            cityMap = CityRepository.buildCityMap();
        }
        ConfigCityInfo city = cityMap.get(CityRepository.normalizeCode(code));
        return city != null ? city.getName() : null;
    }
}
