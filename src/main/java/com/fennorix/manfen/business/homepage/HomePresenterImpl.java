/*
 * Presenter for the home screen that passes loading, status and error calls straight to its
 * StudentPlanDataView. loadHomeUser parses the home data response into a HomeUserBean and adds the
 * reward colour before passing it to the view. refreshExtension fetches banner data, stores it in
 * UserSession and then tells other components through a local broadcast. Both requests report back
 * through RequestCallback objects that the request classes call.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.fennorix.android.base.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.HomeUserBean;

public class HomePresenterImpl extends BasePresenter implements HomeContract {
    private StudentPlanDataView view;
    private Context context;
    private Gson gson;
    private HomeDataRequest homeDataRequest;
    private BannerRequest bannerRequest;
    private ProductRequest productRequest;
    private LocalBroadcastManager broadcastManager;


    public HomePresenterImpl(Context context, StudentPlanDataView planDataView) {
        super(context, planDataView);
        this.view = planDataView;
        this.gson = new Gson();
        this.context = context;
        // Passing this as the load listener meets the HomeDataRequest constructor's need for a
        // HomeContract.
        homeDataRequest = new HomeDataRequest(context, this);
        bannerRequest = new BannerRequest();
        productRequest = new ProductRequest();
        broadcastManager = LocalBroadcastManager.getInstance(context);

    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showStatus(int code, int allNum) {
        view.showStatus(code, allNum);
    }

    @Override
    public void showLoading(String msg) {
        view.showLoading(msg);
    }

    @Override
    public void showErrorMessage(String error) {
        view.showErrorMessage(error);
    }

    public void loadHomeUser() {
        homeDataRequest.loadHomeData(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response response) {
                // A null or unsuccessful response is skipped and the view is not updated.
                if (response != null && response.isSucceed()) {
                    // The reward colour is read from the response's map, because the key holds a
                    // hyphen and is stored on the bean through a separate setter.
                    HomeUserBean bean = gson.fromJson(response.getJson(), HomeUserBean.class);
                    // The empty-string prefix turns the value into a String; a missing key becomes
                    // the text "null", not a null reference.
                    String president_color = "" + response.getMap("reward").get("PRI-COLOR");
                    bean.getData().getReward().setPRI_COLOR(president_color);
                    view.showPlanError(bean);
                }
            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response response) {

            }
        });
    }

    public void refreshExtension() {
        if (bannerRequest != null) {
            bannerRequest.fetchBanner(new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    // The loading indicator is shown when the request starts and hidden in
                    // onRequestFinish, so the two calls pair up around the fetch.
                    showLoading("");
                }

                @Override
                public void onDataReceived(Response response) {
                    if (response != null && response.isSucceed()) {
                        // The JSON and sign-in date are saved before the broadcast, so receivers
                        // that read UserSession on the broadcast see the new values.
                        UserSession.setExtensionJson(response.getJson());
                        UserSession.setSignInDate(UserSession.getServiceTime());
                        // The broadcast goes only to receivers registered with this app's
                        // LocalBroadcastManager for this action string.
                        if (broadcastManager != null) {
                            Intent intent = new Intent();
                            intent.setAction("refresh_extensionui_action");
                            broadcastManager.sendBroadcast(intent);
                        }

                    }
                }

                @Override
                public void onRequestFinish() {
                    hideLoading();
                }

                @Override
                public void onFinishWithData(Response response) {

                }
            });
        }
    }
}
