/*
 * Runs audio playback as an Android service that wraps a Player, exposes it to bound clients and
 * keeps an ongoing notification with previous, play/pause, next and close buttons. Notification
 * buttons send intents back to this same service, and onStartCommand turns each action into calls
 * on the Player for the current channel (streaming, local podcast or remote podcast). Playing and
 * player callbacks rebuild the notification and call startForeground, while pausing a non-local
 * channel, errors and the close action leave the foreground. The podcast lists from PodcastsHelper
 * and the URL of playingPodcast decide which item next and previous move to.
 */
package com.velvenex.radiomarcavalladolid.modules.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.PodcastsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

import java.util.List;

public class PlayerService extends Service implements IPlayback, IPlayback.Callback {

    /**
     * Passed to startForeground and cancel, so each call replaces the same notification;
     * startForeground rejects an id of 0.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_ID = "channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "id_product";
    private static final String NOTIFICATION_CHANNEL_DESC = "canal para el audio de la app";
    private static final String ACTION_PLAY_NEXT = "com.velvenex.radiomarcavalladolid.ACTION.PLAY_NEXT";
    private static final String ACTION_PLAY_LAST = "com.velvenex.radiomarcavalladolid.ACTION.PLAY_LAST";
    private static final String ACTION_PLAY_TOGGLE = "com.velvenex.radiomarcavalladolid.ACTION.PLAY_TOGGLE";
    private static final String ACTION_STOP_SERVICE = "com.velvenex.radiomarcavalladolid.ACTION.STOP_SERVICE";
    /**
     * Handed to every bound client so that it can reach this instance through
     * LocalBinder.getService.
     */
    private final Binder mBinder = new LocalBinder();
    private Player mPlayer;
    /**
     * Set by playLocalPodcast and playRemotePodcast; its MP3 URL locates the current item for
     * next/previous, and its name becomes the notification title.
     */
    public Podcast playingPodcast = null;
    /**
     * Set by registerCallback and cleared by unregisterCallback whatever callback is passed;
     * onCreate registers through mPlayer directly, so the flag is still false afterwards and the
     * first play path calls registerCallback again.
     */
    private boolean registered = false;
    /**
     * Created once by the getters below and then only updated, so the click intents are attached a
     * single time.
     */
    private RemoteViews mContentViewSmall;
    private RemoteViews mContentViewBig;

    /**
     * Lets a client in the same process that binds to the service call its methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mPlayer is set here, and most methods below call it without a null check, so they rely
        // on onCreate having run.
        mPlayer = Player.getInstance(this);
        mPlayer.registerCallback(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is why
        // nothing runs without one.
        if (intent != null) {
            String action = intent.getAction();
            if(ACTION_PLAY_TOGGLE.equals(action)) {
                if(isPlaying()) {
                    pause();
                } else {
                    play(PlayerService.this);
                }
            } else if(ACTION_PLAY_NEXT.equals(action)) {
                // True only on a podcast channel whose list holds more than one item; streaming
                // never qualifies, so next does nothing there.
                boolean isValidListOfNextPodcast =
                        ((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) && (PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts().size() > 1))
                        || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && (PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts().size() > 1));
                if(isValidListOfNextPodcast) {
                    if(getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> localPodcasts = PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts();
                        if(localPodcasts.size() > 1) {
                            // The loop stops at the first item with the same MP3 URL, leaving its
                            // index; if none matches, the count ends at the list size.
                            int currentPodcastPosition = 0;
                            for(Podcast podcast : localPodcasts) {
                                if(podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                } else {
                                    currentPodcastPosition += 1;
                                }
                            }
                            // Example with 3 items: at index 0 or 1 the next index is played; at
                            // index 2, or with no match (3), the first item is played, so the list
                            // wraps.
                            if (currentPodcastPosition >= 0 && currentPodcastPosition < localPodcasts.size() - 1) {
                                playLocalPodcast(PlayerService.this, localPodcasts.get(currentPodcastPosition + 1));
                            } else if (currentPodcastPosition >= 0) {
                                playLocalPodcast(PlayerService.this, localPodcasts.get(0));
                            }
                        }
                    } else if(getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> remotePodcasts = PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts();
                        if(remotePodcasts.size() > 1) {
                            int currentPodcastPosition = 0;
                            for(Podcast podcast : remotePodcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                } else {
                                    currentPodcastPosition += 1;
                                }
                            }
                            // Same wrap rule as the local list: the last item, or a position equal
                            // to the size when nothing matched, goes back to index 0.
                            if (currentPodcastPosition >= 0 && currentPodcastPosition < remotePodcasts.size() - 1) {
                                playRemotePodcast(PlayerService.this, remotePodcasts.get(currentPodcastPosition + 1));
                            } else {
                                playRemotePodcast(PlayerService.this, remotePodcasts.get(0));
                            }
                        }
                    }
                }
            } else if(ACTION_PLAY_LAST.equals(action)) {
                // Uses the same rule as next: previous works only on a podcast channel whose list
                // holds more than one item.
                boolean isValidListOfPreviousPodcast =
                        ((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) && (PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts().size() > 1))
                        || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && (PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts().size() > 1));
                if(isValidListOfPreviousPodcast) {
                    if(getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> localPodcasts = PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts();
                        if(localPodcasts.size() > 1) {
                            int currentPodcastPosition = 0;
                            for(Podcast podcast : localPodcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                } else {
                                    currentPodcastPosition += 1;
                                }
                            }
                            // Example with 3 items: at index 1 or 2 the item before it is played;
                            // at index 0, or with no match (3), the last item at index 2 is
                            // played.
                            if (currentPodcastPosition >= 1 && currentPodcastPosition < localPodcasts.size()) {
                                playLocalPodcast(PlayerService.this, localPodcasts.get(currentPodcastPosition - 1));
                            } else if (currentPodcastPosition >= 0) {
                                playLocalPodcast(PlayerService.this, localPodcasts.get(localPodcasts.size() - 1));
                            }
                        }
                    } else if(getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> remotePodcasts = PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts();
                        if(remotePodcasts.size() > 1) {
                            int currentPodcastPosition = 0;
                            for(Podcast podcast : remotePodcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                } else {
                                    currentPodcastPosition += 1;
                                }
                            }
                            // As in the local case, index 0 or no match falls through to the last
                            // item of the remote list.
                            if (currentPodcastPosition >= 1 && currentPodcastPosition < remotePodcasts.size()) {
                                playRemotePodcast(PlayerService.this, remotePodcasts.get(currentPodcastPosition - 1));
                            } else {
                                playRemotePodcast(PlayerService.this, remotePodcasts.get(remotePodcasts.size() - 1));
                            }
                        }
                    }
                }
            } else if(ACTION_STOP_SERVICE.equals(action)) {
                // Close pauses only when something is playing, then removes the notification and
                // the service's callback from the Player.
                if(isPlaying()) {
                    pause();
                }
                stopForeground(true);
                unregisterCallback(this);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Runs before the framework stops the target service, so the notification is removed and
        // the callback detached first.
        stopForeground(true);
        unregisterCallback(this);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Releases the Player before the framework's own teardown in super.onDestroy.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setPlayerChannel(PlayerChannel playerChannel) {
        mPlayer.setPlayerChannel(playerChannel);
    }

    @Override
    public PlayerChannel getPlayerChannel() {
        return mPlayer.getPlayerChannel();
    }

    @Override
    public void play(final Context context) {
        boolean registerCallback = false;
        // The local channel resumes whatever the Player already holds, while streaming always
        // restarts from the URL in ConstantsHelper.
        if(mPlayer != null && mPlayer.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
            mPlayer.play(context);
            registerCallback = true;
        } else if (getPlayerChannel() == PlayerChannel.STREAMING) {
            playStreaming(context, ConstantsHelper.getInstance().getStreamingURL(context));
            registerCallback = true;
        } else if(getPlayerChannel() == PlayerChannel.REMOTE_PODCAST && playingPodcast != null
                && playingPodcast.getMP3URL().startsWith("http")) {
            playRemotePodcast(context, playingPodcast);
            registerCallback = true;
        }
        if(registerCallback) {
            if (!registered) {
                registerCallback(PlayerService.this);
            }
        }
        // Runs in every case, even when no branch matched, so the notification is shown and the
        // service enters the foreground anyway.
        showNotification();
    }

    @Override
    public void playerStartedLoading() {}

    @Override
    public void playerSimpleFinishedLoading() {}

    @Override
    public void pause() {
        // Paused local podcasts keep the notification and foreground state, refreshed so the
        // toggle shows the play icon.
        if(mPlayer != null) {
            mPlayer.pause();
            if(mPlayer.getPlayerChannel() != PlayerChannel.LOCAL_PODCAST) {
                // On Android 8.0 and later the notification is also cancelled through
                // NotificationManager by its id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFICATION_ID);
                }
                // The system keeps a foreground service's notification, so the service leaves the
                // foreground on every version.
                stopForeground(true);
            } else {
                showNotification();
            }
        }
    }

    @Override
    public void playStreaming(final Context context, final String path) {
        // The path goes to the Player with the service as context instead of the passed one; the
        // callback is registered afterwards if not yet done.
        mPlayer.playStreaming(PlayerService.this, path);
        if(!registered) {
            registerCallback(PlayerService.this);
        }
    }

    @Override
    public void playLocalPodcast(final Context context, final Podcast podcast) {
        // playingPodcast is stored before playback starts, so next/previous and the notification
        // title already see the new item.
        playingPodcast = podcast;
        mPlayer.playLocalPodcast(PlayerService.this, podcast);
        if(!registered) {
            registerCallback(PlayerService.this);
        }
    }

    @Override
    public void playRemotePodcast(final Context context, final Podcast podcast) {
        playingPodcast = podcast;
        mPlayer.playRemotePodcast(PlayerService.this, podcast);
        if(!registered) {
            registerCallback(PlayerService.this);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isLoading() {
        // Unlike isPlaying, this answers false when the Player has not been created.
        return mPlayer != null && mPlayer.isLoading();
    }

    @Override
    public long getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void seekTo(long progress) {
        if(mPlayer != null) {
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public void registerCallback(Callback callback) {
        // The flag is set before the Player call, so it reads true even if that call throws.
        registered = true;
        mPlayer.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        registered = false;
        mPlayer.unregisterCallback(callback);
    }

    @Override
    public void removeCallbacks() {
        mPlayer.removeCallbacks();
    }

    @Override
    public void releasePlayer() {
       // Also calls super.onDestroy, so the framework teardown runs here as well as in onDestroy.
       mPlayer.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onComplete() {
        // Completion, status changes and start all rebuild the notification so its title and
        // toggle icon match the Player.
        showNotification();
    }

    @Override
    public void onPlayStatusChanged(final boolean status) {
        showNotification();
    }

    @Override
    public void playerStarted() {
        showNotification();
    }

    @Override
    public void notifyError(String message) {
        // Only leaves the foreground and removes the notification; the Player's state is not
        // changed here.
        stopForeground(true);
    }

    /**
     * Muestra la notificación de reproducción de audio
     */
    private void showNotification() {
        // Tapping the notification body opens MainActivity, while the buttons use the service
        // intents set in setUpRemoteView.
        Intent notificationIntent = new Intent(PlayerService.this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, 0);
        Notification notification =
                new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_NAME)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(getSmallContentView())
                        .setCustomBigContentView(getBigContentView())
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setOngoing(true)
                        .setNumber(1)
                        .setWhen(System.currentTimeMillis())
                        .build();
        // setChannelId replaces the id given to the builder, so the notification is posted on
        // NOTIFICATION_CHANNEL_ID, which must exist on Android 8.0 and later before
        // startForeground posts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(NOTIFICATION_CHANNEL_DESC);
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // With the same id each time, this call updates the existing notification rather than
        // adding one.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Retorna la vista de para la notificación
     * @return una instancia de {@code RemoteViews}
     */
    private RemoteViews getSmallContentView() {
        // Both views are built lazily on first use and reused, and their text and icons are
        // refreshed on every call.
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    /**
     * Retorna la vista de para la notificación extendida
     * @return una instancia de {@code RemoteViews}
     */
    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    /**
     * Configura los controles de la notificación
     * @param remoteViews vista de la notificación
     */
    private void setUpRemoteView(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        // Each button sends its action to onStartCommand; the close button handles
        // ACTION_STOP_SERVICE.
        remoteViews.setOnClickPendingIntent(R.id.button_close, getPendingIntent(ACTION_STOP_SERVICE));
        remoteViews.setOnClickPendingIntent(R.id.button_play_last, getPendingIntent(ACTION_PLAY_LAST));
        remoteViews.setOnClickPendingIntent(R.id.button_play_next, getPendingIntent(ACTION_PLAY_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.button_play_toggle, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    private void updateRemoteViews(RemoteViews remoteViews) {
        // Both texts stay empty when the channel is not streaming and no podcast has been chosen.
        String title = "";
        String content = "";
        if(mPlayer.getPlayerChannel() == PlayerChannel.STREAMING) {
            title = getString(R.string.streaming);
            content = getString(R.string.onair);
        } else if(playingPodcast != null) {
            title = playingPodcast.getName();
            content = "PODCAST";
        }
        remoteViews.setTextViewText(R.id.text_view_name, title);
        remoteViews.setTextViewText(R.id.text_view_artist, content);
        // The enabled or gray icons for previous and next follow the current channel and list.
        boolean hasNext = (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST && (PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getRemotePodcasts().size() > 1))
                || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && (PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts() != null && PodcastsHelper.getInstance(PlayerService.this).getLocalPodcasts().size() > 1));
        // The previous and next icons share one flag, so both are gray together, for example on
        // the streaming channel.
        remoteViews.setImageViewResource(R.id.image_view_play_last, hasNext ? R.drawable.ic_remote_view_play_last : R.drawable.ic_remote_view_play_last_gray);
        remoteViews.setImageViewResource(R.id.image_view_play_next, hasNext ? R.drawable.ic_remote_view_play_next : R.drawable.ic_remote_view_play_next_gray);
        // The toggle shows pause while playing and play otherwise, so it must be refreshed after
        // every state change.
        remoteViews.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
    }

    private PendingIntent getPendingIntent(String action) {
        // All actions share request code 0, but their action strings differ, so the system keeps a
        // separate PendingIntent for each.
        return PendingIntent.getService(this, 0, new Intent(action, null, this, PlayerService.class), 0);
    }

}
