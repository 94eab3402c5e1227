/*
 * Base checked exception that PushSession passes to its listener's onError.
 */
package com.torsanor.app.push;

public class PushException extends Exception {
}
