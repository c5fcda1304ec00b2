/*
 * Turns a purchase into an order request and sends the result back to the view. createOrder wraps
 * its arguments in PayOrderParams and passes them to MemberCenterModel.submitOrder. Its callback
 * shows progress on start and dismisses it at the end. A successful response goes to showPayOrder;
 * otherwise loading is hidden and the server message is shown. Each view call is guarded by
 * isViewAttached, so results that arrive after the view detaches are dropped, while
 * onFinishWithData always hands the response to ResponseHandler with the stored context.
 */
package com.fennorix.manfen.business.vipcenter;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.ResponseHandler;

public class MemberCenterPresenter extends BasePresenter<MemberCenterView> {
    private MemberCenterModel model;
    private Context context;
    public MemberCenterPresenter(Context context) {
        this.context = context;
        model = new MemberCenterModel();
    }
    public void createOrder(String source,String type,String num) {
        MemberCenterModel.PayOrderParams orderParams = new MemberCenterModel.PayOrderParams(source, type, num);
        if (model != null) {
            model.submitOrder(orderParams, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (isViewAttached()) {
                        getView().showProgress("");
                    }
                }

                @Override
                public void onDataReceived(Response data) {
                    if (isViewAttached()) {
                        // Only a successful response reaches showPayOrder, which starts the WeChat
                        // payment.
                        if (data.isSucceed()) {
                            // 预下单成功
                            data.getData();
                            // 调用App支付
                            getView().showPayOrder(data);
                        }else{
                            getView().hideLoading();
                            getView().showMessage(data.getResMsg());
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                    }
                }

                @Override
                public void onFinishWithData(Response data) {
                    // Unlike the other callbacks, this one runs whether or not the view is
                    // attached.
                    ResponseHandler.handleResponse(context, data);
                }
            });
        }
    }
}
