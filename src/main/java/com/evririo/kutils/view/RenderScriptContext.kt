/*
 * Shares one RenderScript instance across the process, counted by tags. It is created on the first
 * createContext, looked up only by registered tags and destroyed when the last tag is removed.
 * Every method is synchronized, so the tag set and the instance always change together.
 */
package com.evririo.kutils.view

import android.content.Context
import android.renderscript.RenderScript

object RenderScriptContext {

    private var mRenderScript: RenderScript? = null
    private val tags = HashSet<Any>()

    @Synchronized
    fun createContext(context: Context, tag: Any): RenderScript {
        // The application context is used so the shared instance does not hold on to a
        // shorter-lived context. Because tags is a set, registering the same tag twice counts
        // once.
        val renderScript = mRenderScript ?: android.renderscript.RenderScript.create(
            context.applicationContext
        )
        mRenderScript = renderScript
        tags += tag
        return renderScript
    }

    @Synchronized
    fun getContext(tag: Any) = if (tags.contains(tag)) {
        mRenderScript!!
    } else {
        error("Context not created for tag $tag")
    }

    @Synchronized
    fun destroyContext(tag: Any) {
        // The check runs after removal, so the context is destroyed when the last tag leaves.
        tags -= tag

        if (tags.isEmpty()) {
            mRenderScript?.destroy()
            mRenderScript = null
        }
    }
}
