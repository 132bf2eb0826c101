/*
 * Retrofit endpoints relative to the iSpot base URL; each one posts the client id as the form
 * field pid.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ISpotAPIEndpointInterface {
    @FormUrlEncoded
    @POST("getdataclient")
    Call<ClientData> getClientData(@Field("pid") String pid);

    @FormUrlEncoded
    @POST("getappdirectpubli")
    Call<DirectAdsResponse> getDirectAds(@Field("pid") String pid);

    /**
     * Uses the same path as getDirectAds but adds an os field and expects a bare JSON array rather
     * than a wrapper object.
     */
    @FormUrlEncoded
    @POST("getappdirectpubli")
    Call<List<NonDirectAd>> getNonDirectAds(@Field("pid") String pid, @Field("os") String os);
}
