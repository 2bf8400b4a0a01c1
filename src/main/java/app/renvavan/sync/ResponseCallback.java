package app.renvavan.sync;

import android.widget.Magnifier;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * target is a CancellableContinuation for the callbacks and a Magnifier for pixelSize; the wrong use throws
 * ClassCastException.
 */
public final class ResponseCallback implements Callback {
    public final /* synthetic */ Object target;

    public /* synthetic */ ResponseCallback(Object target) {
        this.target = target;
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) {
        kotlinx.coroutines.CancellableContinuation continuation = (kotlinx.coroutines.CancellableContinuation) this.target;
        // When isActive() is false the response is closed here, since nothing else will consume it.
        if (continuation.isActive()) {
            continuation.resume(response, OfferTextLambdas.INSTANCE.getRESPONSE_CLOSER());
        } else {
            response.close();
        }
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException iOException) {
        kotlinx.coroutines.CancellableContinuation continuation = (kotlinx.coroutines.CancellableContinuation) this.target;
        if (continuation.isActive()) {
            // A failure is delivered only when isActive() returns true; otherwise it is dropped.
            continuation.resumeWith(kotlin.ResultKt.createFailure(iOException));
        }
    }

    public long pixelSize() {
        // Width goes in the high 32 bits and height in the low; masking stops sign extension.
        // Width 300, height 100 gives (300L << 32) | 100.
        return (((long) ((Magnifier) this.target).getHeight()) & 4294967295L) | (((long) ((Magnifier) this.target).getWidth()) << 32);
    }
}
