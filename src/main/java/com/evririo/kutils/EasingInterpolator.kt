package com.evririo.kutils

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

/**
 * The common easing curves. [curve] gives the ease-in shape; OUT mirrors it and IN_OUT runs the
 * ease-in over the first half and the mirrored one over the second.
 */
class EasingInterpolator(val curve: EaseCurve, val type: EaseType) : Interpolator {
    enum class EaseCurve {
        QUAD, CUBIC, EXPO, SINE
    }

    enum class EaseType {
        IN, OUT, IN_OUT
    }

    override fun getInterpolation(input: Float): Float =
        when (type) {
            EaseType.IN -> easeIn(input)
            EaseType.OUT -> 1f - easeIn(1f - input)
            // For example QUAD at 0.25 gives 0.125 and at 0.75 gives 0.875.
            EaseType.IN_OUT ->
                if (input < 0.5f) easeIn(input * 2f) / 2f
                else 1f - easeIn(2f - input * 2f) / 2f
        }

    private fun easeIn(t: Float): Float =
        when (curve) {
            EaseCurve.QUAD -> t * t
            EaseCurve.CUBIC -> t * t * t
            // 2^(10t - 10) is not exactly 0 at t = 0, so 0 is returned there.
            EaseCurve.EXPO -> if (t <= 0f) 0f else 2f.pow(10f * t - 10f)
            EaseCurve.SINE -> 1f - cos(t * PI.toFloat() / 2f)
        }
}
