/*
 * Single-method callback that tells its listener that data is ready, without passing any value.
 */
package com.fennorix.manfen.business.homework;

public interface LoadCallback {
    void onDataReady();
}
