/*
 * Declares two Retrofit GET requests whose replies go to a RoboSpice listener. Both take a
 * String-valued map as query parameters and differ only in path and element type.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TCountry;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Categories and countries, both read whole at start-up.
 */
public interface CategoriesController {

    /**
     * An empty map adds no query parameters to the request.
     */
    @RoboSpiceRequest
    @GET("/categories/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TCategory> getCategories(@RoboSpiceManager SpiceManager manager,
                                              @QueryMap Map<String, String> data,
                                              @RoboSpiceRequestListener
                                              RequestListener<BaseResponse<T>> listener);

    /**
     * The element type is TCountry, so the JSON key pk_i_id of each country lands in its pk_id
     * field.
     */
    @RoboSpiceRequest
    @GET("/countries/list")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TCountry> getCountries(@RoboSpiceManager SpiceManager manager,
                                            @QueryMap Map<String, String> data,
                                            @RoboSpiceRequestListener
                                            RequestListener<BaseResponse<T>> listener);
}
