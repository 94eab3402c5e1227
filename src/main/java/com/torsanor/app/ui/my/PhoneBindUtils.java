/*
 * Tells whether the current account has a non-empty bound phone. A missing user, missing account
 * info or an empty number each give false.
 */
package com.torsanor.app.ui.my;

import android.text.TextUtils;

import com.torsanor.app.App;
import com.torsanor.app.bean.AccountUser;

public class PhoneBindUtils {

    public static boolean hasBoundPhone() {
        AccountUser user = App.getAccountUser();
        return user != null
                && user.getAccountInfo() != null
                && !TextUtils.isEmpty(user.getAccountInfo().getBindingPhone());
    }
}
