/*
 * Coroutine that copies the image behind a content Uri into the repository's draft file. It opens
 * the Uri through the app's content resolver, reads it with OfferHelpers.readBytesLimited, encodes
 * the bytes with ImageCodec and writes them through an AtomicFile. invoke builds a fresh instance
 * with create and runs its invokeSuspend at once. sneakyThrow rethrows every failure, checked ones
 * included, unchanged.
 */
package app.renvavan.sync;

import android.net.Uri;
import android.util.AtomicFile;

import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageCopyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PocketRepository this$0;
    public final Uri $uri;

    public ImageCopyCoroutine(PocketRepository repository, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = repository;
        this.$uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ImageCopyCoroutine(this.this$0, this.$uri, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ImageCopyCoroutine coroutine = (ImageCopyCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The value returned by invokeSuspend is dropped, and invoke returns Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // If the resumed value is a failed Result, this throws before the Uri is opened.
            kotlin.ResultKt.throwOnFailure(result);
            PocketRepository repository = this.this$0;
            InputStream inputStream = repository.app.getContentResolver().openInputStream(this.$uri);
            // openInputStream may return null, and that case becomes an IllegalStateException.
            if (inputStream == null) {
                throw new IllegalStateException("Image unavailable");
            }
            byte[] bytes;
            try {
                bytes = OfferHelpers.readBytesLimited(inputStream);
            } catch (Throwable e) {
                // On a read failure, closeFinally gets the stream and the error in finally, and the
                // same error is rethrown.
                try {
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(inputStream, e);
                }
            }
            // The stream is closed before the draft file is opened, so the source is released even
            // if the write fails.
            inputStream.close();
            // AtomicFile only replaces the draft on finishWrite, so after failWrite the earlier
            // draft is left as it was.
            AtomicFile atomicFile = new AtomicFile(repository.getDraftFile());
            FileOutputStream fileOutputStream = atomicFile.startWrite();
            try {
                // The bytes go through ImageCodec.encode before they are written.
                fileOutputStream.write(app.renvavan.codec.ImageCodec.INSTANCE.encode(bytes));
                atomicFile.finishWrite(fileOutputStream);
            } catch (Exception e) {
                atomicFile.failWrite(fileOutputStream);
                throw e;
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
