/*
 * An unchecked exception holding only a message, so it can be thrown inside a request chain
 * without being declared.
 */
package com.torsanor.app.ui.community.topic;

/**
 * A request the server answered with a failure: carries the server's message, so a chain of
 * requests (such as the image uploads of a post) stops at the first failed one.
 */
public class RequestFailedException extends RuntimeException {

    public RequestFailedException(String message) {
        super(message);
    }
}
