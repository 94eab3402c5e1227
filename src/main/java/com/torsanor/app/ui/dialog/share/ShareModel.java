/*
 * Builds the texts and links of a share once, in the constructor, from a post, a spot or a web
 * page. Every field except isFavorite and mSpot is final, and the per-platform getters only choose
 * among the title, the content and the share link.
 */
package com.torsanor.app.ui.dialog.share;

import android.text.TextUtils;

import com.torsanor.app.AppConfig2;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;

import java.io.Serializable;
import java.util.List;

/**
 * What a share sends: the page's link, an image, and a title and a text per platform, built from a
 * post (SocialModel), a charging spot or a plain web page. The contentType is reported with the
 * share (0 post, 1 spot; a web page is reported as a post).
 */
public class ShareModel implements Serializable {

    /**
     * A text of 150 characters is cut to its first 100 plus ..., 103 in all; a text of 100 or
     * fewer characters stays as it is.
     */
    private static final int MAX_TEXT_LENGTH = 100;

    public boolean isFavorite;
    /**
     * The spot the shared post is about (an order's review), or the shared spot itself.
     */
    public Spot mSpot;

    private final int contentType;
    private final String modelId;
    private final String shareUrl;
    private final String imageUrl;
    private final String title;
    private final String content;

    public ShareModel(SocialModel model, int contentType) {
        this.contentType = contentType;
        this.modelId = model.modelId;
        // The share link is the configured post link pattern filled in with the post's modelId.
        this.shareUrl = String.format(AppConfig2.H5Urls.postShareUrl, model.modelId);
        List<ImageURL> images = model.getImages();
        // The image falls back from the post's first image to the author's avatar, and then to
        // null.
        if (images != null && !images.isEmpty()) {
            this.imageUrl = images.get(0).imageUrl;
        } else {
            this.imageUrl = model.getAuthor() == null ? null : model.getAuthor().getImage();
        }
        String author = model.getAuthor() == null ? null : model.getAuthor().getNickname();
        // The title is the post's name; failing that, the author's nickname followed by 的动态;
        // failing both, an empty string.
        this.title = !TextUtils.isEmpty(model.getName()) ? model.getName()
                : (TextUtils.isEmpty(author) ? "" : author + "的动态");
        this.content = shorten(model.getContent());
        this.isFavorite = model.favoriteStatus != null && model.favoriteStatus.isFavorite();
        this.mSpot = model.spot;
    }

    public ShareModel(Spot spot, int contentType) {
        this.contentType = contentType;
        this.modelId = spot.getId();
        this.shareUrl = String.format(AppConfig2.H5Urls.siteShareUrl, spot.getId());
        this.imageUrl = null;
        this.title = spot.getName();
        this.content = shorten(spot.getAddress());
        // Only a favorite value of 1 counts as favorited.
        this.isFavorite = spot.getFavorite() == 1;
        this.mSpot = spot;
    }

    /**
     * A web page: its link, its title, and the page's address as the text.
     */
    public ShareModel(String url, String title) {
        this.contentType = 0;
        this.modelId = null;
        this.shareUrl = url;
        this.imageUrl = null;
        this.title = title == null ? "" : title;
        // The link itself serves as the text; getMomentTitle recognizes this and does not repeat
        // it.
        this.content = url;
    }

    private static String shorten(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) + "..." : text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public String getModelId() {
        return modelId;
    }

    public String getWeChatTitle() {
        return title;
    }

    public String getWeChatContent() {
        return content;
    }

    /**
     * Moments show only the title, so it carries the text too.
     */
    public String getMomentTitle() {
        // For a post titled T with text C, the moment title is "T C". When the text is empty, or
        // equals the link as it does for a web page, the title is T alone.
        return TextUtils.isEmpty(content) || content.equals(shareUrl) ? title : title + " " + content;
    }

    public String getMomentContent() {
        return content;
    }

    public String getWeiboContent() {
        return title;
    }

    public String getQQTitle() {
        return title;
    }

    public String getQQContent() {
        return content;
    }
}
