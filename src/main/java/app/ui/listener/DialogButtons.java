/*
 * Contract for a button group: registers positive, negative and neutral click listeners, exposes
 * its view, shows or hides, and reports emptiness.
 */
package app.ui.listener;

import android.view.View;

public interface DialogButtons {
    void regPositiveListener(View.OnClickListener listener);
    void regNegativeListener(View.OnClickListener listener);
    void regNeutralListener(View.OnClickListener listener);
    boolean isEmpty();
    View getView();
    void show();
    void hide();
}
