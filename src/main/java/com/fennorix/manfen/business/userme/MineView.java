package com.fennorix.manfen.business.userme;

import com.fennorix.android.base.LoadListener;
import com.fennorix.manfen.bean.MineBean;

/**
 * Callback from MineModel. MinePresenter implements it and forwards each call to MineScreen.
 */
public interface MineView extends LoadListener {
    void showMineInfo(MineBean mine);
}
