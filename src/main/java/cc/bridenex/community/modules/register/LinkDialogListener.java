package cc.bridenex.community.modules.register;

/**
 * State for the email-link dialog: the verification id and token of the phone check.
 */
class LinkDialogListener implements LinkEmailPhoneDialoge.LinkEmailPhoneListener
{
    final PhoneLoginHelper owner;
    final String verificationId;
    final String token;
    final LinkEmailPhoneDialoge dialog;

    LinkDialogListener(PhoneLoginHelper owner, String verificationId , String token, LinkEmailPhoneDialoge dialog)
    {
        this.owner = owner;
        this.verificationId=verificationId;
        this.token=token;
        this.dialog = dialog;
    }


}
