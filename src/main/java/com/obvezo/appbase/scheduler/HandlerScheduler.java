/*
 * Runs RxJava actions by posting them, optionally delayed, as messages to a MainHandler. Each
 * worker tracks its pending actions in a CompositeSubscription. Unsubscribing one action removes
 * its message from the handler. Unsubscribing the worker cancels all of its actions and turns
 * further schedule calls into no-ops.
 */
package com.obvezo.appbase.scheduler;

import android.os.Handler;
import android.os.Message;

import com.obvezo.MainHandler;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class HandlerScheduler extends Scheduler {
  private final MainHandler handler;

  HandlerScheduler(MainHandler handler) {
    this.handler = handler;
  }

  /**
   * Rejects a null handler up front rather than failing later inside a worker.
   */
  public static HandlerScheduler of(MainHandler looper) {
    if (looper == null) {
      throw new NullPointerException("handler == null");
    }
    return new HandlerScheduler(looper);
  }

 @Override
  public Scheduler.Worker createWorker() {
    // Each worker gets its own subscription set, but all workers share the same handler.
    return new HandlerWorker(handler);
  }

  static class HandlerWorker extends Scheduler.Worker {
    private final Handler handler;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    HandlerWorker(Handler handler) {
      this.handler = handler;
    }

    @Override
    public void unsubscribe() {
      subscriptions.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
      return subscriptions.isUnsubscribed();
    }

    @Override
    public Subscription schedule(final Action0 action) {
      // An undelayed action is still posted as a message, so it runs on a later pass of the
      // handler's looper and never inline.
      return schedule(action, 0L, TimeUnit.MILLISECONDS);
    }

    @Override
    public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
      // Once the worker is unsubscribed, nothing is queued and an unsubscribed Subscription is
      // returned.
      if (subscriptions.isUnsubscribed()) {
        return Subscriptions.unsubscribed();
      }
      // Lets the RxAndroid schedulers hook wrap the action before it is queued.
      final Action0 wrappedAction = RxAndroidPlugins.getInstance().getSchedulersHook().onSchedule(action);
      final ScheduledAction scheduledAction = new ScheduledAction(wrappedAction);
      // Adding the action to the worker's set is what lets unsubscribe on the worker cancel it.
      scheduledAction.addParent(subscriptions);
      subscriptions.add(scheduledAction);

      // Every message uses Integer.MAX_VALUE as its what value; obj identifies the action, so
      // removeMessages drops only this one. MainHandler runs such a message's action, and holds it
      // back while paused.
      Message message = handler.obtainMessage(Integer.MAX_VALUE);
      message.obj = scheduledAction;
      // The delay is converted to milliseconds, so 2 seconds becomes 2000, and it counts from the
      // moment of this call.
      handler.sendMessageDelayed(message, unit.toMillis(delayTime));
      scheduledAction.add(
          Subscriptions.create(new Action0() {
            @Override
            public void call() {
              handler.removeMessages(Integer.MAX_VALUE, scheduledAction);
            }
          })
      );
      return scheduledAction;
    }
  }
}
