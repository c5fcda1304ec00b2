/*
 * Links the area picker screen to its repository. Requests pass through unchanged. Because the
 * presenter is the repository's listener, each load result becomes the matching view call. Load
 * start, finish, failure and message events from the base listener go to the view's loading, error
 * and message methods.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

import android.content.Context;

import com.fennorix.android.base.BasePresenter;

import java.util.List;

public class SearchHomeTownPresenter extends BasePresenter implements SchoolLoadCallback {

    private SchoolSearchRepository repository;
    private SearchHomeTownView view;

    public SearchHomeTownPresenter(Context context, SearchHomeTownView l) {
        super(context, l);
        this.view = l;
        // Passing this as the listener is what lets the repository's cast to SchoolLoadCallback
        // succeed.
        this.repository = new SchoolSearchRepositoryImpl(context, this);
    }

    @Override
    public void onLoadStart() {
        view.showLoading();
    }

    @Override
    public void onLoadFinish(int code, int message) {
        view.hideLoading(code, message);
    }

    @Override
    public void onLoadFail(String error) {
        view.showError(error);
    }

    public void requestSchools(String pageSize, String pageNumber, int requestCode, String areaPID, int type) {
        repository.requestSchools(pageSize, pageNumber, requestCode, areaPID, type);
    }

    @Override
    public void onSchoolsLoaded(List schools) {
        view.showSchools(schools);
    }

    @Override
    public void onNoMoreSchools() {
        view.showList();
    }

    @Override
    public void onMoreSchoolsLoaded(List schools) {
        view.appendSchools(schools);
    }

    @Override
    public void onNoSchools() {
        view.hideList();
    }

    @Override
    public void onLoadMessage(String error) {
        view.showMessage(error);
    }

}
