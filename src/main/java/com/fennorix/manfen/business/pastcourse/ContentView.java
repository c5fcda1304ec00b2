/*
 * View callbacks for a message, loaded content of type T, or a load error.
 */
package com.fennorix.manfen.business.pastcourse;

import com.fennorix.android.base.BaseView;

public interface ContentView<T> extends BaseView {

    void showMessage(String msg);

    void showContent(T data);

    void showLoadError(String msg);
}
