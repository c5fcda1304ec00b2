/*
 * Screen contract for feedback, adding a progress update and a submit-success notice to BaseView.
 */
package com.fennorix.manfen.business.userme;

import com.fennorix.android.base.BaseView;

public interface FeedbackView extends BaseView {
    void setProgress(int progress);
    void onSubmitSucceed();
}
