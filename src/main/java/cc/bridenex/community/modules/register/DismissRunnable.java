/*
 * Dismisses the forgot-password fragment held by the given request listener when it runs, which
 * lets the listener post the dismissal with a delay.
 */
package cc.bridenex.community.modules.register;

class DismissRunnable implements Runnable {
    final ForgetPassRequestListener listener;

    DismissRunnable(ForgetPassRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.dismiss();
    }
}
