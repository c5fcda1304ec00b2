/*
 * Generic view contract through which a presenter pushes one loaded value of type T to the screen.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.android.base.BaseView;

public interface DataView<T> extends BaseView {
    void showData(T data);
}
