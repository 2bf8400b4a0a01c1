package app.renvavan.sync;

import android.widget.Magnifier;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * target is an o5.n_2 for the callbacks and a Magnifier for pixelSize; the wrong use throws
 * ClassCastException.
 */
public final class ResponseCallback implements Callback {
    public final /* synthetic */ Object target;

    public /* synthetic */ ResponseCallback(Object obj) {
        this.target = obj;
    }

    @Override // okhttp3.Callback
    public void a(Call call, Response response) {
        o5.n_2 continuation = (o5.n_2) this.target;
        // When w() is false the response is closed here, since nothing else will consume it.
        if (continuation.w()) {
            continuation.j(response, OfferTextLambdas.onResponseCancelled);
        } else {
            response.close();
        }
    }

    @Override // okhttp3.Callback
    public void b(Call call, IOException iOException) {
        o5.n_2 continuation = (o5.n_2) this.target;
        if (continuation.w()) {
            // A failure is delivered only when w() returns true; otherwise it is dropped.
            continuation.resumeWith(a.a_2.k(iOException));
        }
    }

    public long pixelSize() {
        // Width goes in the high 32 bits and height in the low; masking stops sign extension.
        // Width 300, height 100 gives (300L << 32) | 100.
        return (((long) ((Magnifier) this.target).getHeight()) & 4294967295L) | (((long) ((Magnifier) this.target).getWidth()) << 32);
    }
}
