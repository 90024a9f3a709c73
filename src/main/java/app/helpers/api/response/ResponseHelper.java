package app.helpers.api.response;

import cc.bridenex.community.api.response.BaseResponse;

import java.util.List;

/**
 * Reads single results out of a server reply.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    /**
     * The first object of the reply's list, or null when the reply carries none.
     */
    public static Object firstObject(BaseResponse response) {
        List objects = response.getObjects();
        return objects == null || objects.isEmpty() ? null : objects.get(0);
    }
}
