package com.lanvatia.elearning.framework.asyncquery;

/**
 * Background work. The value that doInBackground returns reaches the subscriber's
 * onEventMainThread(Message) on the main thread, with what = the task id.
 */
public abstract class Task {
	protected int mTaskId;
	protected Object mSubscriber;

	public Task(int taskId, Object subscriber) {
		mTaskId = taskId;
		mSubscriber = subscriber;
	}

	public abstract Object doInBackground();
}
