/*
 * Lets callers register a standard View.OnClickListener through regOnCloseClickListener.
 */
package app.ui.listener;

import android.view.View;

public interface CloseClickRegistrable {
    void regOnCloseClickListener(View.OnClickListener listener);
}
