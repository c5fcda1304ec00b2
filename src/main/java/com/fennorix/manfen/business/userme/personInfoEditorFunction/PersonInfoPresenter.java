/*
 * Mediates between the profile screen and PersonInfoRepository. Screen actions are forwarded to
 * the repository, which reports back through this class as its PersonInfoView. Each result is then
 * relayed to PersonInfoScreen: onImageUploaded becomes showImageUploaded and onSaveSucceed becomes
 * onSaveDone, while the loading, progress and error calls pass through under the same names.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.content.Context;

import com.fennorix.android.base.BaseViewPresenter;
import com.fennorix.manfen.bean.MyBean;

public class PersonInfoPresenter extends BaseViewPresenter implements PersonInfoView {

    private PersonInfoScreen view;
    private PersonInfoModel repository;

    public PersonInfoPresenter(Context context, PersonInfoScreen view) {
        super(context, view);
        this.view = view;
        // Passing this is required because the repository casts its listener to PersonInfoView.
        repository = new PersonInfoRepository(context, this);
    }

    @Override
    public void dismissLoading() {
        view.dismissLoading();
    }

    @Override
    public void showProgress(int progress, int max) {
        view.showProgress(progress, max);
    }

    @Override
    public void showPersonInfo(MyBean myBean) {
        view.showPersonInfo(myBean);
    }

    @Override
    public void showLoading(String info) {
        view.showLoading(info);
    }

    @Override
    public void showError(String error) {
        view.showError(error);
    }

    public void loadPersonInfo() {
        repository.loadPersonInfo();
    }

    @Override
    public void onImageUploaded(String ids,int position) {
        view.showImageUploaded(ids,position);
    }

    public void uploadImage(String file,int position) {
        repository.uploadImage(file,position);
    }

    public void savePersonInfo(MyBean myBean) {
        repository.savePersonInfo(myBean);
    }

    @Override
    public void onSaveSucceed() {
        view.onSaveDone();
    }

    public void setAvatar(String path) {
        repository.setAvatar(path);
    }

}
