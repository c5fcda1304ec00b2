package com.fennorix.manfen.business.practice;

/**
 * Receives the index of the page that became current.
 */
public interface PageChangeListener{

    void onPageSelected(int currentItem);
}
