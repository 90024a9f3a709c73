/*
 * Declares one Retrofit GET for the notification list, whose reply is passed to a RoboSpice
 * RequestListener.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TNotification;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * The signed-in user's notifications, newest first, a page at a time.
 */
public interface NotificationController {

    /**
     * Paging is given as three explicit query parameters rather than a map: page number, page
     * size, and s_old_ids, the ids already held, like the oldIds that CommentListPageLoader sends
     * for comments.
     */
    @RoboSpiceRequest
    @GET("/notifications/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TNotification> getNotification(@RoboSpiceManager SpiceManager manager,
                                                    @Query("i_page_number") int page,
                                                    @Query("i_page_count") int pageSize,
                                                    @Query("s_old_ids") String oldIds,
                                                    @RoboSpiceRequestListener
                                                    RequestListener<BaseResponse<T>> listener);
}
