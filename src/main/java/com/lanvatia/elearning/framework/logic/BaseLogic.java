package com.lanvatia.elearning.framework.logic;

import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import de.greenrobot.event.EventBus;

/**
 * Base of the logic classes. Task results, request answers and engine results reach
 * onEventMainThread(Message) on the main thread (what = the R.id key, obj = the result), which by
 * default hands them on to every registered subscriber.
 */
public class BaseLogic {
	private static RequestQueue requestQueue;
	/** Carries results from any thread to this logic's onEventMainThread. */
	private final EventBus selfBus = new EventBus();
	/** Carries this logic's results on to its subscribers. */
	private final EventBus subscriberBus = new EventBus();

	public BaseLogic() {
		selfBus.register(this);
	}

	public void register(Object subscriber) {
		if (!subscriberBus.isRegistered(subscriber)) {
			subscriberBus.register(subscriber);
		}
	}

	protected void sendRequest(Request<?> request, Object tag) {
		synchronized (BaseLogic.class) {
			if (requestQueue == null) {
				requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
				requestQueue.start();
			}
		}
		request.setTag(tag);
		requestQueue.add(request);
	}

	/** Any thread: the result goes to onEventMainThread on the main thread. */
	public void onResult(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		selfBus.post(msg);
	}

	public void onEventMainThread(Message msg) {
		subscriberBus.post(msg);
	}
}
