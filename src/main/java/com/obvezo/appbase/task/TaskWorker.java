/*
 * A background thread that takes tasks from the shared queue one at a time and marks each POSTING.
 * It then subscribes to the task's observable and reports each emitted value as SUCCESS, or an
 * error as FAIL, through Task.dispatch.
 */
package com.obvezo.appbase.task;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.obvezo.utils.LogUtils;

public class TaskWorker extends Thread {

	private BlockingQueue<Task> queue;
	
	protected volatile boolean stopped = false;

	public TaskWorker(BlockingQueue<Task> queue) {
		this.setName("post");
		this.queue = queue;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Task task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				if (stopped)
					return;
				else
					continue;
			}
            task.setState(com.obvezo.appbase.task.State.POSTING);
            task.dispatch();
            // Subscribing on Schedulers.immediate keeps the subscription on this thread, so a
            // synchronous observable occupies the worker until it finishes. Each emitted value
            // dispatches SUCCESS again.
            task.getObservable().subscribeOn(Schedulers.immediate()).subscribe(new Action1() {
                @Override
                public void call(Object result) {
                    task.setResult(result);
                    task.setState(com.obvezo.appbase.task.State.SUCCESS);
                    task.dispatch();
                }
            }, new Action1() {
                @Override
                public void call(Object error) {
                    handleError((Throwable) error);
                }

                public void handleError(Throwable error) {
                    LogUtils.logError(error);
                    task.setResult(error);
                    task.setState(com.obvezo.appbase.task.State.FAIL);
                    task.dispatch();
                }
            });
        }
	}
}
