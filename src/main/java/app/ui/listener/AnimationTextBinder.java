/*
 * Callback receiving a Lottie animation view and a text view to configure together.
 */
package app.ui.listener;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public interface AnimationTextBinder {
    void bind(LottieAnimationView animationView, TextView textView);
}
