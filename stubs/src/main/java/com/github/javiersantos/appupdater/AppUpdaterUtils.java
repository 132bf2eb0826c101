/*
 * Stand-in for AppUpdater's AppUpdaterUtils: reads the app's store page at storeUrl off the main
 * thread, takes the version from its <div itemprop="softwareVersion"> and, on the main thread,
 * reports it and whether it is newer than the installed versionName.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;

public class AppUpdaterUtils {

    /**
     * Store page address, %s being the package name; the start and the tests point it at the
     * stand-in server.
     */
    public static String storeUrl = "http://play.google.com/store/apps/details?id=%s";

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String packageName = context.getPackageName();
        new Thread(() -> {
            Element version;
            try {
                version = Jsoup.connect(String.format(storeUrl, packageName)).get()
                        .selectFirst("div[itemprop=softwareVersion]");
            } catch (IOException e) {
                mainHandler.post(() -> listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE));
                return;
            }
            if (version == null || !version.text().trim().matches("\\d+(\\.\\d+)*")) {
                mainHandler.post(() -> listener.onFailed(AppUpdaterError.UPDATE_VARIES_BY_DEVICE));
                return;
            }
            final String latest = version.text().trim();
            mainHandler.post(() -> listener.onSuccess(new Update(latest), isNewer(latest, installedVersion())));
        }).start();
    }

    private String installedVersion() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Compares dot-separated numbers, a missing part counting as 0: "1.10" is newer than "1.9".
     */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * The digits of one part, so "3-beta" counts as 3.
     */
    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
