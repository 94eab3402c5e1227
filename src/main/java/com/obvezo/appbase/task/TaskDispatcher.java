/*
 * A lazily created singleton that feeds one shared priority queue to three TaskWorker threads,
 * which start on the first getInstance call. enqueue never blocks because the queue is unbounded,
 * and each worker takes the highest-priority task.
 */
package com.obvezo.appbase.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskDispatcher {
    private static TaskDispatcher instance;

    private BlockingQueue<Task> queue = new PriorityBlockingQueue<>();
    private TaskWorker[] workers = new TaskWorker[3];
	
	private TaskDispatcher() {
	}
	
	public static TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
            instance.startWorkers();
        }
        return instance;
	}
	
	/**
	 * Each call starts three new threads.
	 */
	public void startWorkers() {
		for(int i=0; i<workers.length; i++){
			TaskWorker mInternalWorker = new TaskWorker(queue);
            workers[i] = mInternalWorker;
            mInternalWorker.start();
		}	
	}
	
	public void enqueue(Task entry) {
		queue.add(entry);
	}
}
