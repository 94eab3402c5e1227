/*
 * Wraps an observable with a listener, request code, tag and priority, and reports each state
 * change through dispatch. A TaskWorker moves the task from PREPARE to POSTING and then to SUCCESS
 * or FAIL. For those three states, dispatch calls the matching listener method on the caller's
 * thread. Whenever a request code is set, dispatch also posts a TaskResult on the bus.
 */
package com.obvezo.appbase.task;

import java.lang.ref.WeakReference;

import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;

import rx.Observable;

/**
 * Ordered by priority, so a PriorityBlockingQueue hands out higher priorities first. T is the type
 * of the value the observable emits.
 */
public class Task<T> implements Comparable<Task<?>> {
	/**
	 * The listener is held weakly so a pending task does not keep it alive; once the listener is
	 * collected, only the bus event is still sent.
	 */
	private final WeakReference<TaskListener> listenerRef;

	private final Observable<T> observable;
	
	private State state;
	
	/**
	 * Holds the emitted value on success and the Throwable on failure.
	 */
	private Object result;
	
	private Throwable error;

	private final Priority priority;
	
	private final int requestCode;

	private final Tag tag;
	
	public enum Priority {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}

	private Task(Observable<T> observable, TaskListener listener, int requestCode, Tag tag, Priority priority) {
		this.observable = observable;
		this.listenerRef = new WeakReference<TaskListener>(listener);
		this.requestCode = requestCode;
		this.state = State.PREPARE;
		this.tag = tag;
		this.priority = priority;
		// Runs with state PREPARE, so no listener method is called, but a PREPARE bus event is
		// still posted when a request code is set.
		dispatch();
	}

	void setState(State state) {
		this.state = state;
	}

	public Observable<T> getObservable() {
		return observable;
	}

	void setResult(Object r) {
		this.result = r;
	}
	
	void dispatch() {
		TaskListener listener = listenerRef.get();
		if (listener != null) {
			switch (state) {
			case SUCCESS:
				listener.onSuccess(result);
				break;
			case POSTING:
				listener.onPosting();
				break;
			case FAIL:
				listener.onFailure((Throwable) result);
				break;
			default:
				break;
			}
		}
		if (requestCode != -1) {
			BusProvider.getBus().post(new BusEvent(requestCode, new TaskResult(state, result, error, tag)));
		}
	}

    @Override
    public int compareTo(Task<?> another) {
        return comparePriority(another);
    }

    public int comparePriority(Task<?> another) {
        // Reverses the enum order so that higher priorities sort first: this HIGH (2) against
        // another LOW (0) gives 0 - 2 = -2. Equal priorities give 0, so their order in the queue
        // is not fixed.
        return another.priority.ordinal() - priority.ordinal();
    }

    public static class TaskBuilder<T> {
        private Observable<T> observable;
        private TaskListener listener;
        /**
         * -1 means no bus event is posted for the task.
         */
        private int requestCode = -1;
        private Tag tag;
        private Priority priority;

        public TaskBuilder<T> setObservable(Observable<T> observable) {
            this.observable = observable;
            return this;
        }

        public TaskBuilder<T> setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public TaskBuilder<T> setTag(Tag tag) {
            this.tag = tag;
            return this;
        }

        public TaskBuilder<T> setListener(TaskListener listener) {
            this.listener = listener;
            return this;
        }

        public TaskBuilder<T> setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Task<T> build() {
            if (priority == null) {
                // A missing priority defaults to NORMAL.
                priority = Priority.NORMAL;
            }
            return new Task<T>(observable, listener, requestCode, tag, priority);
        }
    }
}
