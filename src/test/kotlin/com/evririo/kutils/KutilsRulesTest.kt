/*
 * Checks the kutils rules under Robolectric, which supplies the Android classes and a working
 * SharedPreferences. The tests cover lenient JSON getters and text round trips, dotted paths that
 * build or reach only existing entries, preference delegates writing under their key, and each
 * easing curve hitting its endpoints.
 */
package com.evririo.kutils

import android.content.Context
import com.evririo.kutils.EasingInterpolator.EaseCurve
import com.evririo.kutils.EasingInterpolator.EaseType
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.getInt
import com.evririo.kutils.json.optArray
import com.evririo.kutils.json.optString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The JSON layer, the preference delegates and the easing curves the app's jobs use. */
@RunWith(RobolectricTestRunner::class)
class KutilsRulesTest {

    @Test
    fun jsonRoundTripsAndConvertsLeniently() {
        // "n" is a numeric string, so getInt converts it to 12; "s" and the JSON null give null.
        val json = KJsonObject("""{"n":"12","s":"x","list":[1,{"a":true}],"nil":null}""")
        assertEquals(12, json.getInt("n"))
        assertNull(json.getInt("s"))
        assertNull(json.getInt("nil"))
        assertEquals("", json.optString("missing"))
        assertEquals(2, json.optArray("list").size)
        // Reparsing the printed text must give an equal object, nested array included.
        assertEquals(json, KJsonObject(json.toString()))
        assertEquals(json.optArray("list"), KJsonArray(json.optArray("list").toString()))
    }

    @Test
    fun jsonPathsReachOnlyWhatExists() {
        // Setting a path builds the missing parts, and the numeric part 0 makes an array.
        assertEquals("""{"list":[{"x":1}]}""", KJsonObject().apply { this["list.0.x"] = 1 }.toString())
        val json = KJsonObject("""{"a.b":1,"n":5,"l":[2]}""")
        assertEquals(json, json.copy())
        // Paths through a number, or into an array element that is not an object, give null rather
        // than throwing.
        assertNull(json["n.x"])
        assertNull(json["l.0.x"])
    }

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE)
    /**
     * The null key stores this under the property name "count"; 3 is read while nothing is stored.
     */
    private var count: Int by PreferenceDelegate(prefs, null, 3)
    private var tags: Set<String> by PreferenceDelegate(prefs, "tag_set", emptySet())

    @Test
    fun preferenceDelegatesStoreUnderTheirKey() {
        assertEquals(3, count)
        count = 5
        tags = setOf("a", "b")
        assertEquals(5, prefs.getInt("count", 0))
        assertEquals(setOf("a", "b"), prefs.getStringSet("tag_set", null))
        assertEquals(setOf("a", "b"), tags)
    }

    @Test
    fun easingCurves() {
        assertEquals(0.25f, EasingInterpolator(EaseCurve.QUAD, EaseType.IN).getInterpolation(0.5f), 1e-4f)
        // OUT at 0.5 is 1 - easeIn(0.5) = 1 - 0.25 = 0.75.
        assertEquals(0.75f, EasingInterpolator(EaseCurve.QUAD, EaseType.OUT).getInterpolation(0.5f), 1e-4f)
        // At exactly 0.5 IN_OUT takes its second branch: 1 - easeIn(1) / 2 = 0.5.
        assertEquals(0.5f, EasingInterpolator(EaseCurve.CUBIC, EaseType.IN_OUT).getInterpolation(0.5f), 1e-4f)
        for (curve in EaseCurve.values()) for (type in EaseType.values()) {
            val easing = EasingInterpolator(curve, type)
            // For EXPO this relies on the t <= 0 guard returning exactly 0.
            assertEquals(0f, easing.getInterpolation(0f), 1e-3f)
            assertEquals(1f, easing.getInterpolation(1f), 1e-3f)
        }
    }
}
