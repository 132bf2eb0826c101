/*
 * Reacts to a refreshed Firebase instance token by posting it to a registration URL taken from
 * resources and then saving it locally. onTokenRefresh reads the current token and hands it to
 * sendRegistrationToServer, which runs both steps in order on a background AsyncTask so the
 * blocking HTTP call stays off the main thread. Both steps write to the same SharedPreferences
 * file, named after the package. The post sets a registered flag only when the server's response
 * message is ok. The store records the token and the current version code even if the post failed.
 */
package com.velvenex.radiomarcavalladolid.helpers.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velvenex.radiomarcavalladolid.R;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Key under which the latest token is saved; it is public, so other code can read the token
     * from the same preferences file.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Preference key for the flag that is set once the backend has answered ok.
     */
    private static final String ALREADYREGISTERED = "alreadyregisteredv3";
    /**
     * Key for the installed version code, saved alongside the token.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    @Override
    public void onTokenRefresh() {
        // The token is passed on unchecked; no null test is made here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String regid){
        // The token comes from the captured regid, not from params, so execute is called with no
        // arguments; the backend post always finishes before the local store starts.
        new AsyncTask<String, String, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                sendRegistrationIdToBackend(regid);

                storeRegistrationId(getApplicationContext(), regid);

                return null;
            }
        }.execute();
    }

    private void sendRegistrationIdToBackend(String regid) {

        try {
            // The target URL comes from a string resource, so it can change without touching this
            // code.
            String url = getString(R.string.gcm_registration_url);

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The body is form-encoded; for example, token abc with project number 42 gives
            // sistem=android&pid=42&token=abc.
            Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("sistem","android")
                .appendQueryParameter("pid",""+getResources().getInteger(R.integer.ispot_project_number))
                .appendQueryParameter("token",regid);
            String query = builder.build().getEncodedQuery();

            // getOutputStream already opens the connection, so the later connect call adds
            // nothing.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

            // Only the HTTP status text is checked, compared case-insensitively against ok; the
            // response body is never read.
            String responseMessage = urlConnection.getResponseMessage();
            urlConnection.disconnect();

            if (responseMessage.toLowerCase().equals("ok")) {
                final SharedPreferences prefs = getSharedPreferences(
                    MyFirebaseInstanceIDService.this.getApplication().getPackageName(), Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(ALREADYREGISTERED, true);
                editor.apply();
            }
        } catch (Exception e) {
            // Any failure, network or resource, is only printed, and the caller then stores the
            // token anyway.
            e.printStackTrace();
        }
    }

    private void storeRegistrationId(Context context, String regId) {

        // The file name comes from the service's own package rather than from the passed context,
        // so it matches the file the backend step writes.
        final SharedPreferences prefs = getSharedPreferences( MyFirebaseInstanceIDService.this.getApplication().getPackageName(), Context.MODE_PRIVATE);

        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * A NameNotFoundException is rethrown as a RuntimeException, which would escape
     * doInBackground.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
