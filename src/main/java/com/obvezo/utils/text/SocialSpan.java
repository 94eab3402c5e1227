package com.obvezo.utils.text;

/**
 * A span in post text that stands for a piece of markup: a topic or a mention shows as its name in
 * the editor and is sent to the server as markup.
 */
public interface SocialSpan {

    /**
     * The name the span shows, such as "#topic#" or "@nick".
     */
    String getValue();

    /**
     * The markup that replaces the span's text in the text sent to the server.
     */
    String getInsertText();
}
