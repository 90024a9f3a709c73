package cc.bridenex.community.modules.register;

/**
 * The second argument comes from handleLoginResponse's access token, though it is stored as
 * nickname.
 */
class ChangeNameListener implements ChangeNameDialoge.NameListener
{
    final PhoneLoginHelper owner;
    final String nickname;
    final ChangeNameDialoge dialog;


    ChangeNameListener(PhoneLoginHelper owner, String nickname, ChangeNameDialoge dialoge)
    {
        this.owner = owner;
        this.nickname=nickname;
        this.dialog = dialoge;
    }

    
}
