/*
 * Represents one community item and everything a list or detail page needs from it. That covers
 * public fields as the server fills them, a few accessors, and an AppRelated holder for state the
 * app keeps on the side. Items sort newest first through compareTo. ListGrouper can bucket them by
 * getGroupableKey, which mixes author id and model type, so one author's comments of one kind end
 * up together and ordered inside their group. getTopic parses content on every call, and
 * getAppRelated creates its holder lazily, so that holder is never null once asked for.
 */
package com.torsanor.app.bean;

import com.obvezo.appbase.task.PostStatus;
import com.torsanor.app.utils.ListGrouper;
import com.torsanor.app.utils.link.TopicLink;
import com.torsanor.app.utils.link.TopicLinkParser;
import java.util.List;

/**
 * A community item (post, comment, topic, article, activity) as the server sends it; appRelated is the app's own state of it.
 */
public class SocialModel extends BaseBean implements Comparable<SocialModel>, ListGrouper.Groupable {
    /**
     * The fields are public and also have accessors. Both reach the same storage, so a direct
     * write is seen by the getter.
     */
    public String modelId;
    /**
     * Feeds grouping as well as display: two comments by one author with different modelType
     * values land in different groups.
     */
    public int modelType;
    public String name;
    public String title;
    public String summary;
    public String content;
    public String image;
    public String imageUrl;
    public String iconUrl;
    public String detailUrl;
    public int popularity;
    /**
     * The only value compareTo looks at. Items with equal ctime compare as 0, and their order
     * after a sort rests on the sort itself.
     */
    public long ctime;
    /**
     * Must be non-null before getGroupableKey is called, because that method dereferences it.
     */
    public AccountUser author;
    public String cityCode;
    public String spotId;
    /**
     * spot and spotId are independent fields; setting one does not update the other.
     */
    public Spot spot;
    public float score;
    public int verificationResult;
    public boolean follow;
    public boolean deleted;
    /**
     * Null when absent. setImages stores the given list reference without copying it.
     */
    public List<ImageURL> images;
    public List<VideoUrl> videos;
    public SocialModelSummary rawComment;
    public SocialModelSummary rootComment;
    public TopicActivityInfo activityInfo;
    public AdminStatus adminStatus;
    public FavoriteStatus favoriteStatus;
    public AdorableStatus adorableStatus;
    public CommentInfo commentInfo;
    /** Banners a recommendation row (model type 24) shows. */
    public List<Banner> recommendBanners;
    /**
     * A UI selection flag kept outside AppRelated, with no link to the server fields.
     */
    private boolean checked;
    /**
     * Null until getAppRelated is first called, so read it only through that method.
     */
    private AppRelated appRelated;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setAuthor(AccountUser author) {
        this.author = author;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<ImageURL> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getCtime() {
        return ctime;
    }

    public AccountUser getAuthor() {
        return author;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getSpotId() {
        return spotId;
    }

    public float getScore() {
        return score;
    }

    public int getVerificationResult() {
        return verificationResult;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public List<ImageURL> getImages() {
        return images;
    }

    public List<VideoUrl> getVideos() {
        return videos;
    }

    public SocialModelSummary getRawComment() {
        return rawComment;
    }

    public SocialModelSummary getRootComment() {
        return rootComment;
    }

    public FavoriteStatus getFavoriteStatus() {
        return favoriteStatus;
    }

    public AdorableStatus getAdorableStatus() {
        return adorableStatus;
    }

    public void setAdorableStatus(AdorableStatus adorableStatus) {
        this.adorableStatus = adorableStatus;
    }

    /**
     * Newest first: the head of a spot comment thread is the author's latest one, and the threads
     * run from the latest down.
     */
    @Override
    public int compareTo(SocialModel another) {
        // The arguments are swapped so that a larger ctime comes first: ctimes 100, 300 and 200
        // sort to 300, 200, 100. Long.compare avoids the overflow that subtracting two longs into
        // an int could cause.
        return Long.compare(another.ctime, ctime);
    }

    /**
     * A spot's comments group by author and kind (review, question, verification): the author's
     * earlier ones of the same kind hang under the latest.
     */
    @Override
    public int getGroupableKey() {
        // Author id 7 and modelType 3 give the string "7#3" and its hash. The '#' keeps id 1 with
        // type 23 ("1#23") apart from id 12 with type 3 ("12#3"). Distinct strings can still share
        // a hash, and a null author throws NullPointerException.
        return (author.getId() + "#" + modelType).hashCode();
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The first topic ("#name#" link) the text names, or null.
     */
    public TopicLink getTopic() {
        // Parses content afresh on each call rather than caching, so an edit to content shows up
        // on the next call. Null content is handed to the parser as it is.
        return TopicLinkParser.parseFirstTopic(content);
    }

    /**
     * The app's own state of this item, created on first use.
     */
    public AppRelated getAppRelated() {
        // Created once and then reused, so state set on the holder stays with this item for its
        // lifetime.
        if (appRelated == null) {
            appRelated = new AppRelated();
        }
        return appRelated;
    }

    /**
     * App-side state: posting status, the city text shown, folded replies and other comments of the same author.
     */
    public static class AppRelated extends BaseBean {
        /** An item read from the server is stored there; one being sent is marked otherwise. */
        private PostStatus postStatus = PostStatus.SUCCESS;
        /**
         * Display text for the city, kept apart from the model's cityCode.
         */
        private String cityStr;
        /**
         * expand and show are view flags, both false on a new holder.
         */
        private boolean expand;
        private boolean show;
        /**
         * An index meant for otherComments. Nothing here checks that it stays inside that list's
         * bounds.
         */
        private int otherCommentIndex;
        /**
         * Both lists stay null until a setter stores a list reference, so callers check for null
         * before iterating.
         */
        private List<SocialModel> otherComments;
        private List<SocialModel> childComments;

        public PostStatus getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(PostStatus postStatus) {
            this.postStatus = postStatus;
        }

        public String getCityStr() {
            return cityStr;
        }

        public void setCityStr(String cityStr) {
            this.cityStr = cityStr;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public int getOtherCommentIndex() {
            return otherCommentIndex;
        }

        public void setOtherCommentIndex(int otherCommentIndex) {
            this.otherCommentIndex = otherCommentIndex;
        }

        public List<SocialModel> getOtherComments() {
            return otherComments;
        }

        public void setOtherComments(List<SocialModel> otherComments) {
            this.otherComments = otherComments;
        }

        public List<SocialModel> getChildComments() {
            return childComments;
        }

        public void setChildComments(List<SocialModel> childComments) {
            this.childComments = childComments;
        }
    }

    /**
     * Moderation flags as public booleans, both false when the reply omits them.
     */
    public static class AdminStatus extends BaseBean {
        public boolean hide;
        public boolean featured;
    }

    /**
     * No setters, so changing it in code means assigning a new FavoriteStatus to the public
     * favoriteStatus field.
     */
    public static class FavoriteStatus extends BaseBean {
        private boolean favorite;
        private long favoriteTime;

        public long getFavoriteTime() {
            return favoriteTime;
        }

        public boolean isFavorite() {
            return favorite;
        }
    }

    /**
     * commentNumber and commentList are independent: nothing ties the count to the list's size.
     */
    public static class CommentInfo extends BaseBean {
        public int commentNumber;
        public List<SocialModel> commentList;
    }
}
