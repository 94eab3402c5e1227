package com.torsanor.app.rx;

/**
 * A request the server answered with a failure.
 */
public class ApiException extends RuntimeException {
}
