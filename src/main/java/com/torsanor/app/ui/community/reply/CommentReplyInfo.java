/*
 * Plain holder with no logic: every field is public and set by whoever builds it, and which fields
 * matter follows from type, as the class comment describes.
 */
package com.torsanor.app.ui.community.reply;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;

/**
 * What a tap on a timeline row's comment button or on one of its inline comments asks for: type 2
 * comments on the post itself, type 3 answers (or, for one's own comment, deletes or resends) the
 * tapped comment. The coordinates and offset tell the list how far to scroll above the input panel.
 */
public class CommentReplyInfo {
    public int type;
    public AccountUser replyUser;
    /** The comment answered (type 3), or the post's own model (type 2). */
    public SocialModel comment;
    /**
     * The row's own model, as opposed to comment.
     */
    public TimelineModel timelineModel;
    public int x;
    public int y;
    public int offset;
    /** Adapter position of the timeline row. */
    public int position;
    /** Index of the comment in the row's comment list. */
    public int commentIndex;
}
