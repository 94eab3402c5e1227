/*
 * Unchecked, so BeanTransformer can throw it from a map function and RxJava hands it to onError.
 */
package com.torsanor.app.rx;

/**
 * A request the server answered with a failure; the message is the server's.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
