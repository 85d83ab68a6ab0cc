/*
 * Callback for an AdapterView item click that returns a boolean result.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

public interface AdapterItemClickListener {
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
