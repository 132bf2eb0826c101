/*
 * Robolectric tests of the update prompts shown when MainActivity starts while an older version is
 * installed. A plain launch shows an AlertDialog carrying the app name and a SweetAlertDialog
 * naming version 1.0, whose confirm button opens the store's market link. A launch with a url
 * extra shows only the AlertDialog.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ScreenTest {

    @Before
    public void olderVersionInstalled() {
        // Runs before each test and sets the package's versionName in Robolectric's package
        // manager to 0.9, which is older than the 1.0 the dialogs offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
    }

    private <T extends Dialog> T shown(Class<T> type) {
        // Gives the first shown dialog of the given type, or null if none is showing.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    public void newerVersionShowsSirenAndStoreDialogs() {
        start();
        until("update dialogs", () -> shown(AlertDialog.class) != null && shown(SweetAlertDialog.class) != null);
        assertEquals(app.getString(R.string.app_name), shadowOf(shown(AlertDialog.class)).getMessage().toString());
        SweetAlertDialog update = shown(SweetAlertDialog.class);
        assertTrue(update.getContentText().contains("1.0"));
        update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void urlLaunchChecksSirenOnly() {
        Intent launch = new Intent(app, MainActivity.class).putExtra("url", "http://www.ispot.es/noticia");
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        until("Siren's dialog", () -> shown(AlertDialog.class) != null);
        // The extra second gives a late store dialog time to appear before its absence is
        // asserted.
        settle(Duration.ofSeconds(1));
        assertNull(shown(SweetAlertDialog.class));
    }
}
