package com.adsdk.advertises;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the ad views' property animations.
 */
public class AnimationUtil {

    /**
     * Told when an animation ends.
     */
    public interface CAnimationListener {
        void onAnimationEnd();
    }

    private static final AnimationUtil instance = new AnimationUtil();

    public static AnimationUtil getInstance() {
        return instance;
    }

    /**
     * An animator (not started) of the target's property through the values.
     */
    public ObjectAnimator createAnimator(View target, String property, int duration, final CAnimationListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }
        return animator;
    }
}
