/*
 * Collects what a user wrote for a post: kind, text, topic, brand, city, mentioned users, chosen
 * pictures and sharing flags. Through build() it also produces the provisional timeline row.
 * build() is what sets modelData and the POSTING status, so it has to run before the row is shown.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.App;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.task.PostStatus;
import com.obvezo.appbase.task.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A post being published in the background. It is the task's tag, and the same object is the
 * timeline row shown while it is sent: build() fills that row's model from what was written.
 */
public class PublishPost extends TimelineModel implements Tag {

    public int type;
    public String content;
    public String topicId;
    public String brandId;
    public String cityCode;
    /** "atUserIds[i]" to user id. */
    public TreeMap<String, String> atUserIds;
    /** Uploaded image ids by form key; filled by the upload before publishing, empty for a text post (a null map would be refused by the form encoder). */
    public TreeMap<String, String> imageUrl = new TreeMap<>();
    /**
     * The pictures picked for the post; may be null, which build() treats as no pictures.
     */
    public List<Resource> mResources;
    public boolean isShareMoments;
    public boolean isWeibo;

    /**
     * Builds the local copy of the post (author, text, place, the chosen pictures as local
     * paths) that the timeline shows until the server's copy replaces it.
     */
    public void build() {
        SocialModel model = new SocialModel();
        model.modelType = type;
        model.content = content;
        model.author = App.getAccountUser();
        model.cityCode = cityCode;
        List<ImageURL> images = new ArrayList<>();
        if (mResources != null) {
            for (Resource resource : mResources) {
                ImageURL image = new ImageURL();
                // Each picture becomes one ImageURL in the list's order, so three resources give
                // three images.
                image.imageUrl = resource.getFilePath();
                images.add(image);
            }
        }
        model.images = images;
        // ctime is in whole seconds: a clock of 1,700,000,000,123 ms becomes 1,700,000,000.
        model.ctime = System.currentTimeMillis() / 1000;
        // A new post has no likes, comments or admin marks yet; the row reads all three.
        model.adminStatus = new SocialModel.AdminStatus();
        model.adorableStatus = new com.torsanor.app.bean.AdorableStatus();
        model.commentInfo = new SocialModel.CommentInfo();
        modelData = model;
        postStatus = PostStatus.POSTING;
    }
}
