package app.renvavan.sync;

import android.net.Uri;
import android.util.AtomicFile;

import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageCopyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AccountDeleter this$0;
    public final Uri $uri;

    public ImageCopyCoroutine(AccountDeleter accountDeleter, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = accountDeleter;
        this.$uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ImageCopyCoroutine(this.this$0, this.$uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh coroutine and runs invokeSuspend at once. It returns unit, not that
        // call's result.
        ImageCopyCoroutine coroutine = (ImageCopyCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            AccountDeleter accountDeleter = this.this$0;
            InputStream openInputStream = accountDeleter.app.getContentResolver().openInputStream(this.$uri);
            // A null stream ends the copy before the draft file is touched.
            if (openInputStream == null) {
                throw new IllegalStateException("Image unavailable");
            }
            byte[] y;
            try {
                y = OfferHelpers.readBytesLimited(openInputStream);
            } catch (Throwable e) {
                // On a read failure, v4.c_2.l gets the stream and the error in finally, and the
                // same error is rethrown.
                try {
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(openInputStream, e);
                }
            }
            // This close runs only after a successful read.
            openInputStream.close();
            // Through AtomicFile, the draft keeps its old contents unless finishWrite completes.
            // failWrite drops the partial write.
            AtomicFile atomicFile = new AtomicFile(accountDeleter.getDraftFile());
            FileOutputStream fileOutputStream = atomicFile.startWrite();
            try {
                // The bytes go through C3.i_2.y before they are written.
                fileOutputStream.write(app.renvavan.codec.ImageCodec.INSTANCE.encode(y));
                atomicFile.finishWrite(fileOutputStream);
            } catch (Exception e) {
                atomicFile.failWrite(fileOutputStream);
                throw e;
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions leave unwrapped, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
