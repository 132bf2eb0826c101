/*
 * Drives the two contact routes reached from the navigation drawer. The WhatsApp section's text
 * starts an add-contact intent carrying the station's number. The contact dialog's two buttons
 * each start an email, to the station or to the app's address. The email body carries the device
 * model.
 */
package com.velvenex.radiomarcavalladolid;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends ScreenTest {

    @Test
    public void whatsappTextAddsTheStationsNumber() {
        start();
        click(R.id.nav_whatsapp);
        // The section is added to the fragment manager under the tag "whatsapp".
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("whatsapp"));
        click(R.id.textAddWhatsapp);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals(app.getString(R.string.whatsapp_number), add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void contactButtonsEmailStationOrApp() {
        start();
        // The dialog is opened again from the drawer for each button, so both the confirm and
        // cancel paths are checked.
        for (int button : new int[]{cn.pedant.SweetAlert.R.id.confirm_button, cn.pedant.SweetAlert.R.id.cancel_button}) {
            click(R.id.nav_contacto);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            // The started intent wraps the email in EXTRA_INTENT, as a chooser intent does.
            Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String to = app.getString(button == cn.pedant.SweetAlert.R.id.confirm_button ? R.string.email_contact : R.string.email_contact_app);
            assertArrayEquals(new String[]{to}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("1.0"));
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
            // Lets what the button press posted run before the drawer is tapped again.
            settle(Duration.ofSeconds(1));
        }
    }
}
