// Stand-in for the project's copy of xUtils 2 HttpUtils (com.lidroid.xutils): only download() is used.
// Real HTTP GET with HttpURLConnection on a background thread; callbacks run on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url to target. With autoResume and an existing target, asks for the rest with a Range
	 * header: 206 appends, 200 rewrites, 416 (already complete) is reported to onFailure with code 416.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		post(handler, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				transfer(url, new File(target), autoResume, callBack, handler);
			}
		}, "download").start();
		return handler;
	}

	private void transfer(String url, final File file, boolean autoResume, final RequestCallBack<File> callBack,
			HttpHandler<File> handler) {
		HttpURLConnection conn = null;
		try {
			long existing = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			final int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				final String msg = code == 416 ? "maybe the file has downloaded completely" : conn.getResponseMessage();
				fail(handler, callBack, new HttpException(code, msg), msg);
				return;
			}
			boolean append = code == 206;
			if (!append) {
				existing = 0;
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : existing + length;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			long current = existing;
			long lastReport = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (handler.isCancelled()) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && now - lastReport >= 100) {
						lastReport = now;
						loading(handler, callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total > 0) {
				loading(handler, callBack, total, current);
			}
			post(handler, new Runnable() {
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			});
		} catch (IOException e) {
			fail(handler, callBack, new HttpException(0, e.getMessage()), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(HttpHandler<File> handler, final RequestCallBack<File> callBack, final long total,
			final long current) {
		post(handler, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(HttpHandler<File> handler, final RequestCallBack<File> callBack, final HttpException e,
			final String msg) {
		post(handler, new Runnable() {
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	/** Runs r on the main thread unless the download was cancelled by then. */
	private void post(final HttpHandler<File> handler, final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!handler.isCancelled()) {
					r.run();
				}
			}
		});
	}
}
