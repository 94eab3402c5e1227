package com.obvezo.appbase.task;

/**
 * A task moves from PREPARE to POSTING, then to SUCCESS or FAIL, as TaskWorker runs it.
 */
public enum State {
	/**
	 * new task, not posted yet
	 */
	PREPARE, SUCCESS, POSTING, FAIL
}
