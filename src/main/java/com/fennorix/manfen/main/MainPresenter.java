/*
 * Turns the main screen's customization request into a result code for MainView. requestCustomize
 * asks StudyPlanApi for the grade's plans. It reports 1 when the response is non-null and
 * succeeded, and -1 for a failed response or an error message. The Context is kept for the
 * DialogResponseHandler each request creates.
 */
package com.fennorix.manfen.main;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.business.homepage.HomeApi;
import com.fennorix.manfen.business.homepage.HomeRequest;
import com.fennorix.manfen.business.homepage.HomepageFilterRequest;
import com.fennorix.manfen.business.homepage.ProductRequest;
import com.fennorix.manfen.business.homepage.StudyPlanApi;
import com.fennorix.manfen.callback.DialogResponseHandler;

public class MainPresenter extends BasePresenter<MainView> {
    private Context context;
    private StudyPlanApi customizeService;
    private HomeRequest planService;
    private HomepageFilterRequest userService;
    private HomeApi homeService;
    private ProductRequest reportService;
    /**
     * The view is attached separately through attachView, as MainActivity.loadPresenter does right
     * after construction.
     */
    public MainPresenter(Context context) {
        this.context=context;
        planService = new HomeRequest();
        userService = new HomepageFilterRequest();
        homeService = new HomeApi();
        reportService = new ProductRequest();
        customizeService = new StudyPlanApi();
    }
    public void requestCustomize(String userId) {
        // getView may return null by the time the callback runs, so every branch checks it; in
        // that case the result is dropped.
        customizeService.loadGradePlans(userId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response rs) {
                if (rs != null && rs.isSucceed()) {
                    if (getView() != null) {
                        getView().onCustomizeResult(1);
                    }
                } else {
                    if (getView() != null) {
                        getView().onCustomizeResult(-1);
                    }
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                if (getView() != null) {
                    getView().onCustomizeResult(-1);
                }
            }
        });
    }
}
