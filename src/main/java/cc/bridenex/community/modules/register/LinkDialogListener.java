package cc.bridenex.community.modules.register;

/**
 * State for the email-link dialog. The caller passes the verification id as phoneNumber and the
 * token as verificationCode.
 */
class LinkDialogListener implements LinkEmailPhoneDialoge.LinkEmailPhoneListener
{
    final PhoneLoginHelper owner;
    final String phoneNumber;
    final String verificationCode;
    final LinkEmailPhoneDialoge dialog;

    LinkDialogListener(PhoneLoginHelper owner, String phoneNumber , String verificationCode, LinkEmailPhoneDialoge dialog)
    {
        this.owner = owner;
        this.phoneNumber=phoneNumber;
        this.verificationCode=verificationCode;
        this.dialog = dialog;
    }


}
