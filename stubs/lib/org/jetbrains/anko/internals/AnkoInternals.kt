// Stand-in for Anko's AnkoInternals.internalStartActivity (what startActivity<T>(...) calls):
// starts the activity with the pairs as intent extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // An unsupported type throws IllegalArgumentException here, where Anko throws
        // AnkoException.
        for ((key, value) in params) {
            // String, Int, Long, Boolean and the like are Serializable, and the typed getters read them back.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key: unsupported type ${value.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
