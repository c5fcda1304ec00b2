/*
 * Generic callback that reports which item the user picked from a list.
 */
package com.fennorix.manfen.business.shortplate;

public interface ItemSelectListener<T> {
    void onSelected(T t);
}
