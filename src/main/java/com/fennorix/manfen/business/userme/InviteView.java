/*
 * Callback through which InvitePresenter hands the parsed invite data to the screen.
 */
package com.fennorix.manfen.business.userme;

import com.fennorix.manfen.bean.InviteFriendsBean;

public interface InviteView {

    void showInviteFriends(InviteFriendsBean inviteFriendsBean);

}
