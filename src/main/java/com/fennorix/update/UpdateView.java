/*
 * Extends BaseView with progress reporting as total and current counts, plus a finish call.
 */
package com.fennorix.update;

import com.fennorix.android.base.BaseView;

public interface UpdateView extends BaseView {

    void onProgress(long total, long current);
    void finish();
}
