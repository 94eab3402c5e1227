/*
 * A plain serializable holder with public fields, filled by TopicLinkParser; it contains no logic.
 */
package com.torsanor.app.utils.link;

import java.io.Serializable;

/**
 * One link found in a post's text by TopicLinkParser: a topic ("#name#", type 21, id from "tid")
 * or a mentioned user ("@name", type 1, id from "uid"), with the text it stands for and its link.
 */
public class TopicLink implements Serializable {

    /**
     * Comes from "tid" or "uid" according to type, so read it together with type.
     */
    public String id;
    /**
     * The name without its marks ("#" / "@").
     */
    public String name;
    /**
     * The text as written in the post.
     */
    public String title;
    /**
     * The link the text stands for.
     */
    public String scheme;
    /**
     * The value says whether this is a topic or a user, and so which kind of id applies.
     */
    public int type;
}
