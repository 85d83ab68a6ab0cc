/*
 * Accepts either the platform AdapterView item listener or a ViewItemClickListener, and exposes
 * its view.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickHost {
    void regOnItemClickListener(AdapterView.OnItemClickListener listener);
    void regOnItemClickListener(ViewItemClickListener listener);

    View getView();
}
