// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: only the priority the app sets.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {

	private Priority priority;

	public void setPriority(Priority priority) {
		this.priority = priority;
	}
}
