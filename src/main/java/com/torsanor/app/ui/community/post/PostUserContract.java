/*
 * Pairs a view that displays the account user with a presenter whose loadUser fills it;
 * PostPublishPresenter implements the presenter.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

public interface PostUserContract {
    interface UserView {
        void showUser(AccountUser user);
    }

    abstract class UserPresenter extends BasePresenter<UserView> {
        public UserPresenter(MainHandler mainHandler) {
            super(mainHandler);
        }

        public abstract void loadUser();
    }
}
