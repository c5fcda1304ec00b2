/*
 * Operations the profile-edit presenter delegates: load, save, set the avatar, and upload an image
 * for a list position.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import com.fennorix.manfen.bean.MyBean;

public interface PersonInfoModel {
  void loadPersonInfo();

  void savePersonInfo(MyBean myBean);

  void setAvatar(String path);

  void uploadImage(String file,int position);
}
