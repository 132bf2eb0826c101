/*
 * Wraps the iSpot REST API behind a lazily created singleton and adapts Retrofit callbacks to the
 * app's listener interfaces. Each request method posts the client id and enqueues the call, so it
 * runs asynchronously and answers later through its listener. getClientData reports nothing at all
 * when Retrofit hands it a null response. checkConnectivity is a separate synchronous check that
 * needs no request.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.interfaces.ISpotClientDataListener;
import com.velvenex.radiomarcavalladolid.helpers.interfaces.ISpotDirectAdvertismentsListener;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.ClientData;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAdsResponse;
import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.ISpotAPIEndpointInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RESTHelper {
    // iSpot REST API
    private ISpotAPIEndpointInterface iSpotService = new Retrofit.Builder()
        .baseUrl(ConstantsHelper.ISPOT_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(ISpotAPIEndpointInterface.class);

    // Singleton
    private static RESTHelper mInstance = null;
    /**
     * The instance is created on the first call and reused afterwards, so every caller shares one
     * Retrofit service.
     */
    public static RESTHelper getInstance() {
        if (mInstance == null) mInstance = new RESTHelper();
        return mInstance;
    }
    private RESTHelper() {}

    public void getClientData(final ISpotClientDataListener listener) {
        Call<ClientData> clientData = iSpotService.getClientData(ConstantsHelper.iSpotClientID);
        clientData.enqueue(new Callback<ClientData>() {
            @Override
            public void onResponse(Call<ClientData> call, Response<ClientData> response) {
                // A null response ends the call silently, with neither listener method invoked.
                if (response == null) return;

                // A non-success status has no body; its error body goes to clientDataKO.
                if (response.body() != null && response.body().isOK()) {
                    listener.clientDataOK(response.body());
                } else {
                    try {
                        // errorBody is null on a success reply, so a 2xx reply whose status is not
                        // ok makes string() throw, and the catch reports null instead.
                        listener.clientDataKO(response.errorBody().string());
                    } catch (Exception ex) {
                        listener.clientDataKO(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ClientData> call, Throwable t) {
                // Network and conversion failures report the throwable's localized message, which
                // may be null.
                listener.clientDataKO(t.getLocalizedMessage());
            }
        });
    }

    public void getDirectAdvertisments(final ISpotDirectAdvertismentsListener listener) {
        Call<DirectAdsResponse> dapCall = iSpotService.getDirectAds(ConstantsHelper.iSpotClientID);
        dapCall.enqueue(new Callback<DirectAdsResponse>() {
            @Override
            public void onResponse(Call<DirectAdsResponse> call, Response<DirectAdsResponse> response) {
                // Any of the three nulls counts as failure, so an empty ads list still goes to OK
                // but a missing imagenes field does not.
                if (response == null || response.body() == null || response.body().getDirectAds() == null) {
                    try {
                        // A null response reports an empty string; a success reply without ads has
                        // a null errorBody, so the catch reports null.
                        listener.directAdvertismentsKO(response != null ? response.errorBody().string() : "");
                    } catch (Exception ex) {
                        listener.directAdvertismentsKO(null);
                    }
                } else {
                    listener.directAdvertismentsOK(response.body().getDirectAds());
                }
            }

            @Override
            public void onFailure(Call<DirectAdsResponse> call, Throwable t) {
                listener.directAdvertismentsKO(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Synchronous, and it makes no request.
     */
    public boolean checkConnectivity(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
