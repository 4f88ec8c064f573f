// Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: handle of one running download.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/** Stops the transfer; the partial file stays, so a later download resumes. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
