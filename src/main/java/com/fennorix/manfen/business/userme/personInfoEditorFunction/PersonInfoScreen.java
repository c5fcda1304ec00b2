package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.MyBean;

/**
 * Screen driven by PersonInfoPresenter, which forwards the repository's results here.
 */
public interface PersonInfoScreen extends BaseView {
  void showPersonInfo(MyBean myBean);

  void showImageUploaded(String ids,int position);

  void onSaveDone();
}
