/*
 * Snapshot of a task's state, result, error and tag, posted by Task.dispatch as the payload of a
 * BusEvent.
 */
package com.obvezo.appbase.task;

public class TaskResult {
	State state;
	
	Object result;

	Throwable error;

	Tag tag;
	
	public TaskResult(State state, Object r, Throwable error, Tag tag) {
		this.state = state;
		this.result = r;
		this.error = error;
		this.tag = tag;
	}
	
	public State getState() {
		return state;
	}
	
	public Object getResult() {
		return result;
	}

	public Tag getTag() {
		return tag;
	}
}
