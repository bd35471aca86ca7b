package ucux.app.contact;

import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.mvp.MvpView;

/**
 * View of the new-friends screen: phone-book matches, friend requests and invitations.
 */
public interface NewfriendMvpView extends MvpView {

    void renderMatchResult(UserMatchDisplay userMatchDisplay);

    void onAddUserFriendSuccess(long fuid, UserFriend userFriend);

    void onBatchInviteRegisterSuccess();

    void onInviteRegisterSuccess(String tel);
}
