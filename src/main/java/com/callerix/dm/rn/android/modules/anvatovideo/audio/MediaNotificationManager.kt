package com.callerix.dm.rn.android.modules.anvatovideo.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import com.callerix.dm.rn.android.resources.R

private const val CHANNEL_ID = "background_audio"

/**
 * The media notification of the session: title, subtitle and art from its metadata, play or pause
 * by state, and stop. It keeps the service in the foreground while playing, stays when paused and
 * is taken away when stopped.
 */
class MediaNotificationManager(private val service: Service, private val mediaSession: MediaSessionCompat) {

    private val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val notificationId = R.id.background_audio_notification_id

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, service.getString(R.string.notification_title), NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun updateNotification(state: Int) {
        when (state) {
            PlaybackStateCompat.STATE_PLAYING -> service.startForeground(notificationId, buildNotification(state))
            PlaybackStateCompat.STATE_PAUSED -> {
                service.stopForeground(false)
                notificationManager.notify(notificationId, buildNotification(state))
            }
            else -> {
                service.stopForeground(true)
                notificationManager.cancel(notificationId)
            }
        }
    }

    private fun buildNotification(state: Int) = NotificationCompat.Builder(service, CHANNEL_ID).apply {
        val description = mediaSession.controller.metadata?.description
        setContentTitle(description?.title)
        setContentText(description?.subtitle)
        setLargeIcon(description?.iconBitmap)
        setSmallIcon(R.drawable.ic_notification_small)
        setContentIntent(mediaSession.controller.sessionActivity)
        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            addAction(android.R.drawable.ic_media_pause, service.getString(R.string.notification_pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE))
        } else {
            addAction(android.R.drawable.ic_media_play, service.getString(R.string.notification_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY))
        }
        addAction(android.R.drawable.ic_menu_close_clear_cancel, service.getString(R.string.notification_stop),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
        setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken)
                .setShowActionsInCompactView(0, 1))
    }.build()
}
