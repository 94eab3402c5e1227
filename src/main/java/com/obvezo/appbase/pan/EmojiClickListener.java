package com.obvezo.appbase.pan;

/**
 * Callbacks from the emoji grid: either a tapped emoji or the backspace cell.
 */
public interface EmojiClickListener {
    void onEmojiClick(com.rockerhieu.emojicon.a.a_2 emoji);
    void onBackspace();
}
