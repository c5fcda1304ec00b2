/*
 * Presenter for the user page that also serves as the MineView for MineModel, relaying each loader
 * callback to MineScreen. loadMine starts MineModel. logout sends LogoutRequest and, on success,
 * tells the screen and then rewrites the session's user id, identity and token. refreshUserInfo
 * fetches through MineInfoLoader, stores the returned JSON and the sign-in time, and sends a local
 * broadcast. Both network calls show loading when they start and dismiss it when they finish.
 */
package com.fennorix.manfen.business.userme;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fennorix.android.base.BaseViewPresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.MineBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.ResponseHandler;

public class MinePresenter extends BaseViewPresenter implements MineView{
  private MineScreen view;
  private MineLoader mineLoader;
  private LogoutRequest logoutRequest;
  private Context context;
  private MineInfoLoader userInfoRequest;

  MinePresenter(Context context, MineScreen view) {
    super(context, view);
    this.view = view;
    // Passes itself as the listener, which MineModel casts to MineView; that works because this
    // class implements it.
    mineLoader = new MineModel(context, this);
    this.logoutRequest = new LogoutRequest();
    this.context = context;
    this.userInfoRequest = new MineInfoLoader();
  }

  @Override public void dismissLoading() {
    this.view.dismissLoading();
  }

  @Override public void showProgress(int progress, int max) {
    this.view.showProgress(progress, max);
  }

  @Override
  public void showMineInfo(MineBean mine) {
    view.showMineData(mine);
  }

  @Override
  public void showLoading(String info) {
    view.showLoading(info);
  }

  @Override
  public void showError(String error) {
    view.showError(error);
  }

  public void loadMine() {
    mineLoader.loadMineInfo();
  }



    public void logout() {
        RequestCallback<Response> callback = new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showLoading("");
            }

            @Override
            public void onDataReceived(Response response) {
                // The screen is told first, and then the session values are replaced with the ones
                // the logout reply returns.
                if (null != response && response.isSucceed()) {
                    if (null != view) {
                        view.onLogout();
                    }
                    // 退出登录后重置userid,userIdentity,token
                    UserSession.setUserId(response.getString("userId"));
                    // Identity is set to the fixed string -1 rather than read from the reply,
                    // unlike the user id and token.
                    UserSession.setUserIdentity("-1");
                    UserSession.setToken(response.getString("token"));
                    AppLog.info("退出登录返回==" + response.getJson());
                }
            }

            @Override
            public void onRequestFinish() {
                dismissLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        };
        logoutRequest.logout(callback);
    }






  public void refreshUserInfo() {
    if (null != userInfoRequest) {
      RequestCallback<Response> callback = new RequestCallback<Response>() {
        @Override
        public void onRequestStart() {
          showLoading("");
        }

        @Override
        public void onDataReceived(Response response) {
          // A null or failed reply leaves the stored session values as they are.
          if (null == response || !response.isSucceed()) {
            return;
          }
          UserSession.setExtensionJson(response.getJson());

          // 保存时间戳
          UserSession.setSignInDate(UserSession.getServiceTime());

          // 发广播，刷新界面
          if (null != activity) {
            // The intent carries no extras; the new values live in UserSession, and receivers must
            // match this action string exactly.
            Intent intent = new Intent();
            intent.setAction("refresh_extensionui_action");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
          }

        }

        @Override
        public void onRequestFinish() {
          dismissLoading();
        }

        @Override
        public void onFinishWithData(Response response) {
        }
      };
      userInfoRequest.fetchMineInfo(callback);
    }

  }

}
