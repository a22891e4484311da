/*
 * Holds the video-fitting helper as a top-level function under the JVM class name
 * SplashFragmentKt.
 */
@file:JvmName("SplashFragmentKt")

package com.evririo.sales.view.fragment

import android.media.MediaPlayer
import android.view.TextureView
import android.view.ViewGroup
import kotlin.math.roundToInt

// Resizes [texture] through its margins so that the video fills a region of [width]x[height] pixels.
fun centerCropVideo(texture: TextureView, player: MediaPlayer, width: Int, height: Int) {
    val videoHeight = player.videoHeight.toFloat()
    val videoWidth = player.videoWidth.toFloat()
    val surfaceHeight = height.toFloat()
    val surfaceWidth = width.toFloat()

    // This is the height fit divided by the width fit. For example, a 1080x1920 surface and a
    // 1920x1080 video give 1.778/0.5625 ≈ 3.16. The left margin is then round(1080·(−1.08)) =
    // −1166 and the width is 3412, so the video overflows both sides equally.
    val scale = (surfaceHeight / videoHeight) / (surfaceWidth / videoWidth)

    val params = texture.layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = if (scale <= 1F) 0 else (surfaceWidth * ((scale - 1) / -2)).roundToInt()
    params.topMargin = if (scale >= 1F) 0 else (surfaceHeight * ((-1f / scale + 1) / 2)).roundToInt()
    params.width = width - params.leftMargin * 2
    params.height = height - params.topMargin * 2
    texture.scaleX = 1.00001F
    texture.requestLayout()
}
