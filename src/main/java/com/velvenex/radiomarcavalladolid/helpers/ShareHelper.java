package com.velvenex.radiomarcavalladolid.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a text through the chooser of apps that take plain text. Every app gets the general
 * text, except Twitter, WhatsApp and Facebook, which each get their own (the chooser adds their
 * extras over the general ones from Android 5 on; older versions send the general text to all).
 */
public class ShareHelper {

    private Activity activity;
    private String title;
    private String text;
    private String twitterText;
    private String whatsappText;
    private String facebookText;

    public ShareHelper(Activity activity, String title, String text, String twitterText, String whatsappText, String facebookText) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.twitterText = twitterText;
        this.whatsappText = whatsappText;
        this.facebookText = facebookText;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Bundle replacements = new Bundle();
        replacements.putBundle("com.twitter.android", textExtras(twitterText));
        replacements.putBundle("com.whatsapp", textExtras(whatsappText));
        replacements.putBundle("com.facebook.katana", textExtras(facebookText));
        Intent chooser = Intent.createChooser(send, title);
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
        activity.startActivity(chooser);
    }

    private Bundle textExtras(String appText) {
        Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_TEXT, appText);
        return extras;
    }
}
