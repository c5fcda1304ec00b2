/*
 * Callback MainActivity implements to receive the customization result code.
 */
package com.fennorix.manfen.main;

import com.fennorix.android.base.BaseView;

public interface MainView extends BaseView {
    void onCustomizeResult(int requestCode);
}
