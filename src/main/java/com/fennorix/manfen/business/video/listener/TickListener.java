/*
 * Callback with no arguments, so it carries no data with each tick.
 */
package com.fennorix.manfen.business.video.listener;

/**
 * tick
 */
public interface TickListener {
    void onTick();
}
