/*
 * Checks that tasks queued on TaskDispatcher report their progress as BusEvents on the Otto bus,
 * one event per state, each tagged with the task's request code. The test registers itself as a
 * subscriber, collects every event, and polls until each request code has three states. A
 * successful task ends in SUCCESS carrying its value, and a failing one ends in FAIL carrying the
 * throwable.
 */
package com.obvezo.appbase.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    /**
     * Holds every event the bus delivered, from both tasks, in arrival order. statesOf filters
     * them by code.
     */
    private final List<BusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    private List<State> statesOf(int requestCode) {
        List<State> states = new ArrayList<>();
        for (BusEvent event : events) {
            if (event.getCode() == requestCode) {
                states.add(((TaskResult) event.getPayload()).getState());
            }
        }
        return states;
    }

    /**
     * Polls up to 200 times at 10 ms, about two seconds, and idles the main looper each round. If
     * the count is never reached it returns quietly and leaves the failure to the asserts.
     */
    private void awaitStates(int requestCode, int count) throws InterruptedException {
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
        for (BusEvent event : events) {
            TaskResult result = (TaskResult) event.getPayload();
            if (result.getState() == State.SUCCESS) {
                assertEquals("posted", result.getResult());
            } else if (result.getState() == State.FAIL) {
                assertEquals("offline", ((Throwable) result.getResult()).getMessage());
            }
        }
        // The bus is shared through BusProvider, so unregistering keeps later posts from reaching
        // this instance.
        BusProvider.getBus().unregister(this);
    }
}
