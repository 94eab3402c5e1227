/*
 * An unchecked exception whose message the presenter passes straight to the view.
 */
package com.torsanor.app.ui.community.topic;

public class TopicException extends RuntimeException{
    public TopicException(String detailMessage) {
        super(detailMessage);
    }
}
