/*
 * Receives taps from the emoji grid: a chosen emoji, or backspace.
 */
package com.obvezo.appbase.pan;

import com.rockerhieu.emojicon.emoji.Emojicon;

public interface EmojiClickListener {
    void onEmojiClick(Emojicon emoji);
    void onBackspace();
}
