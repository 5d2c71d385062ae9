package com.dorsario.component.anim;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现，子类只写需要的回调
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
