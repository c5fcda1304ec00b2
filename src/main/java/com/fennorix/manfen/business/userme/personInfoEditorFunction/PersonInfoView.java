package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import com.fennorix.android.base.LoadListener;
import com.fennorix.manfen.bean.MyBean;

/**
 * Results from PersonInfoRepository back to PersonInfoPresenter.
 */
public interface PersonInfoView extends LoadListener {
  void showPersonInfo(MyBean myBean);

  void onImageUploaded(String ids,int position);

  void onSaveSucceed();
}
