/*
 * Two blocking alert dialogs, each shown on whichever activity is on top; both do nothing when
 * there is no top activity. showPermissionDeniedDialog offers the app settings screen after a
 * permanent refusal. showRationaleDialog lets the user decide whether PermissionUtils should ask
 * again. Neither dialog can be dismissed with back or an outside tap, so the user has to pick a
 * button.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

public class PermissionDialogs {
    /**
     * Shown when some permissions are refused for good. OK calls PermissionUtils.launchAppDetailsSettings() and Cancel
     * does nothing.
     */
    public static void showPermissionDeniedDialog() {
        // The dialog attaches to the current top activity, so callers such as
        // CameraPermissionListener need no context of their own.
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (top == null) {
            return;
        }
        new AlertDialog.Builder(top)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("نحن بحاجة إلى بعض الأذونات التي رفضتها أو فشل النظام في تنفيذها ، يرجى ضبطه يدويًا من صفحة اعدادات التطبيق ، وإلا لا يمكن استخدام الوظيفة بشكل طبيعي!")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Each button settles the pending ShouldRequest exactly once: OK passes true and Cancel passes
     * false.
     */
    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest request) {
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (top == null) {
            return;
        }
        // The dialog is made non-cancelable because dismissing it without a button would never
        // call request.again.
        new AlertDialog.Builder(top)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("لقد رفضت لنا التقدم بطلب للحصول على إذن ، يرجى الموافقة على الترخيص ، وإلا لا يمكن استخدام الوظيفة بشكل طبيعي!")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
