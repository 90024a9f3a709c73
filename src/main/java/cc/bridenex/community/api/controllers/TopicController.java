/*
 * Declares the Retrofit requests for topics, favourites, follows and topic images; each passes its
 * BaseResponse to a RoboSpice RequestListener through the given SpiceManager. Reads go as GET with
 * a query map, creation and full edits as multipart, and small state changes as form-encoded
 * POSTs. Most methods also take a RoboSpiceCacheKey string, but its position varies: first on the
 * GETs, and second, after the manager, on the POSTs. A caller copying one call to write another
 * must mind that order.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Topics: lists, one topic, add/edit/delete, status changes, favourites and follows, and the
 * images uploaded for a topic before it is sent.
 */
public interface TopicController {

    /**
     * Same shape as getCommentsList: a caller-built cache key, then a query map with whatever
     * paging values the caller adds.
     */
    @RoboSpiceRequest
    @GET("/topics/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> getTopicsList(@RoboSpiceCacheKey(value = "") String key,
                                           @RoboSpiceManager SpiceManager manager,
                                           @QueryMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);

    /**
     * Same signature as the list but on the index path. The topic wanted is named only inside
     * data, and the reply's objects list can be read with ResponseHelper.firstObject.
     */
    @RoboSpiceRequest
    @GET("/topics/index")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> getTopicById(@RoboSpiceCacheKey(value = "") String key,
                                          @RoboSpiceManager SpiceManager manager,
                                          @QueryMap Map<String, Object> data,
                                          @RoboSpiceRequestListener
                                          RequestListener<BaseResponse<T>> listener);

    /**
     * Multipart POST: each map entry becomes one part. Unlike the status and delete calls, it
     * takes no cache key.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/topics/add")
    <T> BaseResponse<TTopic> postTopic(@RoboSpiceManager SpiceManager manager,
                                       @PartMap Map<String, Object> data,
                                       @RoboSpiceRequestListener
                                       RequestListener<BaseResponse<T>> listener);

    /**
     * Full edit with the same multipart map shape as postTopic. editTopic, despite its name,
     * handles only status changes.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/topics/edit")
    <T> BaseResponse<TTopic> putTopic(@RoboSpiceManager SpiceManager manager,
                                      @PartMap Map<String, Object> data,
                                      @RoboSpiceRequestListener
                                      RequestListener<BaseResponse<T>> listener);

    /**
     * Status changes only: b_enabled and/or i_status of the topic i_id.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/topics/status")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> editTopic(@RoboSpiceManager SpiceManager manager,
                                       @RoboSpiceCacheKey(value = "") String key,
                                       @FieldMap Map<String, Object> data,
                                       @RoboSpiceRequestListener
                                       RequestListener<BaseResponse<T>> listener);

    /**
     * Sends just the topic id, boxed as a Long, as form field i_id; the cache key comes second,
     * after the manager.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/topics/delete")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> deleteTopic(@RoboSpiceManager SpiceManager manager,
                                         @RoboSpiceCacheKey(value = "") String key,
                                         @Field("i_id") Long topicId,
                                         @RoboSpiceRequestListener
                                         RequestListener<BaseResponse<T>> listener);

    /**
     * Adds a favourite. Every form field comes from data, so the topic to mark has to be in the
     * map.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/favorites/add")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> postFav(@RoboSpiceManager SpiceManager manager,
                                     @RoboSpiceCacheKey(value = "") String key,
                                     @FieldMap Map<String, Object> data,
                                     @RoboSpiceRequestListener
                                     RequestListener<BaseResponse<T>> listener);

    /**
     * Mirror of postFav on the delete path, with identical parameters, so a caller toggles by
     * choosing the method alone.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/favorites/delete")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> deleteFav(@RoboSpiceManager SpiceManager manager,
                                       @RoboSpiceCacheKey(value = "") String key,
                                       @FieldMap Map<String, Object> data,
                                       @RoboSpiceRequestListener
                                       RequestListener<BaseResponse<T>> listener);

    /**
     * Adds a follow. It takes the same parameters as postFav, and its replies are still typed with
     * TTopic.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/follows/add")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> postFollow(@RoboSpiceManager SpiceManager manager,
                                        @RoboSpiceCacheKey(value = "") String key,
                                        @FieldMap Map<String, Object> data,
                                        @RoboSpiceRequestListener
                                        RequestListener<BaseResponse<T>> listener);

    /**
     * Mirror of postFollow on the delete path.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/follows/delete")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> deleteFollow(@RoboSpiceManager SpiceManager manager,
                                          @RoboSpiceCacheKey(value = "") String key,
                                          @FieldMap Map<String, Object> data,
                                          @RoboSpiceRequestListener
                                          RequestListener<BaseResponse<T>> listener);

    /**
     * One image (part "file") for the upload group s_group_id; the reply's resource carries its id.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/resources/add")
    <T> BaseResponse<TResource> postImg(@RoboSpiceManager SpiceManager manager,
                                        @PartMap Map<String, Object> data,
                                        @RoboSpiceRequestListener
                                        RequestListener<BaseResponse<T>> listener);

    /**
     * Removes an uploaded image. It is form-encoded, unlike the multipart postImg, and its replies
     * are typed with TResource.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/resources/delete")
    @FormUrlEncoded
    <T> BaseResponse<TResource> delImg(@RoboSpiceManager SpiceManager manager,
                                       @FieldMap Map<String, Object> data,
                                       @RoboSpiceRequestListener
                                       RequestListener<BaseResponse<T>> listener);
}
