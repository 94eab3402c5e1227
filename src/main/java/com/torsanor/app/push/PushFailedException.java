/*
 * Subtype of PushException that adds no fields or constructors.
 */
package com.torsanor.app.push;

public class PushFailedException extends PushException {
}
