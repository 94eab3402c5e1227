/*
 * Plain parameter holder for topic requests; paging starts at page 1 with 20 items.
 */
package com.torsanor.app.ui.community.post;

public class TopicQuery {
    public String topicId;
    public String cityCode;
    public String brandId;

    public int type;
    public int page = 1;
    public int pageSize = 20;
}
