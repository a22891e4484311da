/*
 * Shows a fullscreen splash layout and, once its view is attached, a posted callback tells the
 * main activity the splash is done. prepareVideo defines a video path: a MediaPlayer on a resource
 * video waits for the TextureView surface, prepares asynchronously, is center-cropped and started,
 * and on completion fades the texture out before making the same callback. Two atomic flags tie
 * lifecycle pause and resume to real playback and make finishing run once.
 */
package com.evririo.sales.view.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.evririo.kutils.extention.getResourceUri
import com.evririo.sales.Config
import com.evririo.sales.R
import com.evririo.sales.view.BaseFragment
import java.util.concurrent.atomic.AtomicBoolean

class SplashFragment : BaseFragment() {
    override val isFullscreen: Boolean
        get() = true

    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Set only after playback starts, so onStart and onStop never touch an unprepared player.
     */
    private val videoPlaying = AtomicBoolean(false)
    private val videoFinished = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the activity call until the view is attached, rather than running it
        // during view creation.
        view.post { getMainActivity()?.onSplashFinished() }
    }

    override fun onStart() {
        super.onStart()
        if (videoPlaying.get()) { mediaPlayer.start() }
    }

    override fun onStop() {
        super.onStop()
        if (videoPlaying.get()) { mediaPlayer.pause() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The catch also absorbs the error thrown when mediaPlayer was never assigned.
        try {
            mediaPlayer.release()
        } catch (e: Exception) {}
    }

    private fun onVideoFinished() {
        if (videoPlaying.getAndSet(false)) { mediaPlayer.stop() }
        // Makes sure the fade and the activity callback happen at most once, even if this is
        // called repeatedly.
        if (videoFinished.getAndSet(true)) { return }
        val view = view ?: return
        view.findViewById<TextureView>(R.id.splash_texture).animate()
            .withLayer()
            .alpha(0F)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { getMainActivity()?.onSplashFinished() }
    }

    private fun prepareVideo() {
        val videoUri = requireContext().getResourceUri(Config.SPLASH_SCREEN_VIDEO_RESOURCE)
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(requireContext(), videoUri)
        mediaPlayer.setOnCompletionListener { onVideoFinished() }
        // view!! requires this to run while the fragment's view exists.
        view!!.findViewById<TextureView>(R.id.splash_texture).surfaceTextureListener =
                object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Registered before prepareAsync so the prepared event is not missed; width and
                // height are the surface size at the moment it became available.
                mediaPlayer.setOnPreparedListener {
                    view?.let { fragmentView ->
                        fragmentView.findViewById<TextureView>(R.id.splash_texture).also { view ->
                            centerCropVideo(view, mediaPlayer, width, height)
                            mediaPlayer.start()
                            videoPlaying.set(true)
                        }
                    }
                }
                try {
                    mediaPlayer.setSurface(Surface(surface))
                    mediaPlayer.prepareAsync()
                } catch (e: Exception) {
                    return
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
        }
    }
}
