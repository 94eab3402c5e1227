/*
 * Stand-in for ShareSDK's Platform (the ShareSDK share and sign-in SDK is served by no package
 * registry). No share platform can be reached from this host: no platform client counts as
 * installed, nobody is ever authorised, a share ends in onError (the client is missing) and a
 * sign-in in onError (WeChat: client missing) or onCancel (the others: nobody signs in). Only a
 * test's own call (completeLastShare) completes a share.
 */
package cn.sharesdk.framework;

/**
 * Share and sign-in calls never leave the process and answer at once through the listener, where
 * the ShareSDK platforms hand the request to the platform's app or web page and report its result.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's app is installed: never, here. */
    public boolean isClientValid() {
        return false;
    }

    /** Whether a signed-in account is stored for the platform. */
    public boolean isAuthValid() {
        return db.isValid();
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, clientMissing());
        }
    }

    private ShareParams lastShare;

    /**
     * For tests only: the last share asked of this platform completes, as the platform's app would
     * report it; false when nothing was shared.
     */
    public boolean completeLastShare() {
        if (lastShare == null || listener == null) {
            return false;
        }
        lastShare = null;
        listener.onComplete(this, ACTION_SHARE, new java.util.HashMap<String, Object>());
        return true;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        // The account argument is ignored: ShareSDK's showUser fetches that account's profile,
        // while this only runs the same sign-in outcome as authorize.
        signIn(ACTION_USER_INFOR);
    }

    private void signIn(int action) {
        if (listener == null) {
            return;
        }
        Throwable error = signInError();
        if (error != null) {
            listener.onError(this, action, error);
        } else {
            listener.onCancel(this, action);
        }
    }

    /** The failure a share reports. */
    protected Throwable clientMissing() {
        return new IllegalStateException(getName() + " client is not installed");
    }

    /** The failure a sign-in reports, or null when it just ends cancelled. */
    protected Throwable signInError() {
        return null;
    }

    /** What a share sends: a web page with its title, text, picture and link. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
