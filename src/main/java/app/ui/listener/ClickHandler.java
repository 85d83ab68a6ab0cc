/*
 * Click callback taking the clicked view and returning a boolean result.
 */
package app.ui.listener;

import android.view.View;

public interface ClickHandler {
    boolean onClick(View view);
}
