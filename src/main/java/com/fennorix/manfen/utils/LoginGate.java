/*
 * Decides whether a navigation request may go ahead. navigate records the param, then sends a
 * signed-out user to LoginActivity. For a signed-in user, the action "login" passes straight to
 * the callback. Any other action first posts a week-pass request and stores the reply as the
 * session privilege. For the action "dangPermissions", it then calls onPass or onBlocked according
 * to CommonUtils.hasVipPrivilege. One shared instance comes from getInstance.
 */
package com.fennorix.manfen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.net.HttpHelper;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.callback.DialogResponseHandler;

/***
 * 未登录时跳转登录页，已登录时按action直接放行或先检查本周通行证
 * Class Name: LoginGate
 *
 */
public class LoginGate {

    private static LoginGate ourInstance;
    //最近一次导航所带的参数
    private String lastParam;

    private LoginGate() {
    }

    /**
     * Creates the instance on the first call. It checks again inside the class lock, so two
     * threads racing here build only one.
     */
    public static LoginGate getInstance() {
        if (null == ourInstance) {
            synchronized (LoginGate.class) {
                if (null == ourInstance) {
                    ourInstance = new LoginGate();
                }
            }
        }
        return ourInstance;
    }

    /**
     * The request is asynchronous, so the callback fires after this method returns. The reply is
     * saved as JSON in UserSession before the privilege check. A null reply calls nothing, and so
     * does any action other than "dangPermissions".
     */
    private void checkWeekPass(final Context context, final Class<?> targetClass, final String action, final String param, final NavigationCallback callback) {
        //检查本周通行证的请求
        RequestParams params = ApiRequestHelper.createCommonParams();
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("590043"), params
                , new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        if (null != response) {
                            UserSession.setPrivilege(new Gson().toJson(response));
                            if (action.equals("dangPermissions")) {
                                if (CommonUtils.hasVipPrivilege()) {
                                    callback.onPass(targetClass, param);
                                } else {
                                    callback.onBlocked();
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String err) {
                        // On a request error only a toast appears, and neither onPass nor
                        // onBlocked is called.
                        ToastUtils.showToast(context, context.getString(R.string.no_weekpass_info));
                    }
                });
    }

    /***
     *
     * 导航函数
     *
     * 未登录时跳转登录页；action为login时直接回调onPass，
     * 否则先检查本周通行证再回调
     **/
    public void navigate(final Context context, final Class<?> targetClass, final String action, final String param, final NavigationCallback callback) {
        //保存参数，可通过getLastParam获取

        lastParam = param;
        if (CommonUtils.isNotSignedIn()) {

            // The context is cast to Activity to start login for a result with request code 1, so
            // it must be an Activity. No callback fires on this path.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("loginFrom", 101);
            ((Activity) context).startActivityForResult(intent, 1);

        } else {

            if ("login".equals(action)) {
                callback.onPass(targetClass, param);
            } else {
                checkWeekPass(context, targetClass, action, param, callback);
            }

        }
    }

    /**
     * Returns the param of the most recent navigate call, even one that ended at the login page.
     * Returns null before any call.
     */
    public String getLastParam() {
        return lastParam;
    }

    /**
     * onPass receives the targetClass and param given to navigate, unchanged.
     */
    public interface NavigationCallback {

        /**
         * you can navigate the page in onPass
         */
        void onPass(Class<?> target, String param);

        void onBlocked();
    }
}
