/*
 * Pairs the view callbacks with the abstract presenter for the adorables screen. The presenter
 * loads pages of users and sends follow toggles, and it reports back only through the four view
 * methods.
 */
package com.torsanor.app.ui.my.adorables;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialAction;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;

interface AdorablesContract {
    interface AdorablesView {
        void showUsers(List<AccountUser> users);

        void showError(String message);

        void onActionResult(SocialAction data);

        /**
         * Called when a follow request is refused or errors, with the message to show and the user
         * whose row must leave its posting state.
         */
        void onFollowResult(String message, String userId);
    }

    abstract class AdorablesPresenter extends BasePresenter<AdorablesView> {

        public AdorablesPresenter(MainHandler handler) {
            super(handler);
        }

        public abstract void loadAdorables(AdorablesParams params);

        public abstract void followUser(String userId, boolean isFollow);
    }
}
