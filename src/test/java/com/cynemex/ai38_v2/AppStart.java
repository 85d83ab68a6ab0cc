/*
 * Walks the launcher's view tree, and the tree of any dialog shown over it, and prints each
 * visible non-empty text in tree order.
 */
package com.cynemex.ai38_v2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynemex.ai38_v2.ui.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (build/maven -q test -Dtest=AppStart): starts the stand-ins, opens
 * the launcher activity under Robolectric and prints the texts that its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @ClassRule
    public static StandIns standIns = new StandIns();

    @Test
    public void start() {
        MainActivity main = Screens.launch();
        StringBuilder screen = new StringBuilder(main.getClass().getSimpleName() + ":\n");
        print(main.getWindow().getDecorView(), screen);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A dialog has its own window, so its texts are not under the activity's decor view;
            // fragments with no dialog are skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                screen.append("dialog ").append(fragment.getClass().getSimpleName()).append(":\n");
                print(((DialogFragment) fragment).requireDialog().getWindow().getDecorView(), screen);
            }
        }
        // The output is only printed: the test asserts nothing and fails only if launching fails.
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder out) {
        // A view that fails either test is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return; // hidden, or off the screen (the other tab page)
        }
        // Empty texts add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so the printed texts follow the
            // layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
