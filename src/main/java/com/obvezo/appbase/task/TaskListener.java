package com.obvezo.appbase.task;

/**
 * Task callback
 */
public interface TaskListener {

    /**
    * Will be triggered when a worker starts executing the task.
    */
    public void onPosting();

   /**
    * Will be triggered when task executed successfully.
    *
    * @param result execution result
    */
    public void onSuccess(Object result);

   /**
    * Will be triggered when task executed fail.
    *
    * @param e exception thrown during the execution
    */
    public void onFailure(Throwable e);

}
