/*
 * Resolves the generated binding classes for the four binding layouts in two steps: getLayoutId
 * turns the tag on a layout's root into its R.layout id, and getDataBinder turns that id plus the
 * inflated root into the matching binding through the binding's static bind method.
 * convertBrIdToString names a variable id through the InnerBrLookup table. Nothing is cached, so
 * every call compares afresh.
 */
package android.databinding;

import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.databinding.DialogCouponBinding;
import com.torsanor.app.databinding.ItemLoadMoreDataBinding;
import com.torsanor.app.databinding.ItemMyCouponsBinding;
import com.torsanor.app.databinding.ItemPopCouponBinding;

/**
 * What the data binding compiler generates for this app: DataBindingUtil's map from the app's
 * binding layouts (their root tag "layout/<name>_0") to the generated classes in
 * com.torsanor.app.databinding.
 */
class DataBinderMapper {
    /** The app's minSdkVersion (AndroidManifest.xml). */
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Any id outside the four binding layouts yields null rather than throwing.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.dialog_coupon) {
            return DialogCouponBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_load_more_data) {
            return ItemLoadMoreDataBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_my_coupons) {
            return ItemMyCouponsBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_pop_coupon) {
            return ItemPopCouponBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Only layouts whose root is a merge bind several views; the app has none.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * A null tag, or one not in the list such as a plain view's tag, maps to 0, which no R.layout
     * id uses; "layout/item_my_coupons_0" maps to R.layout.item_my_coupons.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/dialog_coupon_0":
                return R.layout.dialog_coupon;
            case "layout/item_load_more_data_0":
                return R.layout.item_load_more_data;
            case "layout/item_my_coupons_0":
                return R.layout.item_my_coupons;
            case "layout/item_pop_coupon_0":
                return R.layout.item_pop_coupon;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Bounds check on the table: id 0 gives "_all", while -1 or 1 give null instead of an
        // ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * BR ids by position: the layouts declare no variables, so only the "_all" id exists.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{"_all"};
    }
}
