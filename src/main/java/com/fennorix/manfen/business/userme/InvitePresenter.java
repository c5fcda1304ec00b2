/*
 * Loads invite-friend data and reports a shared invitation, both through InviteRequest, using a
 * DialogResponseHandler bound to the stored context. A successful load parses the reply's JSON
 * with Gson into InviteFriendsBean and hands it to the view. A successful share only shows a short
 * toast. Both error hooks are empty.
 */
package com.fennorix.manfen.business.userme;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.bean.InviteFriendsBean;
import com.fennorix.manfen.callback.DialogResponseHandler;

public class InvitePresenter extends BasePresenter<InviteView> {
    private final InviteRequest request;
    private Context context;

    public InvitePresenter(Context context){
        this.context = context;
        request = new InviteRequest();
    }

    public void loadInviteFriends(){
        request.getInviteInfo(new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // The view check comes before parsing, so nothing is parsed once the view is gone.
                if (null != getView()) {
                    String jsonData = response.getJson();
                    // The whole reply JSON is parsed here, whereas MineModel converts only the
                    // reply's data part.
                    InviteFriendsBean friendsBean = new Gson().fromJson(jsonData, InviteFriendsBean.class);
                    getView().showInviteFriends(friendsBean);
                }
            }

            @Override
            public void onErrorMessage(String errorMsg) {
            }
        });
    }

    public void share(String invitationId) {
        request.shareInvitation(invitationId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // The toast uses the stored context rather than the view, so it appears whether or
                // not a view is attached.
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorMessage(String errorMsg) {
            }
        });
    }
}
