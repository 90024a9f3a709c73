package com.mellevia.robospice.callback;

import cc.bridenex.community.api.ErrorHandler;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Base of the request listeners. The REST layer calls onRequestStart when the call is made, then
 * onRequestSuccess or onRequestFailure, then onRequestFinish, on the main thread. T only names the
 * reply the caller expects; the reply arrives as Object.
 */
public class RequestCallback<T> implements RequestListener {

    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
    }

    /**
     * Shows the failure's toast; a listener that wants otherwise overrides this.
     */
    @Override
    public void onRequestFailure(SpiceException e) {
        ErrorHandler.handle(e, null);
    }

    public void onRequestFinish() {
    }
}
