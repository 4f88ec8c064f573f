package com.lanvatia.elearning.framework.ui;

import android.app.ProgressDialog;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewUtils;

/**
 * Base of the screens. setContentView injects the @ViewInject fields and @OnClick methods, then
 * calls init(). Results of the logics the screen registers with arrive in onResponse on the main
 * thread.
 */
public class BasicActivity extends FragmentActivity {
	protected boolean isPaused;
	private ProgressDialog progressDialog;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewUtils.inject(this, getWindow().getDecorView());
		init();
	}

	/** Called once the content view is set and injected. */
	protected void init() {
	}

	/** Entry point of delivered results. */
	public void onEventMainThread(Message msg) {
		onResponse(msg);
	}

	public void onResponse(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	protected void showProgress(String msg) {
		showProgress(msg, true);
	}

	protected void showProgress(String msg, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Sets the common title bar's text and shows or hides its left and right buttons. */
	protected void setTitleBar(boolean showLeft, int titleRes, boolean showRight) {
		setTitleBar(getWindow().getDecorView(), showLeft, titleRes, showRight);
	}

	static void setTitleBar(View root, boolean showLeft, int titleRes, boolean showRight) {
		TextView title = (TextView) root.findViewById(R.id.title_txt);
		if (title != null) {
			title.setText(titleRes);
		}
		View left = root.findViewById(R.id.title_left_btn);
		if (left != null) {
			left.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		}
		View right = root.findViewById(R.id.title_right_btn);
		if (right != null) {
			right.setVisibility(showRight ? View.VISIBLE : View.GONE);
		}
	}
}
