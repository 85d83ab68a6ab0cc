/*
 * Item click callback receiving the view and its position, returning a boolean.
 */
package app.ui.listener;

import android.view.View;

public interface ItemClickHandler {
    boolean onItemClick(View view, int position);
}
