/*
 * Declares Retrofit request methods for admin actions; each hands its reply to a RoboSpice
 * RequestListener through the SpiceManager passed in. The type parameter T of each method sets
 * only the listener's BaseResponse type, is chosen by the caller, and is independent of the
 * declared return type.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Admin-only calls: bans of accounts and devices, comment switch-off, the banned list.
 */
public interface AdminController {

    /**
     * Form-encoded POST: every entry of data becomes one form field, so the caller's map alone
     * decides what is sent for the ban.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/admin/ban")
    @FormUrlEncoded
    <T> BaseResponse<TUser> disUser(@RoboSpiceManager SpiceManager manager,
                                    @FieldMap Map<String, Object> data,
                                    @RoboSpiceRequestListener
                                    RequestListener<BaseResponse<T>> listener);

    /**
     * Same shape as disUser, but the map is limited to String values.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/admin/comment_status")
    @FormUrlEncoded
    <T> BaseResponse<TComment> disComment(@RoboSpiceManager SpiceManager manager,
                                          @FieldMap Map<String, String> data,
                                          @RoboSpiceRequestListener
                                          RequestListener<BaseResponse<T>> listener);

    /**
     * GET, so the entries of data go into the URL as query parameters rather than into a form
     * body.
     */
    @RoboSpiceRequest
    @GET("/admin/banned_list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> showUSers(@RoboSpiceManager SpiceManager manager,
                                      @QueryMap Map<String, Object> data,
                                      @RoboSpiceRequestListener
                                      RequestListener<BaseResponse<T>> listener);
}
