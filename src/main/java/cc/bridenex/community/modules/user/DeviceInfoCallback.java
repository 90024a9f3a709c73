/*
 * Handles the reply to a device-info request for one user shown in a UserCellView. When the
 * response check passes and at least one object comes back, it pairs the first returned TDevice
 * with that user's TUser, looked up in the default Realm by userId, and shows both in a
 * DeviceInfoView inside an alert dialog. An empty object list or a failed check each gives a long
 * toast instead, and request failures go to ErrorHandler. After each request ends, onRequestFinish
 * hides the progress indicator of the hosting BaseActivity.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import app.helpers.api.response.ResponseHelper;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

class DeviceInfoCallback extends RequestCallback {
    final UserCellView cellView;

    /**
     * userId selects the local TUser shown beside the device, and cellView supplies the context
     * for every dialog, toast and progress call.
     */
    DeviceInfoCallback(UserCellView cellView, long userId) {
        this.cellView = cellView;
        this.userId = userId;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        ErrorHandler.handle(spiceException, null);
    }

    @Override
    public void onRequestFinish() {
        // The cast assumes the cell view sits in a BaseActivity; any exception here, including a
        // wrong context type, is caught and printed.
        try {
            ((BaseActivity) cellView.getContext()).hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final long userId;

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse response = (BaseResponse) result;
        if (BaseResponse.checkResponse(response, true, cellView.getContext())) {

            if (response.getObjects() != null && !response.getObjects().isEmpty()) {
                TDevice device = (TDevice) ResponseHelper.firstObject(response);
                Context context = cellView.getContext();
                TUser user = null;
                DeviceInfoView infoView = (DeviceInfoView) View.inflate(context, R.layout.view_device_info, null);
                // If the Realm lookup fails, user stays null and showInfo still receives the
                // device.
                try {
                    user = RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", userId).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                infoView.showInfo(user, device);
                new AlertDialog.Builder(cellView.getContext()).setView(infoView)
                        .setPositiveButton("موافق", new NoOpDialogClickListener(cellView)).show();
            } else {
                Toast.makeText(cellView.getContext(), "المعلومات غير متوفرة بعد", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(cellView.getContext(), "حدثت مشكلة او ان اصدار التطبيق للعضو قديم", Toast.LENGTH_LONG).show();
        }
    }
}
