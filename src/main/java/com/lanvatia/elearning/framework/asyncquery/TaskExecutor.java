package com.lanvatia.elearning.framework.asyncquery;

import android.os.Message;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.framework.logic.BaseLogic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * Runs tasks one after another on a worker thread and hands each result to the task's subscriber
 * on the main thread. A task that throws gives a null result.
 */
public class TaskExecutor {
	private static final TaskExecutor INSTANCE = new TaskExecutor();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(final Task task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = task.doInBackground();
				} catch (Throwable e) {
					Logger.e("TaskExecutor", "task " + task.mTaskId + " failed: " + e);
				}
				if (task.mSubscriber instanceof BaseLogic) {
					((BaseLogic) task.mSubscriber).onResult(task.mTaskId, result);
				} else if (task.mSubscriber != null) {
					EventBus bus = new EventBus();
					bus.register(task.mSubscriber);
					Message msg = Message.obtain();
					msg.what = task.mTaskId;
					msg.obj = result;
					bus.post(msg);
				}
			}
		});
	}
}
