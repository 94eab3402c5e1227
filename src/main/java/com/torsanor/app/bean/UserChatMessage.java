/*
 * Holds one chat message both as the server sends it and while the user is still sending it.
 * messageId and ctime come from the server. localId, sending, sendError, progress and localFile
 * follow a message in flight. mediaObj carries the typed payload, whose getContentDesc gives the
 * text for the session list. Every field is plain state with no checks.
 */
package com.torsanor.app.bean;

public class UserChatMessage extends BaseBean {
    /** Seconds since the epoch. */
    private int ctime;
    private String sessionId;
    private String messageId;
    /** A UUID the sender made up; it stands for the message until the server's id arrives. */
    private String localId;
    /** 0 text, 1 image, 2 video, 3 spot feedback, 4 shared social content, 5 link, 6 topic. */
    private int messageType;
    private String messageContent;
    /**
     * Typed payload with its own messageType; nothing here requires it, so it may be null.
     */
    private Media mediaObj;
    private AccountUser author;
    /**
     * Both flags start false; only their setters change them, each independently of the other.
     */
    private boolean sendError;
    private boolean sending;
    /** The picked picture of an image message still being sent (kept for a resend). */
    private com.obvezo.appbase.mediapicker.Resource localFile;
    /** Upload progress of an image message, in percent. */
    private int progress;
    /** The spot of a feedback message, read from the local database once. */
    public Spot spot;

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public Media getMediaObj() {
        return mediaObj;
    }

    public void setMediaObj(Media mediaObj) {
        this.mediaObj = mediaObj;
    }

    public AccountUser getAuthor() {
        return author;
    }

    public void setAuthor(AccountUser author) {
        this.author = author;
    }

    public boolean isSendError() {
        return sendError;
    }

    public void setSendError(boolean sendError) {
        this.sendError = sendError;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public com.obvezo.appbase.mediapicker.Resource getLocalFile() {
        return localFile;
    }

    public void setLocalFile(com.obvezo.appbase.mediapicker.Resource localFile) {
        this.localFile = localFile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * One flat class for every kind of message. getContentDesc reads only messageType, content,
     * title and name. The other fields are plain values that callers set and read, left null, 0 or
     * false when unset.
     */
    public static class Media extends BaseBean {
        /** Same numbering as the message's messageType; socialModelType picks the card of type 4. */
        private int messageType;
        private String content;
        private String modelId;
        private int socialModelType;
        private String spotId;
        private String imageUrl;
        private int width;
        private int height;
        private String videoUrl;
        /**
         * Lists of a shared item's pictures and videos; videos has only a getter, so it is filled
         * from parsed data.
         */
        private java.util.List<ImageURL> images;
        private java.util.List<VideoUrl> videos;
        private AccountUser author;
        private String title;
        private String name;
        private String summary;
        private String iconUrl;
        private String url;
        /**
         * Plain float score and a boolean result, both stored as given and defaulting to 0 and
         * false.
         */
        private float score;
        private boolean verificationResult;
        private String cityCode;
        private String image;
        private int imageCount;
        /**
         * Held as a long, while the enclosing message's ctime is an int, so copying between them
         * needs a cast.
         */
        private long ctime;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public int getSocialModelType() {
            return socialModelType;
        }

        public void setSocialModelType(int socialModelType) {
            this.socialModelType = socialModelType;
        }

        public String getSpotId() {
            return spotId;
        }

        public void setSpotId(String spotId) {
            this.spotId = spotId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public java.util.List<ImageURL> getImages() {
            return images;
        }

        public void setImages(java.util.List<ImageURL> images) {
            this.images = images;
        }

        public java.util.List<VideoUrl> getVideos() {
            return videos;
        }

        public AccountUser getAuthor() {
            return author;
        }

        public void setAuthor(AccountUser author) {
            this.author = author;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public boolean isVerificationResult() {
            return verificationResult;
        }

        public void setVerificationResult(boolean verificationResult) {
            this.verificationResult = verificationResult;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getImageCount() {
            return imageCount;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        /**
         * The text the session list shows for this message: the text itself for a text message,
         * else a bracketed kind, with the shared item's title (or name) after it when there is one.
         */
        public String getContentDesc() {
            // Switches on the payload's own messageType; 4, 5, 6 and any unknown number all fall
            // to the default branch.
            switch (messageType) {
                case 0:
                    // The text exactly as stored, so a null content gives null, not an empty
                    // string.
                    return content;
                case 1:
                    return "[图片]";
                case 2:
                    return "[视频]";
                case 3:
                    return "[站点]";
                default:
                    // A non-empty title wins over name. With title empty and name "A" the result
                    // is the share label followed by A; with both null or empty it is the bare
                    // share label.
                    String label = title == null || title.length() == 0 ? name : title;
                    return label == null || label.length() == 0 ? "[分享]" : "[分享]" + label;
            }
        }
    }
}
