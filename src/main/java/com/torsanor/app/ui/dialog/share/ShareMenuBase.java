package com.torsanor.app.ui.dialog.share;

/**
 * The host's own entries of the share sheet. A share sheet given one (SocialShareDialog.setShareMenu)
 * offers "收藏/取消收藏" and hands the tap to onFavoriteClick.
 */
public abstract class ShareMenuBase {

    /**
     * The user tapped 收藏 (or 取消收藏): the host toggles the favourite state of what is shared.
     */
    public abstract void onFavoriteClick();
}
