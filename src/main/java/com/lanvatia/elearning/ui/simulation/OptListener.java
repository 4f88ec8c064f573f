/*
 * Callback for a tap on an option view, carrying an associated object.
 */
package com.lanvatia.elearning.ui.simulation;

import android.view.View;

public interface OptListener {
	void onOptClick(View v, Object obj);
}
