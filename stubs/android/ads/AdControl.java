// Stand-in for the ad SDK's banner control, which cannot be had here: instead of an ad it puts a
// plain "广告" label into the screen's ad container.
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdControl {

    /**
     * Fills the container with the placeholder, replacing what it held.
     */
    public void loadAd(ViewGroup container, Activity activity) {
        container.removeAllViews();
        TextView label = new TextView(activity);
        label.setText("广告");
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showAd(ViewGroup container, Activity activity) {
        loadAd(container, activity);
    }
}
