/*
 * Request callback for the token upload; it ignores the outcome and only stops the SpiceManager
 * created for that one request, once the request finishes.
 */
package cc.bridenex.community.fcm;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

class TokenUpdateCallback extends RequestCallback {
    final SpiceManager manager;

    TokenUpdateCallback(SpiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestSuccess(Object o) {
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestFinish() {
        if (manager != null) {
            try {
                // shouldStop lets the manager stop once its pending work is done; any exception is
                // only logged.
                manager.shouldStop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
