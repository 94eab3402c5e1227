/*
 * Reuses the all-topics page and changes only its title and the topic list type it requests.
 */
package com.torsanor.app.ui.community.topic;

/**
 * The topics the user follows (topic list type 1), paged like the all-topics list, with the same
 * follow toggle on each row.
 */
public class FollowedTopicFragment extends AllTopicFragment {

    @Override
    protected String getPageName() {
        return "我关注的话题";
    }

    @Override
    protected int getTopicType() {
        return 1;
    }
}
