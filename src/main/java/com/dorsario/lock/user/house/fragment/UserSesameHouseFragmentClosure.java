/*
 * Animation listener that sets the given fragment's animatedView to VISIBLE when the animation
 * ends, so the view appears only after it finishes.
 */
package com.dorsario.lock.user.house.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.dorsario.component.anim.AnimationListenerAdapter;

class UserSesameHouseFragmentClosure extends AnimationListenerAdapter {
    final UserSesameHouseFragment target;

    UserSesameHouseFragmentClosure(UserSesameHouseFragment fragment) {
        this.target = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.target.animatedView.setVisibility(View.VISIBLE);
    }
}
