/*
 * Stand-in for FlowingGradient's FlowingGradientClass: runs an animation-list drawable as a
 * RelativeLayout's background, fading from frame to frame over the transition duration.
 */
package com.dynamitechetan.flowinggradient;

import android.graphics.drawable.AnimationDrawable;
import android.widget.RelativeLayout;

public class FlowingGradientClass {

    private int backgroundResource;
    private RelativeLayout layout;
    private int duration;

    public FlowingGradientClass setBackgroundResource(int resId) {
        backgroundResource = resId;
        return this;
    }

    public FlowingGradientClass onRelativeLayout(RelativeLayout layout) {
        this.layout = layout;
        return this;
    }

    public FlowingGradientClass setTransitionDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        layout.setBackgroundResource(backgroundResource);
        AnimationDrawable animation = (AnimationDrawable) layout.getBackground();
        animation.setEnterFadeDuration(duration);
        animation.setExitFadeDuration(duration);
        animation.start();
    }
}
