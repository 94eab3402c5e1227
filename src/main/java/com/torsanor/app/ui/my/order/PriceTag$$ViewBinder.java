/*
 * Resolves four views by id from the source, casts three of them to the target's field types and
 * stores the root as a plain View; unbind nulls all four fields.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the price tag's original price, real price, discount text and root view from the
 * layout_price_tag it inflates into itself.
 */
public class PriceTag$$ViewBinder<T extends PriceTag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id fails the whole bind, and the message names the
    // quoted field.
    view = finder.findRequiredView(source, R.id.text_price_original, "field 'mTextPriceOriginal'");
    target.mTextPriceOriginal = finder.castView(view, R.id.text_price_original, "field 'mTextPriceOriginal'");
    view = finder.findRequiredView(source, R.id.text_price_real, "field 'mTextPriceReal'");
    target.mTextPriceReal = finder.castView(view, R.id.text_price_real, "field 'mTextPriceReal'");
    view = finder.findRequiredView(source, R.id.text_zz_discount, "field 'mTextZzDiscount'");
    target.mTextZzDiscount = finder.castView(view, R.id.text_zz_discount, "field 'mTextZzDiscount'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    // Assigned with no castView check, since the field accepts the View as found.
    target.mRoot = view;
  }

  @Override
  public void unbind(T target) {
    target.mTextPriceOriginal = null;
    target.mTextPriceReal = null;
    target.mTextZzDiscount = null;
    target.mRoot = null;
  }
}
