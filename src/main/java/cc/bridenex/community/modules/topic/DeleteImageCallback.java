/*
 * Request callback for deleting one uploaded image. A response that passes
 * BaseResponse.checkResponse makes the host drop the image for this url, and failures go to the
 * shared error handler. onRequestFinish removes the url from host.uploadingUrls and prints any
 * exception that removal throws.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Handles the server delete request for the image at the given url.
 */
class DeleteImageCallback extends RequestCallback {
	final AddTopicActivity host;
	final String url;
	
	DeleteImageCallback(AddTopicActivity host, String url) {
		this.host = host;
		this.url = url;
	}
	
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		ErrorHandler.handle(spiceException, null);
	}
	
	@Override
	public void onRequestFinish() {
		try {
			host.uploadingUrls.remove(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestSuccess(Object returnedObject) {
		// Only a response that checkResponse accepts removes the image; the false flag and the
		// host are passed through as they are.
		if (BaseResponse.checkResponse((BaseResponse) returnedObject, false, host)) {
			host.removeImage(url);
		}
	}
	
	@Override
	public void onRequestStart() {
	}
}
