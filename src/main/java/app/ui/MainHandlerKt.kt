/*
 * Builds a main-looper Handler through createAsync and keeps a volatile Choreographer slot.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

const val CALL_TAG: Int = 0

@Volatile
private var choreographer: Choreographer? = null

/**
 * If the lookup or call fails, runCatching leaves mainHandler null instead of throwing while this
 * file is initialized.
 */
private val mainHandler: AsyncHandler? =
    runCatching { AsyncHandler(createAsync(Looper.getMainLooper())) }.getOrNull()

// Handler.createAsync is looked up reflectively
fun createAsync(looper: Looper): Handler =
    Handler::class.java
        .getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
