/*
 * Stand-in for Siren: reads a JSON document {"<package>": {"minVersionName": "1.2.0",
 * "minVersionCode": 5}} (both keys optional) at the given url off the main thread, compares it with
 * the installed version and, on the main thread, shows the update dialog for the level that is
 * newer (major, minor, patch, revision or version code) or reports through the listener.
 */
package com.eggheadgames.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Siren {

    private static final int VERSION_CODE = 4;
    private static final String NEW_VERSION = "Nueva versión disponible";
    private static Siren instance;

    /**
     * Alert type for each level: major, minor, patch, revision, version code; a level with none set
     * is reported through onDetectNewVersionWithoutAlert.
     */
    private final SirenAlertType[] alertTypes = new SirenAlertType[5];
    private ISirenListener listener;
    private String mDesc;
    private Bitmap mImagen;

    private Siren() {
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null) {
            instance = new Siren();
        }
        return instance;
    }

    public void setSirenListener(ISirenListener listener) {
        this.listener = listener;
    }

    public void setMajorUpdateAlertType(SirenAlertType type) {
        alertTypes[0] = type;
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
        alertTypes[1] = type;
    }

    public void setPatchUpdateAlertType(SirenAlertType type) {
        alertTypes[2] = type;
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
        alertTypes[3] = type;
    }

    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
        alertTypes[VERSION_CODE] = type;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setmImagen(Bitmap mImagen) {
        this.mImagen = mImagen;
    }

    public void checkVersion(final Activity activity, SirenVersionCheckType checkType, final String url) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final int level = newerLevel(activity, fetch(url).getAsJsonObject(activity.getPackageName()));
                mainHandler.post(() -> report(activity, level));
            } catch (final Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private static JsonObject fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The level at which the document's version is newer than the installed one, or -1 when it is
     * not newer (or the document has no entry for this package).
     */
    private static int newerLevel(Context context, JsonObject entry) throws Exception {
        if (entry == null) {
            return -1;
        }
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        if (entry.has("minVersionCode") && entry.get("minVersionCode").getAsInt() > info.versionCode) {
            return VERSION_CODE;
        }
        if (entry.has("minVersionName")) {
            String[] latest = entry.get("minVersionName").getAsString().trim().split("\\.");
            String[] installed = info.versionName.split("\\.");
            for (int i = 0; i < Math.min(latest.length, VERSION_CODE); i++) {
                int a = Integer.parseInt(latest[i]);
                int b = i < installed.length ? Integer.parseInt(installed[i]) : 0;
                if (a != b) {
                    return a > b ? i : -1;
                }
            }
        }
        return -1;
    }

    private void report(final Activity activity, int level) {
        if (level < 0 || activity.isFinishing()) {
            return;
        }
        if (alertTypes[level] != SirenAlertType.OPTION) {
            listener.onDetectNewVersionWithoutAlert(NEW_VERSION);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(NEW_VERSION)
                .setMessage(mDesc)
                .setPositiveButton("Actualizar", (dialog, which) -> {
                    listener.onLaunchGooglePlay();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton("Ahora no", (dialog, which) -> listener.onCancel());
        if (mImagen != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), mImagen));
        }
        builder.show();
        listener.onShowUpdateDialog();
    }
}
