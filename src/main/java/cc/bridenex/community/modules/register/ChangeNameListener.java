/*
 * Carries what a name dialog listener needs: the login helper, the shown dialog and the new
 * account's access token.
 */
package cc.bridenex.community.modules.register;

/**
 * The access token comes from handleLoginResponse.
 */
class ChangeNameListener implements ChangeNameDialoge.NameListener
{
    final PhoneLoginHelper owner;
    final String accessToken;
    final ChangeNameDialoge dialog;


    ChangeNameListener(PhoneLoginHelper owner, String accessToken, ChangeNameDialoge dialoge)
    {
        this.owner = owner;
        this.accessToken=accessToken;
        this.dialog = dialoge;
    }

    
}
