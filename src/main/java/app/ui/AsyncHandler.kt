package app.ui

import android.os.Handler

/** The main thread's asynchronous Handler, whose posted callbacks CallbackDispatcher kind 0 removes. */
class AsyncHandler(val handler: Handler)
