package cc.bridenex.community.modules.register;

/**
 * State for the email-link dialog: the Firebase user id and verification id of the phone check.
 */
class LinkDialogListener implements LinkEmailPhoneDialoge.LinkEmailPhoneListener
{
    final PhoneLoginHelper owner;
    final String userId;
    final String verificationId;
    final LinkEmailPhoneDialoge dialog;

    LinkDialogListener(PhoneLoginHelper owner, String userId , String verificationId, LinkEmailPhoneDialoge dialog)
    {
        this.owner = owner;
        this.userId=userId;
        this.verificationId=verificationId;
        this.dialog = dialog;
    }


}
