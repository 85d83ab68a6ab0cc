/*
 * Item click callback taking a view and a position, returning a boolean; ItemClickHost accepts it.
 */
package app.ui.listener;

import android.view.View;

public interface ViewItemClickListener {
    boolean onItemClick(View view, int position);
}
