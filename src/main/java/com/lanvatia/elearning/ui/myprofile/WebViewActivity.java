/*
 * Shows a page in a WebView. The title and bundled asset are chosen by the page index in the start
 * intent, and an explicit url is loaded instead when one is passed. actionStart packs page and url
 * into the intent that init later reads back.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;

/**
 * Shows one of the bundled pages: 0 help, 1 about us, 2 user agreement.
 */
public class WebViewActivity extends BasicActivity {

	/**
	 * TITLES and PAGES are indexed in step by the page extra. An index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException in init, and the title still comes from TITLES when a url
	 * overrides the page.
	 */
	private static final int[] TITLES = { R.string.help_text, R.string.about_us, R.string.agreement };
	private static final String[] PAGES = { "file:///android_asset/web/help.html",
			"file:///android_asset/web/about.html", "file:///android_asset/web/agreement.html" };

	@ViewInject(R.id.webview_about_oa)
	private WebView webView;

	/**
	 * @param url a page to show instead of the bundled one; null for the bundled page
	 */
	public static void actionStart(Context context, int page, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("page", page);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void init() {
		super.init();
		// Defaults to 0, the help page, when the intent carries no page.
		int page = getIntent().getIntExtra("page", 0);
		String url = getIntent().getStringExtra("url");
		setTitleBar(true, TITLES[page], false);
		webView.loadUrl(url != null ? url : PAGES[page]);
	}

	@OnClick(R.id.title_left_btn)
	public void onClick(View view) {
		finish();
		overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
	}
}
