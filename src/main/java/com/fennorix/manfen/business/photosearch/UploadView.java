/*
 * View callback for upload completion; a null message marks failure.
 */
package com.fennorix.manfen.business.photosearch;

import com.fennorix.android.base.BaseView;

public interface UploadView<T> extends BaseView {
    void onUploadSuccess(String message);
}
