/*
 * Sends the coupon screen's two server requests through HttpHelper and passes the results to the
 * attached CouponView. requestCoupons posts the common parameters plus page and isUsed to the URL
 * for "526016". It parses a non-empty JSON body with Gson into CouponBean and hands it to
 * onCouponsLoaded; an empty body or an error gives no callback. exchangeCoupon posts the code to
 * the URL for "526017"; a success calls onExchangeSuccess, and an error shows a toast.
 */
package com.fennorix.manfen.business.couponFunction;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.bean.CouponBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class CouponPresenter extends BasePresenter<CouponView> {
    /**
     * Used for the dialog-showing response handlers and for the error toast.
     */
    private Context context;

    public CouponPresenter(Context context){
        this.context = context;
    }

    public void requestCoupons(int page, String isUsed) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("page", String.valueOf(page));
        params.put("isUsed", isUsed);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("526016"), params, new DialogResponseHandler(context){

            @Override
            public void onSuccessResponse(Response response) {
                if (!TextUtils.isEmpty(response.getJson())){
                    Gson gson = new Gson();
                    CouponBean couponBean = gson.fromJson(response.getJson(), CouponBean.class);
                    getView().onCouponsLoaded(couponBean);
                }
            }

            @Override
            public void onErrorMessage(String errMsg) {

            }
        });
    }

    public void exchangeCoupon(String code) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("exchangeCode", code);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("526017"), params, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // CouponFragment.onExchangeSuccess does not read its argument, so null is passed
                // here.
                getView().onExchangeSuccess(null);
            }

            @Override
            public void onErrorMessage(String errMsg) {
                Toast.makeText(context, "兑换码无效!", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
