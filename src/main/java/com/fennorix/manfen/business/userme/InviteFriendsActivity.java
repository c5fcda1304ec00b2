/*
 * On creation, requests the invitation data through the presenter. When the data arrives, the
 * share button is enabled. A tap on share passes the signed-in user's id to the presenter.
 */
package com.fennorix.manfen.business.userme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.InviteFriendsBean;

/**
 * 邀请好友: loads the invitation (526018); once it is there, share records the user's invitation
 * (526019).
 */
public class InviteFriendsActivity extends MVPBaseActivity implements InviteView {

    private InvitePresenter presenter;
    private View shareButton;

    /**
     * Lets any activity open this screen without building the intent itself.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_invite_friends);
    }

    @Override
    protected BasePresenter initPresenter() {
        presenter = new InvitePresenter(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        shareButton = findViewById(R.id.btn_invite_share);
        shareButton.setOnClickListener(this);
        presenter.loadInviteFriends();
    }

    @Override
    public void showInviteFriends(InviteFriendsBean inviteFriendsBean) {
        // Only the loaded result turns the button on. Until the invitation arrives, the button
        // keeps whatever enabled state the layout gives it.
        shareButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite_share) {
            // The invitation is the signed-in user's own.
            presenter.share(UserSession.getUserId());
        }
    }
}
