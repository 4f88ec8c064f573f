/*
 * Builds a themed Dialog from one layout. The Builder collects a message, button texts and
 * listeners, then create() inflates the layout, shows or hides each control by what was given, and
 * wires the clicks. A confirm text selects the text button over the close image, and both report
 * BUTTON_NEGATIVE. A tapped control with no listener dismisses the dialog, and the check box's
 * last state is kept in the Builder for isStatus().
 */
package com.lanvatia.elearning.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvatia.elearning.R;

/**
 * The app's dialog: a message with a confirm button, a cancel button, a "don't remind again" check
 * box, or a close image, as the Builder is given them.
 */
public class CustomDialog extends Dialog {

	/**
	 * Themes every instance with R.style.Dialog.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener checkBoxListener;
		/**
		 * Starts false and changes only after a check-box click, so before the first tap it says
		 * false whatever the layout's initial state is.
		 */
		private boolean status;

		/** type and style are the caller's kind of dialog; the buttons given decide what shows. */
		public Builder(Context context, int type, int style) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getString(messageId);
			return this;
		}

		/** The confirm button. */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** The close image, with no button text. */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/** The cancel button. */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/** The check box; while the listener runs, isStatus() is still the state before this click. */
		public Builder setPositiveCheckBox(DialogInterface.OnClickListener listener) {
			this.checkBoxListener = listener;
			return this;
		}

		public boolean isStatus() {
			return status;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			TextView confirm = (TextView) layout.findViewById(R.id.negativeButton);
			View close = layout.findViewById(R.id.dialog_close_img);
			// With text given, the confirm button replaces the close image; for example,
			// setNegativeButton("OK", l) shows OK and hides the close image.
			if (negativeText != null) {
				confirm.setText(negativeText);
				confirm.setVisibility(View.VISIBLE);
				close.setVisibility(View.GONE);
				bind(dialog, confirm, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			} else {
				confirm.setVisibility(View.GONE);
				// Without text, the close image appears only if a listener was set. It is still
				// bound either way, so when shown it calls the listener.
				close.setVisibility(negativeListener != null ? View.VISIBLE : View.GONE);
				bind(dialog, close, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			}
			TextView cancel = (TextView) layout.findViewById(R.id.cancel_Button);
			cancel.setVisibility(positiveText != null ? View.VISIBLE : View.GONE);
			// When no positive text was given, setText(null) leaves the hidden cancel button
			// blank.
			cancel.setText(positiveText);
			bind(dialog, cancel, positiveListener, DialogInterface.BUTTON_POSITIVE);
			final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox_hint);
			checkBox.setVisibility(checkBoxListener != null ? View.VISIBLE : View.GONE);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBoxListener != null) {
						// The callback gets which = 0 rather than a BUTTON_ constant, so a shared
						// listener can tell the check box from the buttons.
						checkBoxListener.onClick(dialog, 0);
					}
					status = checkBox.isChecked();
				}
			});
			return dialog;
		}

		private void bind(final Dialog dialog, View view, final DialogInterface.OnClickListener listener, final int which) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener takes over dismissing: the dialog stays open unless that listener
					// closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
