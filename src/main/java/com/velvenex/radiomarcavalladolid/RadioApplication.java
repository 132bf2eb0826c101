/*
 * The application class the system starts first. Its instance is the app Context that helpers
 * reach through getInstance() for preferences, files and strings. On start it registers
 * Iconify's ionicons module for the "{ion-...}" texts, then asks iSpot for the client data and
 * the direct ads, which arrive later through ConstantsHelper and AdsHelper.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.velvenex.radiomarcavalladolid.helpers.AdsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;

public class RadioApplication extends Application {

    private static RadioApplication mInstance;

    /**
     * Set in onCreate, so it is null only before the application has started.
     */
    public static RadioApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Iconify.with(new IoniconsModule());
        ConstantsHelper.getInstance().performInitialSetUp(this);
        AdsHelper.getInstance().performInitialSetUp(this);
    }
}
