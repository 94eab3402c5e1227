/*
 * Tests TaskDispatcher and TaskWorker under Robolectric by listening on the app's event bus. Each
 * test registers itself, queues tasks built from RxJava observables, and then polls until the
 * expected BusEvents have come. onEvent records every event, statesOf picks out the states
 * reported for one request code in order of arrival, and awaitStates waits for them while running
 * the main looper. One test checks the states and results of a succeeding task and a failing one;
 * the other checks that a worker runs its tasks at background priority and leaves the caller's
 * priority unchanged.
 */
package com.obvezo.appbase.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    private final List<BusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    private List<State> statesOf(int requestCode) {
        List<State> states = new ArrayList<>();
        for (BusEvent event : events) {
            // Only events with this code are read, in the order they came; their payload is cast
            // to TaskResult.
            if (event.getCode() == requestCode) {
                states.add(((TaskResult) event.getPayload()).getState());
            }
        }
        return states;
    }

    private void awaitStates(int requestCode, int count) throws InterruptedException {
        // Gives up without failing after 200 tries of 10 ms, about 2 s, so a missing state shows
        // in the assertions that follow. The main looper is idled on each try so that work queued
        // to it runs.
        for (int i = 0; i < 200 && statesOf(requestCode).size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void queuedTasksReportPostingThenTheirOutcomeOnTheBus() throws Exception {
        BusProvider.getBus().register(this);
        TaskDispatcher.getInstance().enqueue(new Task.TaskBuilder<String>()
                .setObservable(Observable.just("posted")).setRequestCode(302).build());
        TaskDispatcher.getInstance().enqueue(new Task.TaskBuilder<String>()
                .setObservable(Observable.<String>error(new IllegalStateException("offline")))
                .setRequestCode(303).build());
        awaitStates(302, 3);
        awaitStates(303, 3);

        assertEquals("[PREPARE, POSTING, SUCCESS]", statesOf(302).toString());
        assertEquals("[PREPARE, POSTING, FAIL]", statesOf(303).toString());
        // A failure carries the Throwable itself, so its message is compared; a success carries
        // the observable's value.
        for (BusEvent event : events) {
            TaskResult result = (TaskResult) event.getPayload();
            if (result.getState() == State.SUCCESS) {
                assertEquals("posted", result.getResult());
            } else if (result.getState() == State.FAIL) {
                assertEquals("offline", ((Throwable) result.getResult()).getMessage());
            }
        }
        BusProvider.getBus().unregister(this);
    }

    @Test
    public void aWorkerLowersItsOwnPriorityNotThatOfTheThreadCreatingIt() throws Exception {
        BusProvider.getBus().register(this);
        // Read before the worker starts, so the check afterwards shows that starting the worker
        // did not change this thread's priority.
        int callers = Process.getThreadPriority(Process.myTid());
        BlockingQueue<Task> queue = new PriorityBlockingQueue<>();
        TaskWorker worker = new TaskWorker(queue);
        worker.start();
        // The observable reads the priority of whatever thread runs it, so the task's result is
        // the worker thread's priority.
        queue.add(new Task.TaskBuilder<Integer>().setRequestCode(304)
                .setObservable(Observable.fromCallable(() -> Process.getThreadPriority(Process.myTid()))).build());
        awaitStates(304, 3);

        assertEquals(callers, Process.getThreadPriority(Process.myTid()));
        Object ran = null;
        for (BusEvent event : events) {
            if (event.getCode() == 304 && ((TaskResult) event.getPayload()).getState() == State.SUCCESS) {
                ran = ((TaskResult) event.getPayload()).getResult();
            }
        }
        // The result is the boxed Integer from the callable, compared with
        // THREAD_PRIORITY_BACKGROUND, which is 10.
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, ran);
        worker.stopped = true;
        worker.interrupt();
        BusProvider.getBus().unregister(this);
    }
}
