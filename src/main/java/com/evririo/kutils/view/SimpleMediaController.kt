package com.evririo.kutils.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.TextView
import com.evririo.kutils.R
import java.util.Formatter
import java.util.Locale

/**
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 *
 *
 * The way to use this class is to a) instantiate it programatically or via XML.
 * and b) call setMediaPlayer(MediaController.MediaPlayerControl).
 *
 *
 * The controller has a [show] time of three seconds by default (change
 * this with [defaultShowTimeout]). Call [show] and
 * [hide] to manually change visibility of the view.
 *
 *
 * The controller can also be configured via calls to
 * [setShowFastForward] and
 * [setShowNextPrev], which will change the visibility of the
 * "Fast Forward / Rewind" and "Next File / Previous File" buttons, respectively.
 *
 */
open class SimpleMediaController
    /**
     * Construction order matters: the descriptions are read, the layout is inflated, then
     * initControllerView wires the inflated children.
     */
    @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr) {

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    interface OnVisibilityChangedListener {
        fun onShown(controller: SimpleMediaController) {}
        fun onHidden(controller: SimpleMediaController) {}
    }

    protected var mPlayer: MediaController.MediaPlayerControl? = null
    var defaultShowTimeout: Long = 3000L

    private val mFadeOut = Runnable { hide() }
    // Runs while the controller is visible, playing and not being dragged. It reschedules to the
    // next whole second of playback: at 12345 ms it waits 655 ms and fires at 13000.
    private val mShowProgress : Runnable = object : Runnable{
        override fun run() {
            val pos = setProgress()
            if (!mDragging && isShowing && mPlayer?.isPlaying == true) {
                postDelayed(this, (1000 - pos % 1000).toLong())
            }
        }
    }

    // Whole seconds only: 3725000 ms gives "1:02:05", 65000 ms gives "01:05". The shared builder
    // is cleared first because the Formatter appends to it.
    protected open fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600

        mFormatBuilder.setLength(0)
        return if (hours > 0)
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        else
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }

    // Returns the position in ms, or 0 with no player or while dragging, so the thumb is not moved
    // under the user's finger.
    protected open fun setProgress(): Int {
        if (mPlayer == null || mDragging) {
            return 0
        }
        val position = mPlayer!!.currentPosition
        val duration = mPlayer!!.getDuration()
        if (duration > 0) {
            // use long to avoid overflow
            val pos = 1000L * position / duration
            // The seek bar runs 0..1000, so a position of 30000 in 120000 ms gives 250. With a
            // duration of 0 or less the thumb is left as it was.
            findViewById<SeekBar>(R.id.mediacontroller_progress).progress = pos.toInt()
        }
        val percent = mPlayer!!.getBufferPercentage()
        // The buffer percentage 0..100 is scaled to the 0..1000 range, so 45% gives 450.
        findViewById<SeekBar>(R.id.mediacontroller_progress).secondaryProgress = percent * 10

        findViewById<TextView>(R.id.mediacontroller_time).text = stringForTime(duration)
        findViewById<TextView>(R.id.mediacontroller_current).text = stringForTime(position)

        return position
    }

    protected var mDragging: Boolean = false
    private val mSeekListener = object : SeekBar.OnSeekBarChangeListener {
        // show(0) keeps the controller up for the whole drag, and the periodic update is stopped
        // so it cannot fight the thumb.
        override fun onStartTrackingTouch(bar: SeekBar) {
            show(0)
            mDragging = true
            removeCallbacks(mShowProgress)
        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromuser: Boolean) {
            if (!fromuser) {
                return
            }

            // This maps the 0..1000 thumb back to ms: 250 of a 120000 ms duration seeks to 30000.
            // A seek is issued on every user move, not only on release.
            val newposition = (mPlayer?.getDuration()?.toLong() ?: 0L) * progress / 1000L
            mPlayer?.seekTo(newposition.toInt())
            findViewById<TextView>(R.id.mediacontroller_current).text = stringForTime(newposition.toInt())

        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            // mDragging must be cleared before setProgress, which returns early while it is set.
            mDragging = false
            setProgress()
            updatePausePlay()
            show()

            post(mShowProgress)
        }
    }

    // The descriptions are read again here so they follow the new configuration, such as a
    // language change.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // These framework strings are found by name. If a name is absent, getIdentifier returns 0
        // and getString throws Resources.NotFoundException.
        val pauseDescriptionId = resources.getIdentifier(
                "lockscreen_transport_pause_description", "string", "android"
        );
        mPauseDescription = resources.getString(pauseDescriptionId);

        val playDescriptionId = resources.getIdentifier(
                "lockscreen_transport_play_description", "string", "android"
        );
        mPlayDescription = resources.getString(playDescriptionId);
    }

    private var mPauseDescription: CharSequence
    private var mPlayDescription: CharSequence

    // show() restarts the hide timeout after each tap.
    private val mPauseListener: View.OnClickListener = View.OnClickListener {
        doPauseResume()
        show()
    }

    // With no player this shows the play icon and description.
    protected open fun updatePausePlay() {
        val pauseButton = findViewById<ImageButton>(R.id.mediacontroller_pause)

        if (mPlayer?.isPlaying == true) {
            pauseButton.setImageResource(android.R.drawable.ic_media_pause)
            pauseButton.contentDescription = mPauseDescription
        } else {
            pauseButton.setImageResource(android.R.drawable.ic_media_play)
            pauseButton.contentDescription = mPlayDescription
        }
    }

    protected open fun doPauseResume() {
        if (mPlayer?.isPlaying == true) {
            mPlayer?.pause()
        } else {
            mPlayer?.start()
        }
        updatePausePlay()
    }

    // Seeks back 5 s: 12000 gives 7000.
    private val mRewListener = View.OnClickListener {
        // Seek back 5 seconds
        var pos = mPlayer?.currentPosition ?: 0
        pos -= 5000 // milliseconds
        mPlayer?.seekTo(pos)
        setProgress()

        show()
    }

    // Seeks forward 15 s: 12000 gives 27000.
    private val mFfwdListener = View.OnClickListener {
        // Seek forward 15 seconds
        var pos = mPlayer?.currentPosition ?: 0
        pos += 15000 // milliseconds
        mPlayer?.seekTo(pos)
        setProgress()

        show()
    }

    // These are assigned in initControllerView, which init calls. stringForTime must not run
    // before that.
    private lateinit var mFormatBuilder: StringBuilder
    private lateinit var mFormatter: Formatter

    // The buttons are not re-checked for the new player here. disableUnsupportedButtons runs only
    // when show() makes the controller visible.
    open fun setMediaPlayer(player: MediaController.MediaPlayerControl) {
        mPlayer = player
        updatePausePlay()
    }

    /**
     * Shows or hides both the fast-forward and the rewind buttons.
     *
     * @param useFastForward
     */
    fun setShowFastForward(useFastForward: Boolean) {
        findViewById<ImageButton>(R.id.mediacontroller_ffwd).visibility = if (useFastForward) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.mediacontroller_rew).visibility = if (!useFastForward) View.GONE else View.VISIBLE
    }

    /**
     * Shows or hides both the next and the previous buttons.
     *
     * @param useNextPrev
     */
    fun setShowNextPrev(useNextPrev: Boolean) {
        findViewById<ImageButton>(R.id.mediacontroller_next).visibility = if (useNextPrev) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.mediacontroller_prev).visibility = if (!useNextPrev) View.GONE else View.VISIBLE
    }
    // Add and remove build a new list each time, so a listener that adds or removes listeners
    // during a callback does not disturb the loop in progress. Adding the same listener twice gets
    // it called twice.
    protected var mVisibilityChangeListeners: List<OnVisibilityChangedListener>? = null

    fun addOnVisibilityChangedListener(listener: OnVisibilityChangedListener) {
        mVisibilityChangeListeners = (mVisibilityChangeListeners ?: emptyList()) + listener
    }

    fun removeOnVisiblityChangedListener(listener: OnVisibilityChangedListener) {
        mVisibilityChangeListeners = (mVisibilityChangeListeners ?: emptyList()) - listener
    }
    // A null listener disables that button and draws it at half alpha.
    open fun setPrevNextListeners(nextListener: View.OnClickListener?, prevListener: View.OnClickListener?) {
        findViewById<ImageButton>(R.id.mediacontroller_next).apply {
            setOnClickListener(nextListener)
            isEnabled = nextListener != null
            alpha = if (nextListener != null) 1f else 0.5f
        }
        findViewById<ImageButton>(R.id.mediacontroller_prev).apply {
            setOnClickListener(prevListener)
            isEnabled = prevListener != null
            alpha = if (prevListener != null) 1f else 0.5f
        }
    }

    /**
     * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller until hide() is called.
     */
    @JvmOverloads
    open fun show(timeout: Long = defaultShowTimeout) {
        // This runs only on the hidden-to-visible change. Repeated show() calls do not notify
        // listeners or re-check buttons again.
        if (!isShowing) {
            visibility = View.VISIBLE
            this.disableUnsupportedButtons()
            findViewById<ImageButton>(R.id.mediacontroller_pause).requestFocus()
            setProgress()
            mVisibilityChangeListeners?.forEach { it.onShown(this) }
        }
        updatePausePlay()

        // cause the progress bar to be updated even if the controller was already showing.
        // This happens, for example, if we're paused with the progress bar showing the user hits play.
        post(mShowProgress)

        // Any pending hide is cancelled before a new one is scheduled. A timeout of 0 or less
        // keeps the controller up until hide() is called.
        removeCallbacks(mFadeOut)
        if (timeout > 0) {
            postDelayed(mFadeOut, timeout)
        }
    }

    open fun hide() {
        // Both runnables are cancelled even when the controller is already hidden.
        removeCallbacks(mShowProgress)
        removeCallbacks(mFadeOut)
        if (isShowing) {
            visibility = View.GONE
            mVisibilityChangeListeners?.forEach { it.onHidden(this) }
        }
    }

    fun toggleVisibility() {
        if (isShowing) hide() else show()
    }

    protected open fun initControllerView() {
        findViewById<ImageButton>(R.id.mediacontroller_pause).apply{
            requestFocus()
            setOnClickListener(mPauseListener)
        }

        findViewById<ImageButton>(R.id.mediacontroller_ffwd).setOnClickListener(mFfwdListener)
        findViewById<ImageButton>(R.id.mediacontroller_rew).setOnClickListener(mRewListener)

        findViewById<SeekBar>(R.id.mediacontroller_progress).apply {
            setOnSeekBarChangeListener(mSeekListener)
            // This max of 1000 is the scale that setProgress and onProgressChanged assume.
            max = 1000
        }

        mFormatBuilder = StringBuilder();
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * disable pause or seek buttons if the stream cannot be paused or seeked.
     */
    protected open fun disableUnsupportedButtons() {
        // This only disables controls. Nothing in this class re-enables pause, rewind,
        // fast-forward or the seek bar.
        try {
            val player = mPlayer?: return

            if (!player.canPause()) {
                findViewById<ImageButton>(R.id.mediacontroller_pause).isEnabled = false
            }

            if (!player.canSeekBackward()) {
                findViewById<ImageButton>(R.id.mediacontroller_rew).isEnabled = false
            }

            if (!player.canSeekForward()) {
                findViewById<ImageButton>(R.id.mediacontroller_ffwd).isEnabled = false
            }

            // The seek bar stays usable if seeking works in either direction.
            if (!player.canSeekBackward() && !player.canSeekForward()) {
                findViewById<SeekBar>(R.id.mediacontroller_progress).isEnabled = false
            }
        } catch (ex: IncompatibleClassChangeError) {
            // We were given an old version of the interface, that doesn't have the canPause/canSeekXYZ methods.
            // This is OK, it just means we assume the media can be paused and seeked,
            // and so we don't disable the buttons.
        }

    }

    // Property initializers and init run in textual order. This block must stay below the listener
    // properties, or initControllerView would register uninitialised listeners.
    init {
        val pauseDescriptionId = resources.getIdentifier(
                "lockscreen_transport_pause_description", "string", "android"
        );
        mPauseDescription = resources.getString(pauseDescriptionId);

        val playDescriptionId = resources.getIdentifier(
                "lockscreen_transport_play_description", "string", "android"
        );
        mPlayDescription = resources.getString(playDescriptionId);

        // Inflation must come before initControllerView, whose findViewById calls need the
        // children.
        View.inflate(context, R.layout.media_controller, this)
        initControllerView();
        visibility = View.GONE
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Only the first ACTION_DOWN acts. Repeats and ACTION_UP are still consumed, so they do
        // not reach other views.
        val uniqueDown = event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume()
                show()
                findViewById<ImageButton>(R.id.mediacontroller_pause).requestFocus()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown) {
                // With no player, null is not false, so nothing happens.
                if (mPlayer?.isPlaying == false) {
                    mPlayer?.start()
                    updatePausePlay()
                    show()
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown) {
                if (mPlayer?.isPlaying == true) {
                    mPlayer?.pause()
                    updatePausePlay()
                    show()
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // don't show the controls for volume adjustment or the camera key
            return super.dispatchKeyEvent(event)
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide()
            }
            return true
        }

        // Any other key shows the controller with the default timeout and is then passed on.
        show()
        return super.dispatchKeyEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> show(0) //show until hide is called
            MotionEvent.ACTION_UP-> show() //start timeout
            MotionEvent.ACTION_CANCEL -> hide()
        }
        // All touches are consumed so they do not fall through to views behind the controller.
        return true
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        show()
        // Returning false lets trackball events continue after showing the controller.
        return false
    }
}
