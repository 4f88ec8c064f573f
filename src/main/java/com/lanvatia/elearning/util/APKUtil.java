/*
 * Static helpers for the running app: version code and name read from its PackageManager entry, an
 * MD5 hex digest, a cache directory path, recursive deletion, a dp-to-pixel conversion and a
 * query-string builder.
 */
package com.lanvatia.elearning.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lanvatia.elearning.AppDroid;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Helpers for the app's version, files, sizes and URLs.
 */
public class APKUtil {

	private static PackageInfo getPackageInfo() {
		AppDroid app = AppDroid.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getVerCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVerName() {
		return getPackageInfo().versionName;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending; for example, byte -1
				// becomes 255 and prints as ff. Each byte gives two digits, so the result is 32
				// characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The cache folder of that name, external when mounted, made if missing. */
	public static String getDiskCacheDir(Context context, String name) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Deletes a file or a whole folder; a missing path is left alone. */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, so the loop runs only for
		// folders. Children are deleted first because File.delete fails on a non-empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** The URL with the pairs as an encoded query string. */
	public static String getParamString(String url, List<NameValuePair> pairs) {
		StringBuilder builder = new StringBuilder(url);
		try {
			for (int i = 0; i < pairs.size(); i++) {
				NameValuePair pair = pairs.get(i);
				// The first pair opens with '?' and the rest join with '&', so the url must not
				// already hold a query. Names and values are form-encoded, so a space becomes +.
				builder.append(i == 0 ? '?' : '&').append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}
}
