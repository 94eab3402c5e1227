/*
 * A plain enum with no fields; its declared order fixes ordinal() and values().
 */
package com.obvezo.appbase.task;

/**
 * Where a post or comment sent in the background stands, as shown on its list item: still being
 * sent, stored by the server, or failed and offered for resending.
 */
public enum PostStatus {
    POSTING, SUCCESS, FAIL
}
