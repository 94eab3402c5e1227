/*
 * Sets the @me unread count on App's shared Message and posts that Message on the bus. When App
 * has no Message, nothing changes and nothing is posted.
 */
package com.torsanor.app.ui.my.message.center;

import com.torsanor.app.App;
import com.torsanor.app.bean.Message;
import com.torsanor.app.model.ListItem;
import com.obvezo.appbase.bus.BusProvider;

/**
 * Unread counters of the message centre, kept on App's shared Message.
 */
public class MessageHelper {

    /**
     * Marks the @me list read (the counter drops to 0) or unread (at least one), and tells the
     * badges (bus code 213) to re-read the counters.
     */
    public static void setAtMeUnread(boolean unread) {
        Message message = App.getMessage();
        if (message == null) {
            return;
        }
        // Marking unread keeps a higher count: 3 stays 3, and 0 becomes 1.
        message.setAtme(unread ? Math.max(message.getAtme(), 1) : 0);
        BusProvider.getInstance().post(new ListItem(213, message));
    }
}
