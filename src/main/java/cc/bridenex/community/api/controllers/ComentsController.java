/*
 * Declares the Retrofit requests for comments and spam reports; each hands its BaseResponse to a
 * RoboSpice RequestListener through the given SpiceManager. CommentListPageLoader calls
 * getCommentsList with a cache key of "USER" plus the user id, a map from ApiParam.Builder holding
 * page number, page size and the cached ids, and itself as listener; its onRequestSuccess then
 * prunes cached comments missing from the reply. Adds and edits are multipart, so their map may
 * hold file parts beside text. Delete and report send single form fields instead.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TTopic;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.Field;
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
 * Comments of a topic or of a user, add/edit/delete, and spam reports (of a comment or a topic).
 */
public interface ComentsController {

    /**
     * getCommentsList and commentList are the same call: the comments of a topic (i_topic_id) or of
     * a user (i_user_id).
     */
    @RoboSpiceRequest
    @GET("/comments/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> getCommentsList(@RoboSpiceCacheKey(value = "") String key,
                                               @RoboSpiceManager SpiceManager manager,
                                               @QueryMap Map<String, Object> data,
                                               @RoboSpiceRequestListener
                                               RequestListener<BaseResponse<T>> listener);

    /**
     * Its signature matches getCommentsList exactly, so one can replace the other without changing
     * any argument.
     */
    @RoboSpiceRequest
    @GET("/comments/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> commentList(@RoboSpiceCacheKey(value = "") String key,
                                           @RoboSpiceManager SpiceManager manager,
                                           @QueryMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);

    /**
     * Multipart POST: each map entry becomes one part, so text fields and a picture file can share
     * one request.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/comments/add")
    <T> BaseResponse<TComment> postComment(@RoboSpiceManager SpiceManager manager,
                                           @PartMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);

    /**
     * Takes the same map shape as postComment but posts to the edit path.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/comments/edit")
    <T> BaseResponse<TComment> editComment(@RoboSpiceManager SpiceManager manager,
                                           @PartMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);

    /**
     * Sends only the comment id, as form field i_id; it is a primitive long, so the caller must
     * supply a value.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/comments/delete")
    @FormUrlEncoded
    <T> BaseResponse<TComment> deleteComment(@RoboSpiceManager SpiceManager manager,
                                             @Field("i_id") long commentId,
                                             @RoboSpiceRequestListener
                                             RequestListener<BaseResponse<T>> listener);

    /**
     * Sends three form fields: i_id, i_type and s_reason.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/comments/report")
    @FormUrlEncoded
    <T> BaseResponse<TComment> report(@RoboSpiceManager SpiceManager manager,
                                      @Field("i_id") Long commentId,
                                      @Field("i_type") int type,
                                      @Field("s_reason") String reason,
                                      @RoboSpiceRequestListener
                                      RequestListener<BaseResponse<T>> listener);

    /**
     * Sends the same three fields as report, but to the topics path, with a primitive long id and
     * TTopic replies.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/topics/report")
    @FormUrlEncoded
    <T> BaseResponse<TTopic> reportTopic(@RoboSpiceManager SpiceManager manager,
                                           @Field("i_id") long topicId,
                                           @Field("i_type") int type,
                                           @Field("s_reason") String reason,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);
}
