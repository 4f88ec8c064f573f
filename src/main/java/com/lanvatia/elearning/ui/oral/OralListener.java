/*
 * Callback through which the list adapters report a tapped oral item.
 */
package com.lanvatia.elearning.ui.oral;

import android.view.View;

public interface OralListener {
    void onOptClick(View view, Object object, int part);
}
