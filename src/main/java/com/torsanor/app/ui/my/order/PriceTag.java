/*
 * Shows a price as a compound view inflated from layout_price_tag. It has a struck-through
 * original price, a real price and a discount label. The whole tag starts hidden and every setter
 * makes it visible; each part shows for a non-null value and hides for null. Prices arrive in
 * cents and display as "￥" with two decimals, so 1299 shows as "￥12.99".
 */
package com.torsanor.app.ui.my.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.utils.HtmlUtils;

import java.util.Locale;

public class PriceTag extends RelativeLayout {

    @Bind(R.id.text_price_original)
    TextView mTextPriceOriginal;
    @Bind(R.id.text_price_real)
    TextView mTextPriceReal;
    @Bind(R.id.text_zz_discount)
    TextView mTextZzDiscount;
    @Bind(R.id.root)
    View mRoot;

    public PriceTag(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor ends here, so the views are bound and the root is hidden before any setter
     * runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_price_tag, this);
        ButterKnife.bind(this);
        mRoot.setVisibility(GONE);
    }

    public PriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PriceTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PriceTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Replaces the price with fixed free text and hides the original price and discount.
     */
    public void showFreePrice() {
        mTextPriceOriginal.setVisibility(GONE);
        mTextPriceReal.setText("免费");
        mTextPriceReal.setVisibility(VISIBLE);
        mTextZzDiscount.setVisibility(GONE);
        mRoot.setVisibility(VISIBLE);
    }

    /**
     * Clears the original price and discount and leaves only the real price. When realCents is
     * null, all three parts hide while the root stays visible.
     */
    public void setReal(Long realCents) {
        setPrices(null, realCents, null);
    }

    public void setPrices(Long originalCents, Long realCents, String zzDiscount) {
        setOriginalPrice(originalCents);
        setRealPrice(realCents);
        setDiscount(zzDiscount);
    }

    public void setOriginalPrice(Long cents) {
        if (cents != null) {
            // Locale.CHINA keeps a dot as the decimal separator whatever the device locale. The
            // float division turns 1999 into 19.99.
            HtmlUtils.setStrikeText(mTextPriceOriginal,
                    String.format(Locale.CHINA, "￥%.2f", cents / 100.0f));
            mTextPriceOriginal.setVisibility(VISIBLE);
        } else {
            mTextPriceOriginal.setVisibility(GONE);
        }
        mRoot.setVisibility(VISIBLE);
    }

    public void setRealPrice(Long cents) {
        if (cents != null) {
            mTextPriceReal.setText(String.format(Locale.CHINA, "￥%.2f", cents / 100.0f));
            mTextPriceReal.setVisibility(VISIBLE);
        } else {
            mTextPriceReal.setVisibility(GONE);
        }
        mRoot.setVisibility(VISIBLE);
    }

    public void setDiscount(String discount) {
        if (discount != null) {
            mTextZzDiscount.setText(discount);
            mTextZzDiscount.setVisibility(VISIBLE);
        } else {
            mTextZzDiscount.setVisibility(GONE);
        }
        mRoot.setVisibility(VISIBLE);
    }

    /**
     * Clears both prices and the discount first, then shows realText as given, without any cents
     * formatting.
     */
    public void setReal(String realText) {
        setPrices(null, null, null);
        setRealText(realText);
    }

    public void setRealText(String realText) {
        if (realText != null) {
            mTextPriceReal.setText(realText);
            mTextPriceReal.setVisibility(VISIBLE);
        } else {
            mTextPriceReal.setVisibility(GONE);
        }
        mRoot.setVisibility(VISIBLE);
    }
}
