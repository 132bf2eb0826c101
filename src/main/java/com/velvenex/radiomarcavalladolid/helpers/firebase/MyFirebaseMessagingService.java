/*
 * Turns each incoming push message into one system notification that opens MainActivity.
 * onMessageReceived extracts the notification body, if any, together with the data map.
 * sendNotification copies the optional url and node data values onto the launch intent as extras.
 * Every notification uses the same id, so a new message replaces the one already shown instead of
 * stacking.
 */
package com.velvenex.radiomarcavalladolid.helpers.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, and so no body.
        sendNotification(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null, remoteMessage.getData());
    }

    private void sendNotification(String body, Map<String, String> data) {

        String url = null;
        // If a key is absent, or is mapped to null, the extra is left off the intent altogether.
        if (data != null && data.containsKey("url")) {
            url = data.get("url");
        }

        String node = null;
        if (data != null && data.containsKey("node")) {
            node = data.get("node");
        }

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        if (url != null) intent.putExtra("url", url);
        if (node != null) intent.putExtra("node", node);
        // Request code 0 with FLAG_CANCEL_CURRENT discards any earlier pending intent, so a tap
        // always launches with the newest message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // With a null body, the notification shows only the app name as its title.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(getResources().getString(R.string.app_name))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentText(body);
        notificationBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
