package com.fennorix.manfen.business.userme;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.MineBean;

/**
 * Screen driven by MinePresenter: showMineData after a load and onLogout after a successful
 * logout.
 */
public interface MineScreen extends BaseView{


  void showMineData(MineBean mine);

  void onLogout();
}
