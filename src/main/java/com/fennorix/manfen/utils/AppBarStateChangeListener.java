/*
 * Reduces AppBarLayout offset updates to three states and calls onStateChanged only when the state
 * actually changes, starting from IDLE.
 */
package com.fennorix.manfen.utils;

import android.support.design.widget.AppBarLayout;

/**
 *  监听AppBarLayout的展开、收起和中间状态，状态变化时回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,   //展开
        COLLAPSED,  //收起
        IDLE        //闲置
    }
    //状态属性初始化
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

}
