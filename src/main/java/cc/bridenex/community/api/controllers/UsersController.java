/*
 * Declares the user, device, contact and verification endpoints of the community API as
 * Retrofit-annotated methods that RoboSpice runs. Every method takes a SpiceManager and a
 * RequestListener marked with RoboSpice annotations. Each method except getMe also takes a map of
 * parameters. GET endpoints send that map as query parameters, while POST endpoints send it as
 * multipart parts or as form-encoded fields. The listener's payload type T is chosen by the
 * caller, apart from the declared return type. All methods set a cache expiry of -1 except
 * forgetPass and login.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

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
 * Each method's map keys become request parameter names as they stand, so callers must use the
 * names the server expects.
 */
public interface UsersController {

    /**
     * No cache key, so calls for different users are never merged into one request.
     */
    @RoboSpiceRequest
    @GET("/users/index")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> getUser(@RoboSpiceManager
                                    SpiceManager manager,
                                    @QueryMap Map<String, Object> data,
                                    @RoboSpiceRequestListener
                                    RequestListener<BaseResponse<T>> listener);

    /**
     * Same query-map pattern as getUser, but against the list endpoint. Any paging values the
     * caller puts in the map reach the server unchanged.
     */
    @RoboSpiceRequest
    @GET("/users/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> getUserList(@RoboSpiceManager
                                        SpiceManager manager,
                                        @QueryMap Map<String, Object> data,
                                        @RoboSpiceRequestListener
                                        RequestListener<BaseResponse<T>> listener);

    /**
     * Sends no parameter map, so the request is identified only by the path. The key argument is
     * the one parameter in this interface marked as a RoboSpice cache key.
     */
    @RoboSpiceRequest
    @GET(value = "/users/me")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> getMe(
            @RoboSpiceCacheKey(value = "") String key,
            @RoboSpiceManager SpiceManager manager,
            @RoboSpiceRequestListener
            RequestListener<BaseResponse<T>> listener);


    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/users/register")
    <T> BaseResponse<TUser> registerUser(@RoboSpiceManager SpiceManager manager,
                                         @PartMap Map<String, Object> data,
                                         @RoboSpiceRequestListener
                                         RequestListener<BaseResponse<T>> listener);



    /**
     * Carries no cache-expiry annotation, unlike most endpoints here. Its entries go out as
     * multipart parts.
     */
    @RoboSpiceRequest
    @POST("/users/forget_password")
    @Multipart
    <T> BaseResponse<TUser> forgetPass(@RoboSpiceManager SpiceManager manager,
                                           @PartMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);



    /**
     * Multipart password change. The path ends with a slash, and the same is true of
     * updatePRofile.
     */
    @RoboSpiceRequest
    @POST("/users/change_password/")
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> changePass(@RoboSpiceManager SpiceManager manager,
                                       @PartMap Map<String, Object> data,
                                       @RoboSpiceRequestListener
                                       RequestListener<BaseResponse<T>> listener);



    /**
     * Multipart profile update. The name is used by callers exactly as spelled.
     */
    @Multipart
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceRequest
    @POST("/users/profile/")
    <T> BaseResponse<TUser>  updatePRofile(@RoboSpiceManager SpiceManager manager,
                                           @PartMap Map<String, Object> data,
                                           @RoboSpiceRequestListener
                                           RequestListener<BaseResponse<T>> listener);


    /**
     * Login sends its credentials as multipart parts and, like forgetPass, declares no cache
     * expiry.
     */
    @Multipart
    @RoboSpiceRequest
    @POST("/users/login")
    <T> BaseResponse<TUser> login(@RoboSpiceManager
                                  SpiceManager
                                          manager,
                                  @PartMap Map<String, Object> data,
                                  @RoboSpiceRequestListener
                                          RequestListener<BaseResponse<T>> listener);


    @RoboSpiceRequest
    @FormUrlEncoded
    @POST("/users/login_provider")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> loginWithProvider(@RoboSpiceManager
                                          SpiceManager
                                                  manager,
                                          @FieldMap Map<String, Object> data,
                                          @RoboSpiceRequestListener
                                                  RequestListener<BaseResponse<T>> listener);


    /**
     * The only endpoint whose declared response type is BaseResponse<TDevice>. It is also the only
     * one under the userdevices path.
     */
    @RoboSpiceRequest
    @GET("/userdevices/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TDevice> getUserDevice(@RoboSpiceManager
                                        SpiceManager
                                                manager,
                                        @QueryMap Map<String, Object> data,
                                        @RoboSpiceRequestListener
                                                RequestListener<BaseResponse<T>> listener);


    /**
     * Form-encoded POST to the device path. The map carries whatever device or token fields the
     * caller supplies.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/users/device")
    @FormUrlEncoded
    <T> BaseResponse<TUser> updateToken(@RoboSpiceManager SpiceManager manager,
                                     @FieldMap Map<String, Object> data,
            @RoboSpiceRequestListener
                                             RequestListener<BaseResponse<T>> listener);

    /**
     * The only method whose map is typed Map<String, String>, so every value must already be a
     * string.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/contactus/index")
    @FormUrlEncoded
    <T> BaseResponse<TUser> contact(@RoboSpiceManager SpiceManager manager,
                                 @FieldMap Map<String, String> data,
            @RoboSpiceRequestListener
                                        RequestListener<BaseResponse<T>> listener);


    /**
     * First of three verification calls. All three are form-encoded POSTs with the same signature
     * and differ only in path.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/users/check_verification_create_new_user")
    @FormUrlEncoded
    <T> BaseResponse<TUser> verificationSkipToNewUser(@RoboSpiceManager SpiceManager manager,
                                 @FieldMap Map<String, Object> data,
                                 @RoboSpiceRequestListener
                                         RequestListener<BaseResponse<T>> listener);


    /**
     * Same shape as verificationSkipToNewUser, posted to the link-email verification path.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/users/check_verification_link_email_user")
    @FormUrlEncoded
    <T> BaseResponse<TUser> verificationLinkEmail(@RoboSpiceManager SpiceManager manager,
                                                     @FieldMap Map<String, Object> data,
                                                     @RoboSpiceRequestListener
                                                             RequestListener<BaseResponse<T>> listener);


    /**
     * Same shape again, posted to the plain verification path.
     */
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @POST("/users/check_verification")
    @FormUrlEncoded
    <T> BaseResponse<TUser> checkVerification(@RoboSpiceManager SpiceManager manager,
                                                  @FieldMap Map<String, Object> data,
                                                  @RoboSpiceRequestListener
                                                          RequestListener<BaseResponse<T>> listener);
}
