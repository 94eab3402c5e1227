/*
 * A light, all-public copy of a community item's key fields. imageCount is a separate number, not
 * derived from images.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A short form of a community item, as quoted in notices and comments.
 */
public class SocialModelSummary extends BaseBean {
    public String modelId;
    public int modelType;
    public String title;
    public String image;
    public int imageCount;
    public String url;
    public String content;
    public String spotId;
    public AccountUser author;
    public List<ImageURL> images;
    public List<VideoUrl> videos;
}
