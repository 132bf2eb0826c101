/*
 * Retrofit service that GETs any full URL and returns the raw body, leaving all parsing to the
 * caller.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PodcastsEndPointerInterface {
    @GET
    Call<ResponseBody> fetch(@Url String url);
}
