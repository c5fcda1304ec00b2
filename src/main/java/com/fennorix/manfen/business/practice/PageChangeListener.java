package com.fennorix.manfen.business.practice;

/**
 * Receives the index of the option the user tapped (SingleChoiceAdapter, OptionalQuestionAdapter).
 */
public interface PageChangeListener{

    void onPageSelected(int currentItem);
}
