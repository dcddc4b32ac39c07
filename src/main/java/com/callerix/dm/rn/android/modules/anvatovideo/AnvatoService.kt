/*
 * Runs playback as an Android service that takes commands as Intent actions, forwards them to the
 * video SDK, keeps one playback state and reports changes through local broadcasts. onStartCommand
 * routes each action to a handler. play, pause and close each set the state first, then drive the
 * SDK, then rebuild or drop the foreground notification. The notification's buttons are
 * PendingIntents that return here with the same actions, so notification taps and app commands
 * share one path. onCreate must run before any handler, since the broadcast and notification
 * managers it sets are later dereferenced with !!.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.anvato.androidsdk.integration.AnvatoSDK
import com.callerix.dm.rn.android.resources.R
import timber.log.Timber

class AnvatoService : Service() {

    companion object {
        /**
         * Used as the broadcast action, so receivers must register for PlaybackState's canonical
         * class name to get state updates.
         */
        private val stateClassName = PlaybackState::class.java.canonicalName
    }

    private var sdk: AnvatoSDK? = null
    private var broadcastManager: LocalBroadcastManager? = null
    private var notificationManager: NotificationManager? = null
    private var mediaInfo: Bundle? = null
    /**
     * Read by createNotificationView to choose which buttons to show, and by onUnbind to decide
     * whether to stop.
     */
    private var playbackState: PlaybackState = PlaybackState.IDLE
    private val binder = LocalBinder()

    protected fun createIntent(serviceClass: Class<*>, context: Context, action: String) =
        Intent(context, serviceClass).apply { this.action = action }

    override fun onCreate() {
        super.onCreate()

        broadcastManager = LocalBroadcastManager.getInstance(this)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // playbackState already starts as IDLE, so this sends no broadcast; a listener learns the
        // first state only through ACTION_CHECK_STATE.
        setState(PlaybackState.IDLE)
    }

    override fun onDestroy() {
        cancelNotification()

        super.onDestroy()
    }

    /**
     * Intents with no action, including a null intent, are ignored. START_NOT_STICKY means the
     * system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.also {
            when (it) {
                ACTION_CHECK_STATE -> checkState()
                ACTION_PLAY -> play()
                ACTION_PAUSE -> pause()
                // A missing extra falls back to false here and to 0f for the seek position.
                ACTION_CLOSE -> close(intent.getBooleanExtra(EXTRA_NEED_PAUSE_VIDEO, false))
                ACTION_SEEK -> seek(intent.getFloatExtra(EXTRA_SEEK_POSITION, 0f))
                ACTION_SET_MEDIA_INFO -> updateMediaInfo(intent)
                else -> handleUnsupportedAction(intent)
            }
        }
        return Service.START_NOT_STICKY
    }

    protected fun updateMediaInfo(intent: Intent) {
        // Replaces the whole bundle rather than merging it; an intent without extras clears the
        // media info to null.
        mediaInfo = intent.extras
    }

    protected fun checkState() {
        broadcastState(playbackState)
    }

    protected fun play() {
        // The state must change before the notification is built, because createNotificationView
        // reads it to show the pause button.
        setState(PlaybackState.PLAYING)
        sdk?.video?.resume()
        startForegroundNotification()
    }

    protected fun pause() {
        setState(PlaybackState.PAUSED)
        sdk?.video?.pause()
        // Posts a notification that now shows the play button, then leaves the foreground while
        // keeping that notification visible.
        updateForegroundState(false)
    }

    protected fun close(needPause: Boolean) {
        // The CLOSED broadcast still carries the current media info, because mediaInfo is cleared
        // only further down.
        setState(PlaybackState.CLOSED)
        if (needPause) {
            sdk?.video?.pause()
        }

        updateForegroundState(true)
        sdk = null
        mediaInfo = null
        stopSelf()
    }

    protected fun seek(position: Float) {
        sdk?.video?.seek(position)
    }

    protected fun handleUnsupportedAction(intent: Intent) {
        Timber.e(UnsupportedOperationException("Unsupported action: ${intent.action}"))
    }

    protected fun setState(state: PlaybackState) {
        // Setting the current state again is a no-op, so listeners get one broadcast per actual
        // change.
        if (playbackState != state) {
            playbackState = state

            broadcastState(state)
        }
    }

    protected fun broadcastState(state: PlaybackState) {
        val intent = Intent(stateClassName)
        intent.putExtra(EXTRA_STATE, state.name)
        intent.putExtra(EXTRA_MEDIA_INFO, mediaInfo)
        broadcastManager!!.sendBroadcast(intent)
    }

    protected fun updateForegroundState(removeNotification: Boolean) {
        if (!removeNotification) {
            notificationManager!!.notify(getNotificationId(), buildNotification())
        }
        // With true the foreground notification is removed; with false it stays, but the service
        // can now be stopped by the system.
        stopForeground(removeNotification)
    }

    protected fun startForegroundNotification() {
        startForeground(getNotificationId(), buildNotification())
    }

    protected fun buildNotification() =
        createNotificationBuilder().build()

    protected fun createNotificationBuilder(): NotificationCompat.Builder {
        // Versions below O build without a channel; O and later must post to a channel, and
        // creating it again with the same id does not duplicate it.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(getString(R.string.notification_title))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(this, R.color.app_primary_color))
                .setContentIntent(createCloseIntent(false))
                .setOngoing(true)
                .setSound(null)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(createNotificationView())
        } else {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "default"
            val channel = NotificationChannel(channelId, "NFL", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Video player"
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            NotificationCompat.Builder(this, channelId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(getString(R.string.notification_title))
                .setColor(ContextCompat.getColor(this, R.color.app_primary_color))
                .setContentIntent(createCloseIntent(false))
                .setSound(null)
                .setOngoing(true)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(createNotificationView())
        }
    }

    protected fun createNotificationView(): RemoteViews {
        val mediaTitle =
            mediaInfo?.getCharSequence(EXTRA_MEDIA_TITLE, getString(applicationInfo.labelRes))
                ?: getString(applicationInfo.labelRes)

        val isLive = mediaInfo?.getBoolean(EXTRA_IS_LIVE, false) ?: false

        val remoteView = RemoteViews(packageName, R.layout.media_control_notification)
        remoteView.apply {

            setViewVisibility(R.id.anvato_service_notification_live, if (isLive) View.VISIBLE else View.GONE)

            setOnClickPendingIntent(R.id.anvato_service_notification_pause, createPauseIntent())
            // Pause is visible only while PLAYING and play only while PAUSED, so in IDLE or CLOSED
            // neither button is shown.
            setViewVisibility(
                R.id.anvato_service_notification_pause,
                if (playbackState == PlaybackState.PLAYING) View.VISIBLE else View.GONE
            )

            setOnClickPendingIntent(R.id.anvato_service_notification_play, createPlayIntent())
            setViewVisibility(
                R.id.anvato_service_notification_play,
                if (playbackState == PlaybackState.PAUSED) View.VISIBLE else View.GONE
            )

            setTextViewText(android.R.id.text1, mediaTitle.toString())
            setTextViewText(android.R.id.title, getString(R.string.notification_title))

            // The close button passes true and pauses the video, while tapping the notification
            // body (createCloseIntent(false)) closes without pausing.
            setOnClickPendingIntent(R.id.anvato_service_notification_close, createCloseIntent(true))
        }

        return remoteView
    }

    protected fun cancelNotification() {
        notificationManager!!.cancel(getNotificationId())
    }

    /**
     * A resource id reused as the notification id, so startForeground, notify and cancel all act
     * on the same notification.
     */
    protected fun getNotificationId(): Int = R.id.anvato_service_notification_id

    protected fun createPauseIntent() = createPendingIntent(ACTION_PAUSE)

    protected fun createPlayIntent() = createPendingIntent(ACTION_PLAY)

    protected fun createCloseIntent(needStopCast: Boolean): PendingIntent {
        val args = Bundle()
        args.putBoolean(EXTRA_NEED_PAUSE_VIDEO, needStopCast)
        // Both close intents share ACTION_CLOSE, so request codes 2 and 1 keep them apart; with
        // one code the second creation would overwrite the first one's extra.
        return createPendingIntent(ACTION_CLOSE, args = args, requestCode = if (needStopCast) 2 else 1)
    }

    /**
     * PendingIntents differ by Intent action and request code, 1 unless given.
     * FLAG_UPDATE_CURRENT overwrites the extras of a matching one.
     */
    protected fun createPendingIntent(action: String, args: Bundle? = null, requestCode: Int = 1): PendingIntent {
        // this.javaClass is the runtime class, so a subclass sends these actions to itself.
        val intent: Intent = createIntent(this.javaClass, this, action)
        if (args != null) intent.putExtras(args)
        return PendingIntent.getService(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        if (playbackState == PlaybackState.CLOSED) {
            // A started service that is also bound keeps running after stopSelf until its clients
            // unbind, so stopping here completes a close that happened while bound.
            stopSelf()
        }

        // Returning false means onRebind is never called for later binds.
        return false
    }

    /**
     * As an inner class, each binder holds a reference to this service instance.
     */
    inner class LocalBinder : Binder(), MediaServiceApi
}
