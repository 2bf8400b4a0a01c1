/*
 * Holds the server's error exception and a suspending bridge from an OkHttp Call to a coroutine.
 */
package app.renvavan.sync

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

/** A call the server answered with an error: its HTTP [status], its error [code] and message. */
class ApiException(val status: Int, val code: String, message: String) : Exception(message)

/** Runs the call without blocking; cancelling the coroutine cancels the call. */
suspend fun Call.awaitResponse(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    /**
     * The cancellation handler is installed before enqueue, so a coroutine cancelled while the
     * call is in flight cancels the OkHttp call. The continuation is handed to ResponseCallback.
     */
    enqueue(ResponseCallback(continuation))
}
