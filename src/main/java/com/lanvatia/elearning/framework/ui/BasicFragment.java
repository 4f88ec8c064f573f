package com.lanvatia.elearning.framework.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewUtils;

/**
 * Base of the fragments. inflate injects the handler's views and clicks and calls init(View).
 * Progress, toasts and the title bar go through the host BasicActivity.
 */
public class BasicFragment extends Fragment {
	protected Button leftBtn;
	private View rootView;

	protected View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object handler) {
		View view = inflater.inflate(layoutId, container, false);
		ViewUtils.inject(handler, view);
		rootView = view;
		leftBtn = (Button) view.findViewById(R.id.title_left_btn);
		init(view);
		return view;
	}

	/** Called once the view is inflated and injected. */
	protected void init(View v) {
	}

	/** Entry point of delivered results. */
	public void onEventMainThread(Message msg) {
		onResponse(msg);
	}

	protected void onResponse(Message msg) {
	}

	protected void setTitleBar(boolean showLeft, int titleRes, boolean showRight) {
		BasicActivity.setTitleBar(rootView, showLeft, titleRes, showRight);
	}

	protected void showProgress(String msg) {
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).showProgress(msg);
		}
	}

	protected void hideProgress() {
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).hideProgress();
		}
	}

	protected void showToast(String msg) {
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).showToast(msg);
		}
	}
}
