package com.obvezo.appbase.task;

/**
 * Used to identify posted task
 */
public interface Tag {
}
